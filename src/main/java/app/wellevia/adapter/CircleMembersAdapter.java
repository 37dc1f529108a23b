/*
 * List adapter for a circle's members: each row shows a member's full name and a button whose role
 * depends on who the member is. On the admin's row the button becomes an orange admin label with
 * no click action. Otherwise, when canRemove is set, the button asks CirclesDetailsActivity to
 * confirm removing that member. When it is not set, only the signed-in user's own row gets a
 * visible button for the same action, and other rows hide it.
 */
package app.wellevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylero.livetracking.CirclesDetailsActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.Member;

import java.util.ArrayList;

public class CircleMembersAdapter extends ArrayAdapter {
    public Context context;
    public ArrayList<Member> members;
    /**
     * Compared with each member's id to pick out the admin row.
     */
    public String adminId;
    /**
     * True lets the viewer remove any non-admin member.
     */
    public Boolean canRemove;

    public static LayoutInflater inflater = null;

    public CircleMembersAdapter(final Context context, final ArrayList<Member> names, final Boolean canDelete, final String adminId) {
        super(context, R.layout.listitem_family_tracker, names);
        this.context = context;
        members = names;
        this.adminId = adminId;
        canRemove = canDelete;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return members.size();
    }

    public Object getItem(final int position) {
        return members.get(position);
    }

    public View getView(final int position, View vi, final ViewGroup parent) {
        // a fresh row is inflated each time; the recycled view is not reused
        vi = null;
        try {
            vi = inflater.inflate(R.layout.listitem_circles_details, parent, false);
            ((TextView) vi.findViewById(R.id.tv_listitem_circles)).setText(members.get(position).fullName);
            final Button deleteButton = vi.findViewById(R.id.btn_listitem_circles_details_delete);

            // A null member id throws here; the catch below then returns the row as far as it was
            // filled.
            if (members.get(position).id.equals(adminId)) {
                deleteButton.setText(context.getResources().getString(R.string.admin));
                deleteButton.setTextColor(Color.parseColor("#ff9900"));
            } else {
                // In this branch the button's visibility is left as the layout sets it.
                if (canRemove) {
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {
                            CirclesDetailsActivity.confirmDeleteMember(position);
                        }
                    });
                } else {
                    // Reads the uid from the static LoginActivity.currentUser, so a user must be
                    // signed in before the list is drawn. E.g. the member whose id equals that uid
                    // gets a button to remove themselves.
                    if (members.get(position).id.equals(LoginActivity.currentUser.getUid())) {
                        deleteButton.setVisibility(View.VISIBLE);

                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(final View v) {
                                CirclesDetailsActivity.confirmDeleteMember(position);
                            }
                        });
                    } else {
                        deleteButton.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
}
