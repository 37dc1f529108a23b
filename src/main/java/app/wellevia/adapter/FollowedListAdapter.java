/*
 * List adapter for the people the signed-in user follows: each row shows a name and a switch. The
 * switch reads and writes the static lists WelleViaFollowedActivity.followedStates and followedIds
 * at the row's index. Each toggle stores the new state under Users/<uid>/trackedByMe/<followed id>
 * in the database. A long press asks for confirmation and passes the position to
 * FollowedRemoveListener.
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
import com.sylero.livetracking.WelleViaFollowedActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;

import app.wellevia.CancelDialogListener;
import app.wellevia.FollowedRemoveListener;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

public class FollowedListAdapter extends ArrayAdapter<String> {
    public final Context context;
    public final ArrayList<String> names;

    public FollowedListAdapter(final Context context, final ArrayList<String> names) {
        super(context, R.layout.listitem_family_followers, names);
        this.context = context;
        this.names = names;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row is inflated fresh each time, so listeners from earlier rows never carry over.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.listitem_family_followers, parent, false);
        ((TextView) rowView.findViewById(R.id.tv_listitem_family_followers)).setText(names.get(position));
        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(WelleViaFollowedActivity.activityContext).setTitle("Uyarı");
                builder.setMessage("Takip ettiğiniz kişiyi silmek istediğinize emin misiniz?");
                builder.setPositiveButton(android.R.string.ok, new FollowedRemoveListener(position))
                        .setNegativeButton(android.R.string.cancel, new CancelDialogListener())
                        .show();
                // Returning false leaves the long press unconsumed, so the view may also deliver a
                // normal click.
                return false;
            }
        });

        final SwitchButton button = rowView.findViewById(R.id.sb_listitem_family_followers);
        // Set before the listener is attached, so drawing the row does not write to the database.
        button.setChecked(WelleViaFollowedActivity.followedStates.get(position));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                final String key = WelleViaFollowedActivity.followedIds.get(position);
                WelleViaFollowedActivity.followedStates.set(position, isChecked);
                // followedIds and followedStates need an entry at every position that names has;
                // the id picks the child node.
                WelleViaFollowedActivity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("trackedByMe").child(key).setValue(isChecked);
            }
        });
        return rowView;
    }
}
