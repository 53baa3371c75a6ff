/*
 * Stand-in for the sign-in service's tourist second-login screen, routed to by
 * /touristLogin/TouristSecondLoginActivity: a plain page that the sign-in service would fill.
 */
package com.gs.android.touristlogin;

import android.app.Activity;

public class TouristSecondLoginActivity extends Activity {
}
