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
    /** mArguments */
    public Bundle mArguments;
    /** mView: what a(LayoutInflater, ViewGroup, Bundle) returned */
    public View mView;
    /** mCalled */
    public boolean mCalled;

    /** Set by the manager while attached. */
    FragmentActivity host;
    private boolean userVisibleHint = true;

    public Fragment() {
    }

    /** onCreate */
    public void onCreate(Bundle savedInstanceState) {
        mCalled = true;
    }

    /** onCreateView */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** setUserVisibleHint */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        mCalled = true;
    }

    /** onDestroyView */
    public void onDestroyView() {
        mCalled = true;
    }

    /** onPause */
    public void onPause() {
        mCalled = true;
    }

    /** onResume */
    public void onResume() {
        mCalled = true;
    }

    /** onStop */
    public void onStop() {
        mCalled = true;
    }

    /** setArguments */
    public void setArguments(Bundle args) {
        mArguments = args;
    }

    /** getActivity: null when detached. */
    public FragmentActivity getActivity() {
        return host;
    }

    /** getContext: the host activity, null when detached. */
    public Context getContext() {
        return host;
    }

    /** getResources */
    public Resources getResources() {
        return requireHost().getResources();
    }

    /** startActivity */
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
