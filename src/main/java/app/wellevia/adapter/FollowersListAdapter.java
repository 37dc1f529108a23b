/*
 * List adapter for the people who follow the signed-in user: each row shows a name and a switch.
 * Rows are counted from the static WelleViaFollowersActivity.followerIds, the text comes from
 * names and the switch state from followerStates, all read at the same index. Toggling writes the
 * new state under Users/<uid>/trackers/<follower id>. A long press asks for confirmation and
 * passes the position to FollowerRemoveListener.
 */
package app.wellevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.sylero.livetracking.WelleViaFollowersActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;

import app.wellevia.DismissDialogListener;
import app.wellevia.FollowerRemoveListener;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

public class FollowersListAdapter extends ArrayAdapter<String> {
    public final Context context;
    public final ArrayList<String> names;

    public FollowersListAdapter(final Context context, final ArrayList<String> names) {
        // names holds one entry per id, at the same index, so no row can
        // go past the end of names.
        super(context, R.layout.listitem_family_followers, WelleViaFollowersActivity.followerIds);
        this.context = context;
        this.names = names;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.listitem_family_followers, parent, false);
        ((TextView) rowView.findViewById(R.id.tv_listitem_family_followers)).setText(names.get(position));

        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(WelleViaFollowersActivity.activityContext).setTitle("Uyarı");
                builder.setMessage("Sizi takip eden kişiyi silmek istediğinize emin misiniz?");
                builder.setPositiveButton(android.R.string.ok, new FollowerRemoveListener(position))
                        .setNegativeButton(android.R.string.cancel, new DismissDialogListener())
                        .show();
                // Returning false leaves the long press unconsumed, as in the followed list.
                return false;
            }
        });

        final SwitchButton button = rowView.findViewById(R.id.sb_listitem_family_followers);
        // The checked state is applied before the listener is attached, so showing the row writes
        // nothing.
        button.setChecked(WelleViaFollowersActivity.followerStates.get(position));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                final String key = WelleViaFollowersActivity.followerIds.get(position);
                // The local list is updated along with the database, so a redrawn row shows the
                // new state without waiting for any database reply.
                WelleViaFollowersActivity.followerStates.set(position, isChecked);
                // Each write goes to the signed-in user's trackers node, keyed by the follower's
                // id, and stores true or false.
                WelleViaFollowersActivity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("trackers").child(key).setValue(isChecked);
            }
        });
        return rowView;
    }
}
