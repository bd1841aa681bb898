// Stand-in for androidx.fragment.app.FragmentManager.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity host;
    private final ArrayList<Fragment> added = new ArrayList<>();
    private boolean resumed;

    public FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /** Attaches and creates the fragment on first use, then puts its view into the container. */
    void add(Fragment fragment, ViewGroup container) {
        boolean created = !added.contains(fragment);
        if (created) {
            added.add(fragment);
            fragment.host = host;
            fragment.mCalled = false;
            // onAttach, onViewCreated and onStart are never called here, unlike the library.
            fragment.onCreate((Bundle) null);
            fragment.mView = fragment.onCreateView(LayoutInflater.from(host), container, null);
        }
        if (fragment.mView != null && fragment.mView.getParent() == null) {
            container.addView(fragment.mView);
        }
        if (created && resumed) {
            fragment.mCalled = false;
            fragment.onResume();
        }
    }

    void dispatchResume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.mCalled = false;
            fragment.onResume();
        }
    }

    void dispatchPause() {
        resumed = false;
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.mCalled = false;
            fragment.onPause();
        }
    }

    void dispatchStop() {
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.mCalled = false;
            fragment.onStop();
        }
    }

    /** Tears every fragment down, then detaches it so late callbacks see no host. */
    void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.mCalled = false;
            // Only onDestroyView is called here; the library also calls onDestroy and onDetach on
            // each fragment.
            fragment.onDestroyView();
        }
        for (Fragment fragment : added) {
            fragment.host = null;
        }
        added.clear();
    }
}
