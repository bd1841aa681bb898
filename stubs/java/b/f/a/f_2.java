// Stand-in for androidx.core.app.ShareCompat.IntentBuilder.
package b.f.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

public class f_2 {
    /** The share intent being built. */
    public final Intent a = new Intent(Intent.ACTION_SEND);

    public f_2(Activity activity) {
    }

    /** setText */
    public f_2 a(CharSequence text) {
        a.putExtra(Intent.EXTRA_TEXT, text);
        return this;
    }

    /** setHtmlText: also the plain text, unless that is set already. */
    public f_2 a(String htmlText) {
        a.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);
        if (!a.hasExtra(Intent.EXTRA_TEXT)) {
            a(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        }
        return this;
    }

    /** setStream */
    public f_2 a(Uri streamUri) {
        a.putExtra(Intent.EXTRA_STREAM, streamUri);
        return this;
    }

    /** getIntent */
    public Intent a() {
        return a;
    }
}
