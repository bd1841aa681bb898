package app.video.search;

import com.allania.video.status.search.Search_Videos;

import e.I;
import e.M;
import e.j;

import java.io.IOException;

/**
 * Search callback whose response path does nothing; the failure path only makes the call shown.
 */
public class EmptyResponseCallback implements j {

    public EmptyResponseCallback(Search_Videos searchActivity) {
    }

    @Override
    public void a(e.i call, M response) {

    }

    @Override
    public void a(e.i call, IOException e) {
        ((I)call).a();
    }
}
