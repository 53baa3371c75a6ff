/*
 * Shows a short toast through the application context that SDKLoader.init stores, so it needs init
 * to have run but needs no activity.
 */
package com.base.commonlib.toast;

import android.widget.Toast;

import com.gs.android.base.config.GameModel;

public class ToastUtils {
    public static void showToast(String message) {
        Toast.makeText(GameModel.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
