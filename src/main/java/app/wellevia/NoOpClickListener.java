/*
 * Dialog click listener whose click does nothing, for buttons that need no action.
 */
package app.wellevia;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
