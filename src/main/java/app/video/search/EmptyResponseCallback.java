/*
 * OkHttp callback that ignores both the response and the Search_Videos passed in; on failure it
 * only cancels the call.
 */
package app.video.search;

import com.allania.video.status.search.Search_Videos;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

public class EmptyResponseCallback implements Callback {

    public EmptyResponseCallback(Search_Videos searchActivity) {
    }

    @Override
    public void onResponse(Call call, Response response) {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
    }
}
