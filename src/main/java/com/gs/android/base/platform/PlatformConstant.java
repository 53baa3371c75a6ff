/*
 * Reports the SDK version as the app shell's build version name.
 */
package com.gs.android.base.platform;

import com.platform.appshell.BuildConfig;

public class PlatformConstant {
    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
