package app.ui.yearpicker;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.sylero.livetracking.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks a range of days. The header shows the start and end dates; tapping a date's day or year
 * opens the day view or the year list for it below. OK hands the range to the listener.
 */
public class DatePickerDialog extends AppCompatDialogFragment implements DatePickerController {

    /**
     * Views that show the dates and are told to refresh when they change.
     */
    public interface DatePickerListener {
        void refresh();
    }

    public interface OnDateRangeSetListener {
        void onDateRangeSet(Calendar start, Calendar end);
    }

    /**
     * The year of the date being edited.
     */
    public static class SelectedDay {
        public final int year;

        public SelectedDay(Calendar date) {
            year = date.get(Calendar.YEAR);
        }
    }

    /**
     * Every entry is refreshed by updatePickers, which runs after each day picked in the day view.
     */
    public final List<DatePickerListener> listeners = new ArrayList<>();
    public OnDateRangeSetListener listener;
    public boolean darkTheme = false;

    /**
     * 0 start day, 1 start year, 2 end day, 3 end year.
     */
    public int currentView = 0;
    public Calendar startDate;
    public Calendar endDate;
    // Optional bounds; the year list pulls a chosen date into them.
    public Calendar minDate;
    public Calendar maxDate;

    public TextView startDayView;
    public TextView startYearView;
    public TextView endDayView;
    public TextView endYearView;
    public ViewAnimator animator;
    public CalendarView dayView;
    public YearPickerView yearPicker;

    /**
     * Both dates start at today, with the same time of day, so comparing them compares days.
     */
    public DatePickerDialog() {
        startDate = Calendar.getInstance();
        endDate = (Calendar) startDate.clone();
    }

    public static DatePickerDialog newInstance(OnDateRangeSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_range_picker, container, false);

        startDayView = view.findViewById(R.id.tv_date_picker_start_day);
        startYearView = view.findViewById(R.id.tv_date_picker_start_year);
        endDayView = view.findViewById(R.id.tv_date_picker_end_day);
        endYearView = view.findViewById(R.id.tv_date_picker_end_year);
        animator = view.findViewById(R.id.va_date_picker_animator);
        dayView = view.findViewById(R.id.cv_date_picker_day);

        // Child 0 of the animator is the day view, child 1 the year list.
        yearPicker = new YearPickerView(requireActivity(), this);
        TypedValue accent = new TypedValue();
        requireActivity().getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        // With resolveRefs true, data holds the final colour value, not a reference to it.
        yearPicker.setAccentColor(accent.data);
        animator.addView(yearPicker);

        dayView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                notifyUserAction();
                // The day view is shown only for views 0 and 2, so 0 edits the start and any other
                // value the end.
                if (currentView == 0) {
                    // CalendarView's month is zero-based like Calendar's, so it passes straight
                    // through; the time of day is left as it was.
                    startDate.set(year, month, dayOfMonth);
                } else {
                    endDate.set(year, month, dayOfMonth);
                }
                // As in the year list, the start wins: an end before it is moved up to it.
                if (startDate.after(endDate)) {
                    // The end becomes equal to the start; e.g. start 10 March with end 4 March
                    // gives 10 to 10 March.
                    endDate.setTime(startDate.getTime());
                }
                // Re-sets the day view to the edited date, which may just have moved, and redraws
                // the header's dimming.
                setCurrentView(currentView);
                updatePickers();
                updateDisplay(true);
            }
        });

        startDayView.setOnClickListener(new ViewSelector(0));
        startYearView.setOnClickListener(new ViewSelector(1));
        endDayView.setOnClickListener(new ViewSelector(2));
        endYearView.setOnClickListener(new ViewSelector(3));

        Button ok = view.findViewById(R.id.btn_date_picker_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyUserAction();
                if (listener != null) {
                    // Copies, so the listener can change or keep them without touching the
                    // dialog's own dates.
                    listener.onDateRangeSet((Calendar) startDate.clone(), (Calendar) endDate.clone());
                }
                dismiss();
            }
        });

        // Opens whichever view currentView names, 0 on a fresh dialog.
        setCurrentView(currentView);
        // false: nothing is announced on first display, only after a pick.
        updateDisplay(false);
        return view;
    }

    /**
     * The dialog's window wraps its content, and the layout's match_parent widths would collapse
     * in it; the window takes the screen's width instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public class ViewSelector implements View.OnClickListener {
        public final int view;

        public ViewSelector(int view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            notifyUserAction();
            setCurrentView(view);
        }
    }

    @Override
    public int getMinYear() {
        // 1900 is the lowest year offered when no minDate is set.
        return minDate != null ? minDate.get(Calendar.YEAR) : 1900;
    }

    @Override
    public int getMaxYear() {
        // 2100 is the highest year offered when no maxDate is set.
        return maxDate != null ? maxDate.get(Calendar.YEAR) : 2100;
    }

    @Override
    public SelectedDay getSelectedDay() {
        // Views 0 and 1 edit the start date, 2 and 3 the end.
        return new SelectedDay(currentView < 2 ? startDate : endDate);
    }

    @Override
    public void notifyUserAction() {
        // getView() is null before onCreateView and after the view is destroyed; there is no
        // feedback then.
        if (getView() != null) {
            getView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    /**
     * Called before the year of the edited date changes: 29 February exists only in leap years,
     * and another year set on it would roll it into March, so it becomes the 28th.
     */
    @Override
    public void prepareDateChange() {
        Calendar edited = currentView < 2 ? startDate : endDate;
        if (edited.get(Calendar.MONTH) == Calendar.FEBRUARY && edited.get(Calendar.DAY_OF_MONTH) == 29) {
            // e.g. 29 February 2024 becomes 28 February 2024; setting 2023 then gives 28 February
            // 2023, not 1 March.
            edited.set(Calendar.DAY_OF_MONTH, 28);
        }
    }

    @Override
    public void setCurrentView(int view) {
        currentView = view;
        if (view == 1 || view == 3) {
            yearPicker.refresh();
            animator.setDisplayedChild(1);
        } else {
            Calendar edited = view == 0 ? startDate : endDate;
            // No animation, and the date is centred in the calendar.
            dayView.setDate(edited.getTimeInMillis(), false, true);
            animator.setDisplayedChild(0);
        }
        // The part being edited is shown at full strength, the others dimmed.
        startDayView.setAlpha(view == 0 ? 1f : 0.6f);
        startYearView.setAlpha(view == 1 ? 1f : 0.6f);
        endDayView.setAlpha(view == 2 ? 1f : 0.6f);
        endYearView.setAlpha(view == 3 ? 1f : 0.6f);
    }

    @Override
    public void updatePickers() {
        for (DatePickerListener pickerListener : listeners) {
            pickerListener.refresh();
        }
    }

    /**
     * Writes both dates into the header; with announce, also reads the range out to accessibility
     * services.
     */
    @Override
    public void updateDisplay(boolean announce) {
        // Made on each call so it follows the current default locale; e.g. "Mon, Jan 6" in
        // English.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
        startDayView.setText(dayFormat.format(startDate.getTime()));
        // "%d" formats with the default locale too, so the year's digits may not be ASCII.
        startYearView.setText(String.format("%d", startDate.get(Calendar.YEAR)));
        endDayView.setText(dayFormat.format(endDate.getTime()));
        endYearView.setText(String.format("%d", endDate.get(Calendar.YEAR)));
        if (announce) {
            // FORMAT_SHOW_YEAR makes the year spoken even when it is the current one.
            animator.announceForAccessibility(DateUtils.formatDateRange(requireContext(),
                    startDate.getTimeInMillis(), endDate.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        }
    }
}
