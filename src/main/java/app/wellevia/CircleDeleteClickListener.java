/*
 * Deletes the circle at a fixed list index when the dialog button is pressed. It reads the
 * circle's member list once and removes the circle from each member's own circle list, then
 * removes the circle node. After that it drops the entry from the two parallel static lists,
 * toggles the empty-state views and installs a fresh adapter.
 */
package app.wellevia;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import app.wellevia.adapter.CircleListAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.CirclesActivity;

public class CircleDeleteClickListener implements DialogInterface.OnClickListener {
    /**
     * Position in CirclesActivity.circles and circleOwnership, taken when the listener was made
     * and read again when the database replies.
     */
    public final int index;

    public CircleDeleteClickListener(int index) {
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // remove all users from circle
        CirclesActivity.databaseRef.child("Circles").child(CirclesActivity.circles.get(index).id).child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // remove all users from circle
                    for (DataSnapshot member : dataSnapshot.getChildren()) {
                        // Each child key under the circle's users node is used as the key under
                        // Users; a null key is skipped.
                        String memberString = member.getKey();
                        if (memberString != null) {
                            CirclesActivity.databaseRef.child("Users").child(memberString).child("myCircles").child(CirclesActivity.circles.get(index).id).removeValue();
                        }
                    }
                    // remove the circle itself
                    CirclesActivity.databaseRef.child("Circles").child(CirclesActivity.circles.get(index).id).removeValue();
                    // remove from list
                    CirclesActivity.circles.remove(index);
                    // Both lists share indices, so the same position leaves each; circles.remove
                    // just above comes after the database calls because they read the id through
                    // circles.get(index).
                    CirclesActivity.circleOwnership.remove(index);
                    // With no circles left, the background image and both empty messages show;
                    // otherwise they are hidden.
                    if (CirclesActivity.circles.size() == 0) {
                        CirclesActivity.backgroundImage.setVisibility(View.VISIBLE);
                        CirclesActivity.emptyTopMessage.setVisibility(View.VISIBLE);
                        CirclesActivity.emptyBottomMessage.setVisibility(View.VISIBLE);
                    } else {
                        CirclesActivity.backgroundImage.setVisibility(View.GONE);
                        CirclesActivity.emptyTopMessage.setVisibility(View.GONE);
                        CirclesActivity.emptyBottomMessage.setVisibility(View.GONE);
                    }
                    CircleListAdapter adapter = new CircleListAdapter(CirclesActivity.appContext, CirclesActivity.circles, CirclesActivity.circleOwnership);
                    CirclesActivity.circlesList.setAdapter(adapter);
                } catch (Exception ex) {
                    // Any failure, such as an index past the end of the list, is printed and
                    // leaves the remaining steps undone.
                    ex.printStackTrace();
                }
            }

            // A cancelled read deletes nothing.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
