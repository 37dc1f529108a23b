/*
 * Builds a sectioned settings menu whose look depends only on each row's position. Each getView
 * call inflates listitem_family_menu and puts the position's string in both the title and the text
 * view. A switch then picks either the header look, with only the title, or an entry row with an
 * icon. Headers sit at positions 0, 2, 5 and 7, and these rows have no info button or click
 * handling.
 */
package app.wellevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylero.livetracking.R;

import java.util.ArrayList;

public class SettingsMenuAdapter extends ArrayAdapter<String> {

    public final ArrayList<String> items;
    public final Context context;

    public SettingsMenuAdapter(Context context, ArrayList<String> items) {
        // ArrayAdapter uses this resource only in its default getView. The override below inflates
        // listitem_family_menu for every row.
        super(context, R.layout.listitem_family_followers, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.listitem_family_menu, parent, false);

        TextView tvTitle = view.findViewById(R.id.tv_listitem_menu_title);
        TextView tvText = view.findViewById(R.id.tv_listitem_family_menu_text);
        ImageView ivIcon = view.findViewById(R.id.iv_listitem_menu_icon);
        RelativeLayout rlText = view.findViewById(R.id.rl_listitem_menu_text);

        tvTitle.setText(items.get(position));
        tvText.setText(items.get(position));

        // Hidden first, so positions 10 and up show no title and keep the text row as inflated.
        tvTitle.setVisibility(View.GONE);

        // For example, position 4 hides the title, shows the text row and sets the restore icon.
        switch(position){
            case 0:
                tvTitle.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                break;
            // Positions 1 and 3 both use the premium icon, so only their strings tell them apart.
            case 1:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.menu_icon_premium);
                break;
            case 2:
                tvTitle.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                break;
            case 3:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.menu_icon_premium);
                break;
            case 4:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.menu_icon_restore);
                break;
            // Header for the single entry at 6.
            case 5:
                tvTitle.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                break;
            case 6:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.menu_icon_contact_us);
                break;
            case 7:
                tvTitle.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                break;
            case 8:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.menu_icon_terms);
                break;
            // Positions 8 and 9 both sit under the header at 7, with no header between them.
            case 9:
                tvTitle.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.menu_icon_privacy);
                break;
        }

        return view;
    }
}
