/*
 * Dialog click handler with an empty body, leaving only the dialog's default behaviour on click.
 */
package app.wellevia;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}

}
