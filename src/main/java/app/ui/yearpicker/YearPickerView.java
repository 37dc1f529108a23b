/*
 * Shows the years from the controller's minimum to its maximum as a scrolling list, marks the
 * selected year with a circle, and writes a tapped year into the date range held by the
 * DatePickerDialog behind the controller. The constructor registers the view in the dialog's
 * listener list, fills the adapter and posts a scroll to the selected year. refresh, which that
 * registration lets the dialog reach, rebinds the rows and posts the scroll again. Row binding in
 * YearAdapter and clicks in onItemClick both move selectedView, the row drawing the circle. After
 * a click the dialog updates its pickers and display, and the adapter rebinds the rows.
 */
package app.ui.yearpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.leavjenn.smoothdaterangepicker.date.TextViewWithCircularIndicator;
import com.sylero.livetracking.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Displays a selectable list of years.
 */
public class  YearPickerView extends ListView implements AdapterView.OnItemClickListener, DatePickerDialog.DatePickerListener {

    /**
     * Several methods cast this to DatePickerDialog, so passing any other DatePickerController
     * implementation throws ClassCastException.
     */
    public final DatePickerController controller;
    /**
     * Row that currently draws the selection circle; it is set while binding and on clicks, and
     * stays null until a selected row has been bound.
     */
    public TextViewWithCircularIndicator selectedView;
    public YearAdapter adapter;
    /**
     * Heights in pixels read from dimension resources; together they set the fading edge and the
     * centring offset used by refresh.
     */
    public int yearLabelHeight;
    public int animatorHeight;
    /**
     * Colour for the circle and for pressed text; it is read each time a row is bound, so a change
     * shows after the next rebind.
     */
    public int accentColor;

    public YearPickerView(Context context, DatePickerController controller) {
        super(context);
        this.controller = controller;
        ((DatePickerDialog)this.controller).listeners.add(this);

        ViewGroup.LayoutParams frame = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(frame);
        Resources res = context.getResources();
        animatorHeight = res.getDimensionPixelOffset(R.dimen.mdtp_date_picker_view_animator_height);
        yearLabelHeight = res.getDimensionPixelOffset(R.dimen.mdtp_year_label_height);

        setVerticalFadingEdgeEnabled(true);
        // Fades a third of a label height at each edge, so a 60 px label gives a 20 px fade.
        setFadingEdgeLength(yearLabelHeight / 3);
        init(context);
        setOnItemClickListener(this);
        // An empty StateListDrawable replaces the list's default selector, so a press draws no
        // extra highlight and the row's own text colours show it instead.
        setSelector(new StateListDrawable());
        setDividerHeight(0);
        refresh();
    }

    private void init(Context activity) {
        // One entry per year with both bounds included: a minimum of 2000 and a maximum of 2002
        // give three rows, and a minimum above the maximum gives an empty list.
        List<String> years = new ArrayList<>();
        for (int year = controller.getMinYear(); year <= controller.getMaxYear(); year++) {
            years.add(String.format("%d", year));
        }
        adapter = new YearAdapter(activity, R.layout.sdrp_year_label_text_view, years);
        setAdapter(adapter);
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
        // Rows start at the minimum year, so the row index is the year minus that minimum: minimum
        // 1900 and selected 2024 give row 124.
        int position = controller.getSelectedDay().year - controller.getMinYear();
        // Puts the middle of the row at the middle of the animator: a 250 px animator and a 60 px
        // label give 125 - 30 = 95 px from the top.
        int offset = animatorHeight / 2 - yearLabelHeight / 2;
        // Posted, so the scroll runs from the view's message queue after this call returns rather
        // than at once.
        post(new ScrollToPositionTask(this, position, offset));
    }

    public void scrollToPositionFromTop(int position, int offset) {
        post(new ScrollToPositionTask(this, position, offset));
    }

    /**
     * Rebuilds the rows from the current bounds in the same adapter; it does not scroll to the
     * selection.
     */
    public void reloadYears() {
        adapter.clear();
        for (int year = controller.getMinYear(); year <= controller.getMaxYear(); year++) {
            adapter.add(String.format("%d", year));
        }
        adapter.notifyDataSetChanged();
    }

    public int getFirstPositionOffset() {
        // Top of the first visible row relative to the list; it is negative when that row is
        // partly scrolled off, and 0 when no rows are laid out.
        View firstChild = getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        return firstChild.getTop();
    }

    public class YearAdapter extends ArrayAdapter<String> {

        public YearAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewWithCircularIndicator v = (TextViewWithCircularIndicator) super.getView(position, convertView, parent);
            int listViewAccentColor = accentColor;
            boolean listViewDarkTheme = ((DatePickerDialog) controller).darkTheme;
            v.circleColor = listViewAccentColor;
            v.circlePaint.setColor(listViewAccentColor);
            // ColorStateList takes the first state set that matches, so pressed wins over
            // selected, and the empty set is the fallback for every other row.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected},
                    new int[0]
            };
            // Pressed text uses the accent colour; selected and normal text swap black and white
            // between the dark and light themes.
            int[] colors = listViewDarkTheme ? new int[]{listViewAccentColor, Color.BLACK, Color.WHITE} : new int[]{listViewAccentColor, Color.WHITE, Color.BLACK};
            ColorStateList stateList = new ColorStateList(states, colors);
            v.setTextColor(stateList);
            v.requestLayout();
            // The row's text is parsed back to a year to decide the circle, and binding the
            // selected year also records that row in selectedView.
            final boolean selected = controller.getSelectedDay().year == Integer.valueOf(v.getText().toString());
            v.drawCircle = selected;
            if (selected) {
                selectedView = v;
            }
            return v;
        }
    }

    /**
     * Scroll events report 0 for both the from and the to index instead of the list's visible
     * range.
     */
    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            event.setFromIndex(0);
            event.setToIndex(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        controller.notifyUserAction();
        TextViewWithCircularIndicator clickedView = (TextViewWithCircularIndicator) view;
        if (clickedView != null) {
            // Moves the circle from the old selected row to the tapped one; tapping the row that
            // is already selected skips this step and still applies the year below.
            if (clickedView != selectedView) {
                if (selectedView != null) {
                    selectedView.drawCircle = false;
                    selectedView.requestLayout();
                }
                clickedView.drawCircle = true;
                clickedView.requestLayout();
                selectedView = clickedView;
            }

            Calendar newDate;
            DatePickerDialog controller = ((DatePickerDialog)this.controller);
            int year = Integer.valueOf(clickedView.getText().toString());
            controller.prepareDateChange();
            // view 1 edits the start date, view 3 the end date
            if (controller.currentView == 1){
                // newDate is the same object as startDate, so the clamp below edits the start date
                // directly.
                newDate = controller.startDate;
                int dayOfMonth = newDate.get(Calendar.DAY_OF_MONTH);
                // Days in the target year's month, found from its first day; clamping the day
                // first stops the calendar rolling into the next month. For example, day 29 of
                // February moved to a year whose February has 28 days gives daysOfMonth 28, so the
                // day becomes 28 before the year changes.
                int daysOfMonth = new GregorianCalendar(year, newDate.get(Calendar.MONTH), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                if (dayOfMonth > daysOfMonth) {
                    newDate.set(Calendar.DAY_OF_MONTH, daysOfMonth);
                }
                controller.startDate.set(Calendar.YEAR, year);
                // Keeps the start inside the optional min and max limits, then moves the end
                // forward so it never falls before the start.
                if (controller.minDate != null && controller.startDate.before(controller.minDate)) {
                    controller.startDate.setTime(controller.minDate.getTime());
                } else if (controller.maxDate != null && controller.startDate.after(controller.maxDate)) {
                    controller.startDate.setTime(controller.maxDate.getTime());
                }
                if (controller.startDate.after(controller.endDate)) {
                    controller.endDate.setTime(controller.startDate.getTime());
                }
                controller.setCurrentView(0);
            }else if (controller.currentView == 3){
                newDate = controller.endDate;
                int dayOfMonth = newDate.get(Calendar.DAY_OF_MONTH);
                int daysOfMonth = new GregorianCalendar(year, newDate.get(Calendar.MONTH), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                if (dayOfMonth > daysOfMonth) {
                    newDate.set(Calendar.DAY_OF_MONTH, daysOfMonth);
                }
                controller.endDate.set(Calendar.YEAR, year);
                // The same limits apply to the end date; if the end then lies before the start,
                // the end is set to the start, not the other way round.
                if (controller.minDate != null && controller.endDate.before(controller.minDate)) {
                    controller.endDate.setTime(controller.minDate.getTime());
                } else if (controller.maxDate != null && controller.endDate.after(controller.maxDate)) {
                    controller.endDate.setTime(controller.maxDate.getTime());
                }
                if (controller.startDate.after(controller.endDate)) {
                    controller.endDate.setTime(controller.startDate.getTime());
                }
                controller.setCurrentView(2);
            }
            // Runs for every click, including when the current view is neither 1 nor 3 and no date
            // changed.
            controller.updatePickers();
            controller.updateDisplay(true);
            // Rebinding the rows redraws each circle from the newly selected year.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the colour only; rows pick it up the next time they are bound.
     */
    public void setAccentColor(int color) {
        accentColor = color;
    }
}
