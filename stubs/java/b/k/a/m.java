// Stand-in for androidx.fragment.app.FragmentManager.
package b.k.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public class m {
    private final i host;
    private final ArrayList<g_2> added = new ArrayList<>();
    private boolean resumed;

    public m(i host) {
        this.host = host;
    }

    /** Attaches and creates the fragment on first use, then puts its view into the container. */
    void add(g_2 fragment, ViewGroup container) {
        boolean created = !added.contains(fragment);
        if (created) {
            added.add(fragment);
            fragment.host = host;
            fragment.I = false;
            fragment.a((Bundle) null);
            fragment.K = fragment.a(LayoutInflater.from(host), container, null);
        }
        if (fragment.K != null && fragment.K.getParent() == null) {
            container.addView(fragment.K);
        }
        if (created && resumed) {
            fragment.I = false;
            fragment.x();
        }
    }

    void dispatchResume() {
        resumed = true;
        for (g_2 fragment : new ArrayList<>(added)) {
            fragment.I = false;
            fragment.x();
        }
    }

    void dispatchPause() {
        resumed = false;
        for (g_2 fragment : new ArrayList<>(added)) {
            fragment.I = false;
            fragment.w();
        }
    }

    void dispatchStop() {
        for (g_2 fragment : new ArrayList<>(added)) {
            fragment.I = false;
            fragment.y();
        }
    }

    /** Tears every fragment down, then detaches it so late callbacks see no host. */
    void dispatchDestroy() {
        for (g_2 fragment : new ArrayList<>(added)) {
            fragment.I = false;
            fragment.v();
        }
        for (g_2 fragment : added) {
            fragment.host = null;
        }
        added.clear();
    }
}
