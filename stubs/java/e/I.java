// Stand-in for okhttp3.RealCall (e.I); hands on to a real okhttp3.Call.
package e;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class I implements i {
    private final Call call;

    I(Call call) {
        this.call = call;
    }

    /** enqueue: the callback runs on okhttp's dispatcher thread, with the body already read. */
    public void a(final j callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.a(I.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    callback.a(I.this, e);
                    return;
                } finally {
                    response.close();
                }
                callback.a(I.this, new M(new M.Body(text)));
            }
        });
    }

    /** cancel */
    public void a() {
        call.cancel();
    }
}
