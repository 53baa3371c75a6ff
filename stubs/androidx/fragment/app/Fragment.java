/*
 * Stand-in for androidx.fragment's Fragment (no registry here serves androidx.fragment): only the
 * members this project calls. FragmentManager runs its lifecycle.
 */
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Fragment {
    FragmentActivity activity;
    private Bundle arguments;

    public void setArguments(@Nullable Bundle args) {
        arguments = args;
    }

    @Nullable
    public final Bundle getArguments() {
        return arguments;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /**
     * This stub drops the hint, unlike androidx, which stores it for getUserVisibleHint.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Nullable
    public Context getContext() {
        return activity;
    }

    @Nullable
    public FragmentActivity getActivity() {
        return activity;
    }
}
