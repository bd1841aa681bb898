// Stand-in for androidx.fragment.app.Fragment.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public Bundle mArguments;
    /** What onCreateView returned */
    public View mView;
    public boolean mCalled;

    /** Set by the manager while attached. */
    FragmentActivity host;
    private boolean userVisibleHint = true;

    public Fragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        mCalled = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        mCalled = true;
    }

    public void onDestroyView() {
        mCalled = true;
    }

    public void onPause() {
        mCalled = true;
    }

    public void onResume() {
        mCalled = true;
    }

    public void onStop() {
        mCalled = true;
    }

    public void setArguments(Bundle args) {
        // There is no check here, whereas AndroidX throws IllegalStateException once the
        // fragment's state is saved.
        mArguments = args;
    }

    /** Null when detached. */
    public FragmentActivity getActivity() {
        return host;
    }

    /** The host activity, null when detached. */
    public Context getContext() {
        return host;
    }

    public Resources getResources() {
        return requireHost().getResources();
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    private FragmentActivity requireHost() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }
}
