/*
 * Adapter that lists plain strings, one TextView row per entry of names, for choosing a circle by
 * name. Each call inflates a fresh row and sets its text. getItem returns the name itself, so
 * callers match a chosen row to other data by its position.
 */
package app.wellevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylero.livetracking.R;

import java.util.ArrayList;

/**
 * Adapter showing circle names as plain text rows; the circleIds argument is ignored.
 */
public class CircleSelectAdapter extends ArrayAdapter {
    public final ArrayList<String> names;
    /**
     * Static and reassigned by every constructor, so all instances use the inflater of the most
     * recently built adapter.
     */
    public static LayoutInflater inflater = null;

    public CircleSelectAdapter(final Context context, final ArrayList<String> circleNames, final ArrayList<String> circleIds) {
        super(context, R.layout.listitem_family_tracker, circleNames);
        names = circleNames;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return names.size();
    }

    public Object getItem(final int position) {
        return names.get(position);
    }

    public View getView(final int position, View vi, final ViewGroup parent) {
        // a fresh row is inflated each time; the recycled view is not reused
        vi = null;
        try {
            vi = inflater.inflate(R.layout.listitem_circle_select, parent, false);
            ((TextView) vi.findViewById(R.id.tv_listitem_circle_select)).setText(names.get(position));
        } catch (Exception e) {
            // On failure the method returns null or a partly built row.
            e.printStackTrace();
        }
        return vi;
    }
}
