/*
 * Turns a list of strings into rows: getView inflates listitem_circle_select for each position and
 * puts that position's string in its text view, and getCount and getItem read the same list.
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

public class CircleSelectAdapter2 extends ArrayAdapter {

    public final ArrayList<String> items;
    /**
     * Static, so all instances share one inflater, and each constructor call replaces it.
     */
    public static LayoutInflater inflater = null;

    public CircleSelectAdapter2(Context context, ArrayList<String> items) {
        super(context, R.layout.listitem_family_tracker, items);
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        try {
            // Each call inflates a fresh row and ignores convertView. If anything throws, the
            // trace is printed and the row built so far, or null, is returned.
            view = inflater.inflate(R.layout.listitem_circle_select, parent, false);

            TextView tv = view.findViewById(R.id.tv_listitem_circle_select);
            tv.setText(items.get(position));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return  view;
    }


}
