// Stand-in for okhttp3.Callback (e.j).
package e;

import java.io.IOException;

public interface j {
    /** onFailure */
    void a(i call, IOException e);

    /** onResponse */
    void a(i call, M response) throws IOException;
}
