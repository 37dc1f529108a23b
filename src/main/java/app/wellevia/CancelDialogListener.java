/*
 * Dialog click handler with an empty body, so a click adds nothing to the dialog's default
 * handling.
 */
package app.wellevia;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}

}
