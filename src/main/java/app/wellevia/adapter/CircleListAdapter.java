/*
 * List adapter for circles: each row shows a circle's name and type, can expose a delete button,
 * and opens the circle details screen on tap. It reads the circles list and the parallel
 * deleteEnabled list by the same index, so deleteEnabled needs an entry for every circle. Delete
 * asks for confirmation in a dialog built on CirclesActivity.appContext and passes the row
 * position to CircleDeleteClickListener. Tapping the row starts CirclesDetailsActivity with the
 * circle's id and type.
 */
package app.wellevia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylero.livetracking.CirclesActivity;
import com.sylero.livetracking.CirclesDetailsActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.Circle;

import java.util.ArrayList;

import app.wellevia.CancelDialogListener;
import app.wellevia.CircleDeleteClickListener;

public class CircleListAdapter extends ArrayAdapter {
    public final Context context;
    public final ArrayList<Circle> circles;
    /**
     * One flag per circle at the same index; true shows that row's delete button.
     */
    public final ArrayList<Boolean> deleteEnabled;
    /**
     * Static, so it is shared by all instances and replaced by each new adapter's constructor.
     */
    public static LayoutInflater inflater = null;

    public CircleListAdapter(final Context context, final ArrayList<Circle> names, final ArrayList<Boolean> deleteEnabled) {
        super(context, R.layout.listitem_family_tracker, names);
        this.context = context;
        circles = names;
        this.deleteEnabled = deleteEnabled;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Counts from the list given to the superclass, which is the same list.
     */
    public int getCount() {
        return circles.size();
    }

    public Object getItem(final int position) {
        return circles.get(position);
    }

    public View getView(final int position, View vi, final ViewGroup parent) {
        // a fresh row is inflated each time; the recycled view is not reused
        vi = null;
        try {
            vi = inflater.inflate(R.layout.listitem_circles, parent, false);
            ((TextView) vi.findViewById(R.id.tv_listitem_circles)).setText(circles.get(position).name);
            ((TextView) vi.findViewById(R.id.tv_listitem_circles_sub)).setText(circles.get(position).type);
            final Button deleteButton = vi.findViewById(R.id.btn_listitem_circles_delete);
            // The button is only made visible here and never hidden, so the layout's default
            // visibility decides the false case.
            if (deleteEnabled.get(position)) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // The check reads the static CirclesActivity.circles, not this adapter's list.
                    if (CirclesActivity.circles.size() != 0) {
                        new AlertDialog.Builder(CirclesActivity.appContext)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setMessage(CirclesActivity.appContext.getResources().getString(R.string.circles_delete_circle))
                                .setPositiveButton(android.R.string.ok, new CircleDeleteClickListener(position))
                                .setNegativeButton(android.R.string.cancel, new CancelDialogListener()).show();
                    }
                }
            });
            vi.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // The item is read at tap time, so if the list changed after the row was
                    // drawn, whatever now sits at that index is opened.
                    if (circles.size() != 0) {
                        final Intent intent = new Intent(context, CirclesDetailsActivity.class);
                        intent.putExtra("circleID", circles.get(position).id);
                        intent.putExtra("type", circles.get(position).type);
                        context.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            // After a failure vi is returned as it stood: null if inflation failed, otherwise a
            // partly filled row.
            e.printStackTrace();
        }
        return vi;
    }
}
