/*
 * Runs the same checks on two screens. WelleViaFollowersActivity shows the trackers node and
 * WelleViaFollowedActivity shows the trackedByMe node, and each list is read through the screen's
 * static field. The first test checks names, switches, removal by long press and that a switch's
 * state survives the list being redrawn. The second checks that users with no record or no name
 * still get a row, in order, and that the list is not altered when the screen comes back to the
 * front.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Both lists: the users following me (trackers) and the users I follow (trackedByMe). */
@RunWith(RobolectricTestRunner.class)
public class WelleViaFollowersActivityTest {

    /**
     * getChildAt counts only the rows that are laid out, which covers both short lists here.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_listitem_family_followers)).getText().toString();
    }

    private static SwitchButton toggle(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.sb_listitem_family_followers);
    }

    @Test
    public void listsNamesWithSwitchesTogglesAndRemovesOnLongPress() {
        // Bob and a user who saved no name join Ann's circle with her code; Ann signs in again.
        Backend.reset();
        Backend.signInThroughScreens(Backend.circleJoinedByCode("Bob", ""), "Ann");
        // This is the signed-in user's node, and each pass of the loop checks its trackers or
        // trackedByMe map.
        DatabaseReference me = FirebaseDatabase.getInstance().getReference().child("Users").child(LoginActivity.currentUser.getUid());
        for (String node : new String[]{"trackers", "trackedByMe"}) {
            DatabaseReference stored = me.child(node);
            boolean followers = node.equals("trackers");
            Class<? extends android.app.Activity> screen = followers ? WelleViaFollowersActivity.class : WelleViaFollowedActivity.class;
            ActivityController<? extends android.app.Activity> shown = Robolectric.buildActivity(screen).setup();
            Backend.idle();
            // The list is held in a static field of the screen, so it is the one of the screen
            // built just above.
            ListView list = followers ? WelleViaFollowersActivity.followersList : WelleViaFollowedActivity.followedList;

            assertEquals(2, list.getAdapter().getCount());
            // Row order is not fixed, so bob is whichever row shows Bob and 1 - bob is the unnamed
            // user.
            int bob = name(list, 0).equals("Bob") ? 0 : 1;
            assertEquals("\u0130sim bilgisi bulunamad\u0131", name(list, 1 - bob));
            // Both switches start checked.
            assertTrue(toggle(list, 0).isChecked());
            assertTrue(toggle(list, 1).isChecked());

            // A switch turned off stays off when the removal of the other row redraws the list.
            toggle(list, bob).setChecked(false);
            // The long press opens a confirmation dialog; its positive button removes that row.
            list.getChildAt(1 - bob).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Backend.idle();
            Map<?, ?> left = (Map<?, ?>) Backend.read(stored);
            // One entry is left and it holds false, so Bob's switch-off was written and the
            // removed user is gone.
            assertEquals("[false]", left.values().toString());
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Bob", name(list, 0));
            assertFalse(toggle(list, 0).isChecked());
            // The redrawn row's switch writes to this screen's own list.
            toggle(list, 0).setChecked(true);
            Backend.idle();
            assertEquals("[true]", ((Map<?, ?>) Backend.read(stored)).values().toString());
            // The screen is destroyed before the next pass, so the other screen builds its own
            // list.
            shown.pause().stop().destroy();
        }
    }

    @Test
    public void missingNamesKeepTheirRowsInOrderAlsoAfterComingBack() {
        // "a" has no user record, "b" a record without a name, "c" is Bob.
        Backend.reset();
        String me = Backend.signIn().getUid();
        // User b has a record but no fullName, while user a gets no record at all.
        Backend.put("Users/b/email", "b@example.com");
        Backend.put("Users/c/fullName", "Bob");
        for (String node : new String[]{"trackers", "trackedByMe"}) {
            // All three ids are stored as true under the node being checked in this pass.
            for (String id : new String[]{"a", "b", "c"}) Backend.put("Users/" + me + "/" + node + "/" + id, true);
            boolean followers = node.equals("trackers");
            Class<? extends android.app.Activity> type = followers ? WelleViaFollowersActivity.class : WelleViaFollowedActivity.class;
            ActivityController<? extends android.app.Activity> screen = Robolectric.buildActivity(type).setup();
            Backend.idle();
            // Another screen on top, then back to this one.
            screen.pause().stop().restart().start().resume();
            Backend.idle();
            ListView list = followers ? WelleViaFollowersActivity.followersList : WelleViaFollowedActivity.followedList;
            assertEquals(3, list.getAdapter().getCount());
            // Users a and b both get the placeholder text, and the rows keep the order a, b, c.
            assertEquals("\u0130sim bilgisi bulunamad\u0131", name(list, 0));
            assertEquals("\u0130sim bilgisi bulunamad\u0131", name(list, 1));
            assertEquals("Bob", name(list, 2));
            screen.pause().stop().destroy();
        }
    }
}
