// Stand-in for androidx.lifecycle.ViewModelProviders.
package androidx.lifecycle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProviders {
    /**
     * Models live until the fragment object is collected and are never cleared when it is
     * destroyed.
     */
    private static final WeakHashMap<Fragment, Map<Class<?>, ViewModel>> STORES = new WeakHashMap<>();

    /** of(fragment): a provider over the fragment's own store. */
    public static ViewModelProvider of(Fragment fragment) {
        if (fragment.getActivity() == null) {
            throw new IllegalStateException("Can't create ViewModelProvider for detached fragment");
        }
        Map<Class<?>, ViewModel> store = STORES.get(fragment);
        if (store == null) {
            store = new HashMap<>();
            STORES.put(fragment, store);
        }
        return new ViewModelProvider(store);
    }
}
