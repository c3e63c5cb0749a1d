/*
 * A ProgressDialog that sets whether it can be cancelled and what runs on cancel, then shows
 * itself.
 */
package com.alsavo.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DDAlert extends ProgressDialog {
    public DDAlert(Context context) {
        super(context);
    }

    public void showProgressDialog(boolean cancelable, DialogInterface.OnCancelListener listener) {
        setCancelable(cancelable);
        setOnCancelListener(listener);
        show();
    }
}
