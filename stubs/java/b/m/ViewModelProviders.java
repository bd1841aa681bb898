// Stand-in for androidx.lifecycle.ViewModelProviders.
package b.m;

import b.k.a.g_2;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProviders {
    private static final WeakHashMap<g_2, Map<Class<?>, ViewModel>> STORES = new WeakHashMap<>();

    /** of(fragment): a provider over the fragment's own store. */
    public static ViewModelProvider a(g_2 fragment) {
        if (fragment.e() == null) {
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
