/*
 * Stand-in for androidx.fragment's FragmentManager: adding a fragment runs onCreate, onCreateView
 * (its view added to the container) and onViewCreated; the host's destroy runs onDestroy.
 */
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity host;
    private final List<Fragment> fragments = new ArrayList<>();

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * Unlike androidx, no onAttach, onStart or onResume runs here, and saved state is always null.
     */
    void add(int containerId, Fragment fragment) {
        fragment.activity = host;
        fragments.add(fragment);
        fragment.onCreate(null);
        ViewGroup container = host.findViewById(containerId);
        View view = fragment.onCreateView(LayoutInflater.from(host), container, null);
        if (view != null) {
            container.addView(view);
            fragment.onViewCreated(view, null);
        }
    }

    void destroyAll() {
        for (Fragment fragment : fragments) {
            fragment.onDestroy();
        }
        fragments.clear();
    }
}
