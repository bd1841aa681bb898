/*
 * Does nothing when run, and the callback passed to the constructor is not kept.
 */
package app.video.callbacks;

public class CategoryFailureRunnable implements Runnable {

    public CategoryFailureRunnable(CategoryPageCallback callback) {
    }

    @Override
    public void run() {
    }
}
