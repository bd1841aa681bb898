/*
 * Holds one int section index that callers set through setIndex; it stays zero until set.
 */
package app.feed;
import androidx.lifecycle.ViewModel;

/**
 * View model of the feed fragments; holds the section index from the arguments.
 */
public class FeedViewModel extends ViewModel {
    public int index;

    public FeedViewModel() {
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
