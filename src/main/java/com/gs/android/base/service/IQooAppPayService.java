/*
 * The pay operations the SDK relies on. SDKLoader.init calls start with the application context,
 * and the example then calls init, login and queryProductSkuDetails in that order.
 */
package com.gs.android.base.service;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public interface IQooAppPayService {
    void start(Context context);

    void init(Context context);

    void init(Activity activity);

    void login(String userId);

    void queryProductSkuDetails(Context context, ArrayList<String> productList, boolean isSub);
}
