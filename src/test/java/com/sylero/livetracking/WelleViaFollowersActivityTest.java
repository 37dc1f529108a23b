package com.sylero.livetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.kyleduo.switchbutton.SwitchButton;
import com.sylero.livetracking.location.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Both lists: the users following me (trackers) and the users I follow (trackedByMe). */
@RunWith(RobolectricTestRunner.class)
public class WelleViaFollowersActivityTest {

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_listitem_family_followers)).getText().toString();
    }

    private static SwitchButton toggle(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.sb_listitem_family_followers);
    }

    @Test
    public void listsNamesWithSwitchesTogglesAndRemovesOnLongPress() {
        for (String node : new String[]{"trackers", "trackedByMe"}) {
            Backend.reset();
            DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("Users");
            DatabaseReference stored = users.child(Backend.signIn().getUid()).child(node);
            users.child("a").setValue(new User(1L, "ann@example.com", "Ann", "", "", "a", ""));
            users.child("b").setValue(new User(1L, "bob@example.com", "", "", "", "b", ""));
            stored.child("a").setValue(true);
            stored.child("b").setValue(false);
            boolean followers = node.equals("trackers");
            Class<? extends android.app.Activity> screen = followers ? WelleViaFollowersActivity.class : WelleViaFollowedActivity.class;
            Robolectric.buildActivity(screen).setup();
            Backend.idle();
            ListView list = followers ? WelleViaFollowersActivity.followersList : WelleViaFollowedActivity.followedList;

            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Ann", name(list, 0));
            assertTrue(toggle(list, 0).isChecked());
            assertEquals("\u0130sim bilgisi bulunamad\u0131", name(list, 1));
            assertFalse(toggle(list, 1).isChecked());

            list.getChildAt(1).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Backend.idle();
            assertEquals(1, ((Map<?, ?>) Backend.read(stored)).size());
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Ann", name(list, 0));
            // The redrawn row's switch writes to this screen's own list.
            toggle(list, 0).setChecked(false);
            Backend.idle();
            assertEquals(false, ((Map<?, ?>) Backend.read(stored)).get("a"));
        }
    }
}
