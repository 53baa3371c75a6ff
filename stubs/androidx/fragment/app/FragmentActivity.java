/*
 * Stand-in for androidx.fragment's FragmentActivity: hosts fragments and destroys them with itself.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onDestroy() {
        fragmentManager.destroyAll();
        super.onDestroy();
    }
}
