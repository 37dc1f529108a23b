/*
 * Builds a sectioned menu from a list of strings, where a row's position alone decides how it
 * looks. Each getView call inflates listitem_family_menu and writes the position's string into
 * both the title and the text view. A switch then shows one of them: header positions show only
 * the title, and entry positions show the text row with an icon. Most entries also get an info
 * button that opens a dialog with a fixed explanation. The order of the list must therefore match
 * the positions 0 to 12 that the switch expects.
 */
package app.wellevia.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylero.livetracking.R;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

public class GroupMenuAdapter extends ArrayAdapter<String> {

    public final ArrayList<String> items;
    public final Context context;

    public GroupMenuAdapter(Context context, ArrayList<String> items) {
        // ArrayAdapter uses this resource only in its default getView. This class overrides
        // getView and inflates listitem_family_menu instead.
        super(context, R.layout.listitem_family_followers, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from the stored context and ignores convertView, so all
        // visibility and listeners below are set on a view that starts in its inflated state.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.listitem_family_menu, parent, false);

        TextView tvTitle = view.findViewById(R.id.tv_listitem_menu_title);
        TextView tvText = view.findViewById(R.id.tv_listitem_family_menu_text);
        ImageView ivIcon = view.findViewById(R.id.iv_listitem_menu_icon);
        RelativeLayout rlText = view.findViewById(R.id.rl_listitem_menu_text);
        ImageView btnInfo = view.findViewById(R.id.btn_lisitem_menu_info);

        // Both views get the same string because which one is seen is decided below by position,
        // not by which text is set.
        tvTitle.setText(items.get(position));
        tvText.setText(items.get(position));

        // Hidden first so that positions the switch does not match, 13 and above, show no title.
        // rlText and btnInfo keep their inflated visibility for those positions.
        tvTitle.setVisibility(View.GONE);

        // Positions 0, 2, 5, 8 and 10 are section headers and the rest are entries. For example,
        // position 3 hides the title, shows the text row and shows the info button wired to the
        // inviteToGroup message. It also sets the create-code icon.
        switch(position){
            // Header row: only the title shows and the text row is removed.
            case 0:
                tvTitle.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                break;
            case 1:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.VISIBLE);
                // The listener captures context and reads the title and message strings when
                // tapped, not when the row is built.
                btnInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each info dialog shares one title, and its message is set through the
                        // builder before the OK button is added. The OK button only closes the
                        // dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle(context.getResources().getString(R.string.groups_menu_info_title));
                        // dialog message
                        builder.setMessage(context.getResources().getString(R.string.groups_menu_info_myGroups));
                        // show() is called on the builder returned by setPositiveButton, which
                        // builds and displays the dialog in one step.
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
                // Entry icon for position 1, set whether or not the info button is ever tapped.
                ivIcon.setImageResource(R.drawable.menu_icon_group);
                break;
            case 2:
                tvTitle.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                break;
            case 3:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.VISIBLE);
                btnInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same dialog pattern as position 1, differing only in the message
                        // resource.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle(context.getResources().getString(R.string.groups_menu_info_title));
                        // dialog message
                        builder.setMessage(context.getResources().getString(R.string.groups_menu_info_inviteToGroup));
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
                ivIcon.setImageResource(R.drawable.menu_icon_create_code);
                break;
            // Position 4 is the second entry under the header at 2. Its info button explains
            // accepting an invitation, and it shows the invite icon.
            case 4:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.VISIBLE);
                btnInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle(context.getResources().getString(R.string.groups_menu_info_title));
                        // dialog message
                        builder.setMessage(context.getResources().getString(R.string.groups_menu_info_acceptInvitation));
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
                ivIcon.setImageResource(R.drawable.menu_icon_invite);
                break;
            // Header for the entries at 6 and 7.
            case 5:
                tvTitle.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                break;
            case 6:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.VISIBLE);
                btnInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Message for position 6 comes from groups_menu_info_myLocations. The
                        // title is the same shared info title.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle(context.getResources().getString(R.string.groups_menu_info_title));
                        // dialog message
                        builder.setMessage(context.getResources().getString(R.string.groups_menu_info_myLocations));
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
                ivIcon.setImageResource(R.drawable.menu_icon_addresses);
                break;
            // Position 7 shows the saveMyLocation message and the location icon.
            case 7:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.VISIBLE);
                btnInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle(context.getResources().getString(R.string.groups_menu_info_title));
                        // dialog message
                        builder.setMessage(context.getResources().getString(R.string.groups_menu_info_saveMyLocation));
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
                ivIcon.setImageResource(R.drawable.menu_icon_location);
                break;
            // Header with a single entry, position 9, below it.
            case 8:
                tvTitle.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                break;
            // Position 9 never touches btnInfo, so the info button keeps its inflated visibility
            // and gets no click listener.
            case 9:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.menu_icon_settings);
                break;
            case 10:
                tvTitle.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                break;
            // Position 11 is the first entry under the header at 10 and explains profile editing.
            case 11:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.VISIBLE);
                btnInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle(context.getResources().getString(R.string.groups_menu_info_title));
                        // dialog message
                        builder.setMessage(context.getResources().getString(R.string.groups_menu_info_editProfile));
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
                ivIcon.setImageResource(R.drawable.menu_icon_edit);
                break;
            // Last handled position. Like 9, it sets an icon and leaves the info button untouched.
            case 12:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.menu_icon_logout);
                break;
        }

        // Unmatched positions still return a row, with the title hidden and everything else as
        // inflated.
        return view;
    }
}
