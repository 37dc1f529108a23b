package app.ui.yearpicker;

/**
 * What a picker view (YearPickerView) asks of the dialog that holds it.
 */
public interface DatePickerController {

    int getMinYear();

    int getMaxYear();

    DatePickerDialog.SelectedDay getSelectedDay();

    void notifyUserAction();

    /**
     * Called before the edited date's year changes, so 29 February cannot roll into March.
     */
    void prepareDateChange();

    void setCurrentView(int view);

    void updatePickers();

    void updateDisplay(boolean announce);
}
