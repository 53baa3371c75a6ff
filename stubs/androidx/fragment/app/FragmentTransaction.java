/*
 * Stand-in for androidx.fragment's FragmentTransaction: the adds run when it is committed.
 */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> operations = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        operations.add(() -> manager.add(containerViewId, fragment));
        return this;
    }

    /**
     * Unlike androidx, committing twice reruns the adds instead of throwing.
     */
    public void commitNow() {
        for (Runnable operation : operations) {
            operation.run();
        }
    }
}
