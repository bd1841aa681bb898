// Stand-in for androidx.fragment.app.FragmentActivity.
package b.k.a;

import android.app.Activity;

public class i extends Activity {
    private final m supportFragments = new m(this);

    /** getSupportFragmentManager: the same manager on every call. */
    public m e() {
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
