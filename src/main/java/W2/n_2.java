package W2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Utils;

import com.galnonia.bestlifequotes.activities.ArticleSourceActivity;

/**
 * The article screen's WebView client: when the page has finished loading it dismisses the
 * screen's progress dialog.
 */
public class n_2 extends WebViewClient {

    public final ArticleSourceActivity activity;

    public n_2(int kind, ArticleSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Utils.dismissSafely(activity.progressDialog);
    }
}
