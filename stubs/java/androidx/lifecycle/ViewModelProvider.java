// Stand-in for androidx.lifecycle.ViewModelProvider.
package androidx.lifecycle;

import java.util.Map;

public class ViewModelProvider {
    private final Map<Class<?>, ViewModel> store;

    /**
     * Package-private here; the library's constructors are public and take a factory.
     */
    ViewModelProvider(Map<Class<?>, ViewModel> store) {
        this.store = store;
    }

    /** The stored instance of the class, created on first request. */
    public <T extends ViewModel> T get(Class<T> modelClass) {
        ViewModel model = store.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            store.put(modelClass, model);
        }
        return modelClass.cast(model);
    }
}
