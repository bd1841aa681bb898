// Stand-in for androidx.core.app.ShareCompat.IntentBuilder.
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

public class ShareCompat {
    public static class IntentBuilder {
        /** The share intent being built. */
        public final Intent mIntent = new Intent(Intent.ACTION_SEND);

        /**
         * The activity is ignored here, while AndroidX's builder records the calling package and
         * activity as extras.
         */
        public IntentBuilder(Activity activity) {
        }

        public IntentBuilder setText(CharSequence text) {
            mIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        /** Also the plain text, unless that is set already. */
        public IntentBuilder setHtmlText(String htmlText) {
            mIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);
            if (!mIntent.hasExtra(Intent.EXTRA_TEXT)) {
                setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
            }
            return this;
        }

        public IntentBuilder setStream(Uri streamUri) {
            mIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
            return this;
        }

        public Intent getIntent() {
            return mIntent;
        }
    }
}
