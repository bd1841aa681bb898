// Stand-in for androidx.fragment.app.FragmentActivity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    /**
     * Fragments get no onStart from this activity, unlike the library's FragmentActivity.
     */
    private final FragmentManager supportFragments = new FragmentManager(this);

    /** The same manager on every call. */
    public FragmentManager getSupportFragmentManager() {
        return supportFragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        supportFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        supportFragments.dispatchPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        supportFragments.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        supportFragments.dispatchDestroy();
    }
}
