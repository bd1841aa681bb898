package app.video.callbacks;

import android.view.View;

/**
 * Puts the screen into a loading state: the progress bar shows, and the list and the no-result text
 * hide.
 */
public class SearchShowResultsRunnable implements Runnable{

    public final CategoryInitCallback holder;

    public SearchShowResultsRunnable(CategoryInitCallback holder){

        this.holder = holder;
    }

    @Override
    public void run() {

        holder.activity.progressBar.setVisibility(View.VISIBLE);
        holder.activity.recyclerView.setVisibility(View.GONE);
        holder.activity.noResultView.setVisibility(View.GONE);
    }
}
