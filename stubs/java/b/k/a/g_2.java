// Stand-in for androidx.fragment.app.Fragment.
package b.k.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g_2 {
    /** mArguments */
    public Bundle i;
    /** mView: what a(LayoutInflater, ViewGroup, Bundle) returned */
    public View K;
    /** mCalled */
    public boolean I;

    /** Set by the manager while attached. */
    i host;
    private boolean userVisibleHint = true;

    public g_2() {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
        I = true;
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** setUserVisibleHint */
    public void e(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        I = true;
    }

    /** onDestroyView */
    public void v() {
        I = true;
    }

    /** onPause */
    public void w() {
        I = true;
    }

    /** onResume */
    public void x() {
        I = true;
    }

    /** onStop */
    public void y() {
        I = true;
    }

    /** setArguments */
    public void d(Bundle args) {
        i = args;
    }

    /** getActivity: null when detached. */
    public i e() {
        return host;
    }

    /** getContext: the host activity, null when detached. */
    public Context h() {
        return host;
    }

    /** getResources */
    public Resources o() {
        return requireHost().getResources();
    }

    /** startActivity */
    public void a(Intent intent) {
        requireHost().startActivity(intent);
    }

    private i requireHost() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }
}
