/*
 * Each test gets a fresh application under AppTestRunner. openArticle builds the article screen
 * from an intent with url, title and show-source extras. startRating clears preferences and starts
 * MainActivity, so the rating prompt appears. Delays are passed by idling the main looper's
 * virtual clock, and isRated reads back the stored rating flag.
 */
package com.galnonia.bestlifequotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import app.util.PreferenceStore;
import app.util.Utils;

import com.galnonia.bestlifequotes.activities.ArticleSourceActivity;
import com.galnonia.bestlifequotes.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The article screen and the Utils toolkit, each started as its caller starts it. */
@RunWith(AppTestRunner.class)
public class ArticleAndToolkitTest {

    private static final String URL = "https://example.com/articles/courage";

    /**
     * The application Robolectric made for this test. Activities started from it are recorded and
     * read back with getNextStartedActivity, one per call and then null.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create through resume, so the screen is showing and its WebView has been asked
     * to load the url when this returns.
     */
    private ArticleSourceActivity openArticle(boolean showSource) {
        return Robolectric.buildActivity(ArticleSourceActivity.class, new Intent(context, ArticleSourceActivity.class)
                .putExtra("SOURCE_URL", URL).putExtra("SOURCE_TITLE", "On courage").putExtra("SHOW_SOURCE", showSource))
                .setup().get();
    }

    @Test
    public void articleScreenLoadsTheUrlUnderItsTitleAndOffersTheSourceOnlyWhenAsked() {
        ArticleSourceActivity article = openArticle(true);
        Toolbar toolbar = article.findViewById(R.id.toolbar);
        assertEquals("On courage", toolbar.getTitle().toString());
        WebView webView = article.findViewById(R.id.webview);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        // The progress dialog shows while the page loads. Calling the installed client's
        // onPageFinished directly completes the load as far as the screen can tell, and that must
        // dismiss the dialog.
        assertTrue(article.progressDialog.isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertFalse(article.progressDialog.isShowing());

        // The source view is visible only when SHOW_SOURCE is true. Clicking it starts an activity
        // whose data is the article url.
        View source = article.findViewById(R.id.newxSource);
        assertEquals(View.VISIBLE, source.getVisibility());
        source.performClick();
        assertEquals(URL, shadowOf(context).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, openArticle(false).findViewById(R.id.newxSource).getVisibility());

        // The toolbar's navigation button is its ImageButton child, and clicking it must finish
        // the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(article.isFinishing());
    }

    @Test
    public void ratingPromptShowsFromAnotherScreenAfterAShortWait() {
        ArticleSourceActivity article = openArticle(false);
        // Set by hand because the prompt is requested from the article screen rather than from
        // MainActivity, which normally sets this flag.
        MainActivity.isRatingPending = true;
        Utils.showRatingIfNeeded(article, prefs(), null, null);
        // Right after the call, the latest dialog is still one without the rate button, so the
        // prompt has not appeared yet.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_button_id));
        // 500 ms of virtual main-looper time runs the delayed task that shows the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing() && rating.findViewById(R.id.rate_button_id) != null);
        // The prompt is not cancelable, and showing it clears isRatingPending.
        assertFalse(shadowOf(rating).isCancelable());
        assertFalse(MainActivity.isRatingPending);
    }

    @Test
    public void ratingBranchesHighGoesToTheStoreLowAsksFeedbackNotNowCloses() {
        // With the rating bar left at its default, a rate click takes the high branch. It opens
        // the store page, shows the thanks toast and stores KEY_APP_RATING as true.
        Dialog high = startRating();
        high.findViewById(R.id.rate_button_id).performClick();
        assertEquals("market://details?id=com.galnonia.bestlifequotes", shadowOf(context).getNextStartedActivity().getDataString());
        assertEquals(context.getString(R.string.thankyou_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(isRated());
        // The high branch closes its dialog only after a delay, which idling 1000 ms passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(high.isShowing());

        Dialog low = startRating();
        ((RatingBar) low.findViewById(R.id.ratingBar)).setRating(2);
        low.findViewById(R.id.rate_button_id).performClick();
        assertNull(shadowOf(context).getNextStartedActivity());
        assertTrue(low.findViewById(R.id.feedback_layout).isShown());
        assertEquals(View.GONE, low.findViewById(R.id.rate_button_id).getVisibility());
        ((EditText) low.findViewById(R.id.feedback_editext_id)).setText("More quotes about mornings");
        // Submitting the feedback closes the prompt, records the app as rated, and shows
        // Utils.loadingDialog with the submit message. That dialog closes itself within 2000 ms of
        // looper time.
        low.findViewById(R.id.rating_feedback_submit).performClick();
        assertFalse(low.isShowing());
        assertTrue(isRated());
        assertTrue(Utils.loadingDialog.isShowing());
        assertEquals(context.getString(R.string.rating_submit_toast),
                ((TextView) Utils.loadingDialog.findViewById(R.id.loading_msg)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(Utils.loadingDialog.isShowing());

        // Not now closes the prompt without storing a rating, so the app stays unrated and
        // MainActivity will offer the prompt again.
        Dialog notNow = startRating();
        notNow.findViewById(R.id.rating_notnow).performClick();
        assertFalse(notNow.isShowing());
        assertFalse(isRated());
    }

    @Test
    public void shareFeedbackLinkAndStoreStartTheirIntents() {
        ArticleSourceActivity activity = openArticle(false);
        // shareApp wraps its send intent in a chooser. The inner intent, read from EXTRA_INTENT,
        // carries text that ends in the store details query for the app's package.
        Utils.shareApp(activity);
        Intent share = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galnonia.bestlifequotes"));

        // The feedback email also goes through a chooser. Its inner intent addresses
        // R.string.email_developer and has a mailto: selector, so only apps that handle mail can
        // answer it.
        Utils.sendFeedbackEmail(activity);
        Intent email = shadowOf(context).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {context.getString(R.string.email_developer)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("mailto:", email.getSelector().getDataString());

        Utils.openUrl(activity, URL);
        assertEquals(URL, shadowOf(context).getNextStartedActivity().getDataString());
        // openPlayStore builds a market scheme uri from the package name it is given.
        Utils.openPlayStore(activity, "com.galnonia.bestlifequotes");
        assertEquals("market://details?id=com.galnonia.bestlifequotes", shadowOf(context).getNextStartedActivity().getDataString());

        // A malformed url starts nothing and shows the error_msg toast instead.
        Utils.openUrl(activity, "not a url");
        assertNull(shadowOf(context).getNextStartedActivity());
        assertEquals(context.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogsToastsVibrationFontsAndBackgroundsWork() throws Exception {
        ArticleSourceActivity activity = openArticle(false);
        // createProgressDialog returns a dialog that is already showing.
        ProgressDialog progress = Utils.createProgressDialog(activity);
        assertTrue(progress.isShowing());
        // An empty message makes showLoadingDialog fall back to loading_please_wait. Calling it
        // again with the same dialog and false hides that dialog.
        Dialog loading = Utils.showLoadingDialog(activity, null, true, "");
        assertEquals(context.getString(R.string.loading_please_wait),
                ((TextView) loading.findViewById(R.id.loading_msg)).getText().toString());
        assertTrue(loading.isShowing());
        Utils.showLoadingDialog(activity, loading, false, "");
        assertFalse(loading.isShowing());

        Utils.showToast(context, "Saved", Toast.LENGTH_SHORT);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The toast's text view exists only because TargetSdkToast adds it. The check confirms
        // that showToast set the custom font on that view.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertSame(ResourcesCompat.getFont(context, R.font.custom), message.getTypeface());

        Vibrator vibrator = context.getSystemService(Vibrator.class);
        // vibrateMedium vibrates for 25 ms. With key_vibrate turned off, the last recorded
        // duration must still be 25 after vibrateTick.
        Utils.vibrateMedium(context);
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_vibrate), false).commit();
        Utils.vibrateTick(context);
        assertEquals(25, shadowOf(vibrator).getMilliseconds());

        // wrapHtmlBody points at the limerock font by its asset url. The open on the next line
        // throws if that asset is missing, so the reference is known to resolve.
        assertTrue(Utils.wrapHtmlBody("<p>Hi</p>", 18, "#fff", "#000").contains("file:///android_asset/fonts/limerock.ttf"));
        context.getAssets().open("fonts/limerock.ttf").close();
        // Category images exist for indexes 0 to 4, and index 5 gives null.
        for (int n = 0; n < 5; n++) {
            assertNotNull(Utils.loadCategoryBitmap(context, n));
        }
        assertNull(Utils.loadCategoryBitmap(context, 5));
    }

    /** Starts MainActivity with the app unrated, so it offers the rating prompt. */
    private Dialog startRating() {
        // Clearing preferences removes KEY_APP_RATING, so MainActivity sees the app as unrated and
        // shows the prompt during setup.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A fresh, initialized PreferenceStore over the default preferences, built the same way
     * MainActivity builds it.
     */
    private PreferenceStore prefs() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.initialize();
        return prefs;
    }

    private boolean isRated() {
        // Reads the flag that the rating branches store, false when it was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_APP_RATING", false);
    }
}
