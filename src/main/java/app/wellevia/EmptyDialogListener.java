/*
 * Dialog click handler whose empty body makes the click do nothing beyond the dialog's own
 * handling.
 */
package app.wellevia;

import android.content.DialogInterface;

public class EmptyDialogListener implements DialogInterface.OnClickListener {


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}

}
