// Stand-in for androidx.lifecycle.ViewModel.
package b.m;

public abstract class ViewModel {
    public ViewModel() {
    }
}
