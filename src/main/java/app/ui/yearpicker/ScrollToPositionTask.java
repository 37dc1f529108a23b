/*
 * Runnable posted to a YearPickerView that scrolls the list so the given row sits offset pixels
 * below its top, then requests a new layout.
 */
package app.ui.yearpicker;

public class ScrollToPositionTask implements Runnable {

    public final int position;
    public final int offset;
    public final YearPickerView yearPicker;

    public ScrollToPositionTask(YearPickerView picker, int position, int offset) {
        this.yearPicker = picker;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        yearPicker.setSelectionFromTop(position, offset);
        yearPicker.requestLayout();
    }
}
