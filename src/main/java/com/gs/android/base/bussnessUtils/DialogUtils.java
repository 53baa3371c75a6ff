/*
 * Keeps at most one progress dialog, held in a single shared instance.
 */
package com.gs.android.base.bussnessUtils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows one progress dialog at a time.
 */
public class DialogUtils {
    private static final DialogUtils INSTANCE = new DialogUtils();
    private ProgressDialog progressDialog;

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    public void createProgress(Activity activity) {
        // Closing first keeps only one dialog alive. The new dialog has no title or message, spins
        // indeterminately and cannot be cancelled by the user.
        closeProgressDialog();
        progressDialog = ProgressDialog.show(activity, null, null, true, false);
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog had already stopped showing, so calling close twice does
        // nothing more.
        progressDialog = null;
    }
}
