/*
 * Gives the SDK's pages a context field and records, when a page is destroyed, whether it finished
 * itself.
 */
package com.gs.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the SDK's pages. isPassiveKill tells, once the page is destroyed, whether it went without
 * having finished itself (the system or the user ended it).
 */
public class BaseActivity extends Activity {
    protected Context mContext;
    protected boolean isPassiveKill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // Set inside super's call chain, so a subclass that reads it after calling super.onDestroy
        // sees the final value.
        isPassiveKill = !isFinishing();
        super.onDestroy();
    }
}
