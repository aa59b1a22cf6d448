/*
 * Static helpers used across the app's screens: analytics logging, vibration, toasts and dialogs,
 * text and HTML formatting, asset and URL building, connectivity checks, and intents for the
 * store, email, sharing and the browser. Most methods catch any exception and pass it to
 * logException, so the caller gets a fallback value or nothing happens, instead of a crash. The
 * rating flow is the longest chain: showRatingIfNeeded checks MainActivity.isRatingPending and
 * connectivity, then showRatingDialog builds a dialog whose buttons call openPlayStore, markRated,
 * showLoadingDialog, dismissSafely and logEvent. Two static fields are shared state:
 * DEFAULT_DELAY_MS sets the deferred rating delay, and loadingDialog carries the feedback dialog
 * from one call to the next.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.bestlifequotes.R;
import com.galnonia.bestlifequotes.activities.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class Utils {
    /**
     * Delay used by showRatingIfNeeded when the caller is not MainActivity; it is public and
     * mutable, so changing it affects later calls.
     */
    public static int DEFAULT_DELAY_MS = 500;
    /**
     * Shared between showRatingDialog's feedback button, which creates or reuses it, and the
     * delayed task that later hides it, so one instance is reused across submissions.
     */
    public static Dialog loadingDialog;

    public static String encodedKeyValue = "Z3ZhcHBzZ3ZhcHBzMTIzNA==";

    /**
     * Builds a bundle with "ACTIVITY" set to screen plus one caller-chosen key/value pair. For
     * example, the rating dialog logs event "EVENT" with ACTIVITY "Utils" and RATING_TAP set to
     * "TRUE", "LOW" or "LATER".
     */
    public static void logEvent(FirebaseAnalytics firebaseAnalytics, String screen, String event, String keyValue, String value){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ACTIVITY", screen);
            bundle.putString(keyValue, value);
            // A null analytics instance drops the event quietly, and the bundle is still built.
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(event, bundle);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Sends the caller's bundle as the event. A null analytics instance skips sending.
     */
    public static void logAnalyticsEvent(FirebaseAnalytics firebaseAnalytics, Context context, String event, Bundle bundle) {
        try {
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(event, bundle);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Stores KEY_APP_RATING as true through the store's editor and commits it at once; a null
     * store does nothing.
     */
    public static void markRated(PreferenceStore prefs) {
        try {
            if (prefs != null) {
                prefs.editor.putBoolean("KEY_APP_RATING", true);
                prefs.editor.commit();
            }
        } catch (Exception e) {
            logException(e);
        }
    }
    /**
     * Does nothing unless MainActivity.isRatingPending is set and a network is reported.
     * showRatingDialog clears that flag, so a successful display happens only once per pending
     * request.
     */
    public static void showRatingIfNeeded(final Activity activity, final PreferenceStore prefs, final ProgressDialog dialog, final FirebaseAnalytics firebaseAnalytics) {
        try {
            if (MainActivity.isRatingPending) {
                if (isNetworkAvailable(activity)) {

                    // The host is matched by simple class name. MainActivity gets the dialog at
                    // once, and any other activity waits DEFAULT_DELAY_MS (500 ms unless changed).
                    if (activity.getClass().getSimpleName().equals("MainActivity")) {
                       showRatingDialog(activity,prefs,dialog, firebaseAnalytics);
                    } else {
                        // new Handler() binds to the calling thread's Looper, so this method must
                        // run on a thread that has one, normally the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRatingDialog(activity,prefs,dialog, firebaseAnalytics);
                            }
                        }, DEFAULT_DELAY_MS);
                    }
                }

            }
        } catch (Exception e) {
            logException(e);
        }
    }
    /**
     * Restyles the toast's built-in message TextView with the app's custom font before showing it.
     * If any step throws, the exception is logged and no toast appears.
     */
    public static void showToast(Context context, String msg, int duration) {
        try {
            Toast toast = Toast.makeText(context, msg, duration);
            TextView toastMessage = toast.getView().findViewById(android.R.id.message);
            Typeface typeface = ResourcesCompat.getFont(context, R.font.custom);
            toastMessage.setTypeface(typeface);
            toast.show();
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    /**
     * The vibrate setting is read from the default shared preferences; a missing value counts as
     * enabled, so a fresh install vibrates. This variant buzzes for 25 ms, and vibrateTick uses 4
     * ms for a lighter tap.
     */
    public static void vibrateMedium(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean canVibrate = prefs.getBoolean(
                    context.getString(R.string.key_vibrate),
                    true
            );

            if (canVibrate) {
                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(25L);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void vibrateTick(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean canVibrate = prefs.getBoolean(context.getString(R.string.key_vibrate), true);
            if (canVibrate) {
                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(4L);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    // Basic exception logger
    public static void logException(Exception e) {
        Log.e("Life Quotes","Exception: ", e);
    }

    /**
     * Prefixes a "0" to any value below 10, so 7 gives "07" and 12 stays "12".
     */
    public static String padTwoDigits(int num) {
        if(num >= 10) {
            return String.valueOf(num);
        } else {
            return "0" + num;
        }
    }
    /**
     * The dialog is shown first and configured afterwards. If show() fails with BadTokenException
     * because the window is gone, the exception is logged and the dialog is still set up and
     * returned.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Utils.logException(e);
        }
        // Not cancelable, so the user cannot dismiss it with back; the caller must close it, for
        // example through dismissSafely.
        progressDialog.setCancelable(false);
        // The window background is made transparent, so only the custom layout's drawing is
        // visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.my_progress);
        return progressDialog;
    }

    /**
     * Null or empty input gives an empty SpannableString rather than null. API 24 and later use
     * the flagged overload in legacy mode, and older versions use the single-argument form.
     */
    public static Spanned fromHtmlCompat(String html) {
        if (TextUtils.isEmpty(html)) return new SpannableString("");
        return (Build.VERSION.SDK_INT >= 24)
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html);
    }

    /**
     * Points into the backgrounds folder of the app's assets and appends ".jpg", so the caller
     * passes the bare name without an extension.
     */
    public static Uri assetBackgroundUri(String bgImage) {
        return Uri.parse("file:///android_asset/backgrounds/" + bgImage + ".jpg");
    }

    /**
     * Opens "bg/category_" plus the index plus ".jpg" from assets, for example index 3 reads
     * bg/category_3.jpg. A missing asset returns null, and try-with-resources closes the stream
     * either way.
     */
    public static Bitmap loadCategoryBitmap(Context context, int catIndex) {
        AssetManager am = context.getAssets();
        try (InputStream in = am.open("bg/category_" + catIndex + ".jpg")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns numToPick distinct ids from a fixed table of eight, in random order, joined by
     * commas, for example "1145,1140,1147" for 3. Duplicate draws are discarded and retried, so
     * the loop ends only when numToPick is at most 8. A value of zero or less gives "".
     */
    public static String pickRandomIds8(int numToPick) {
            ArrayList<Integer> bgList = new ArrayList<>();
        try {
            int[] bgIds = new int[] {1140, 1141, 1143, 1144, 1145, 1146, 1147, 1148};
            ArrayList<Integer> usedIndices = new ArrayList<>();

            while (usedIndices.size() < numToPick) {
                int randomIndex = new Random().nextInt(8);
                if (!usedIndices.contains(randomIndex)) {
                    usedIndices.add(randomIndex);
                    bgList.add(bgIds[randomIndex]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  TextUtils.join(",", bgList);
    }
    /**
     * Same draw-without-repeats scheme as pickRandomIds8, over a table of sixteen ids; numToPick
     * must be at most 16 for the loop to finish.
     */
    public static String pickRandomIds16(int numToPick) {
        ArrayList<Integer> bgList = new ArrayList<>();
        try {
            int[] bgIds = new int[] {1150, 1157, 1164, 1167, 1168, 1173, 1174, 1178, 1183, 1185, 1186, 1187, 1192, 1193, 1194, 1196};
            ArrayList<Integer> usedIndices = new ArrayList<>();

            while (usedIndices.size() < numToPick) {
                int randomIndex = new Random().nextInt(16);
                if (!usedIndices.contains(randomIndex)) {
                    usedIndices.add(randomIndex);
                    bgList.add(bgIds[randomIndex]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  TextUtils.join(",", bgList);
    }
    /**
     * Same scheme over a table of thirty-four ids; numToPick must be at most 34 for the loop to
     * finish.
     */
    public static String pickRandomIds34(int numToPick) {
        ArrayList<Integer> bgList = new ArrayList<>();
        try {
            int[] bgIds = new int[] {1152, 1153, 1154, 1155, 1156, 1158, 1159,
                    1160, 1161, 1162, 1163, 1165, 1166, 1170, 1171, 1172, 1175, 1176,
                    1177, 1179, 1180, 1181, 1182, 1184, 1197, 1201, 1202, 1203, 1204,
                    1205, 1206, 1207, 1208, 1209};
            ArrayList<Integer> usedIndices = new ArrayList<>();

            while (usedIndices.size() < numToPick) {
                int randomIndex = new Random().nextInt(34);
                if (!usedIndices.contains(randomIndex)) {
                    usedIndices.add(randomIndex);
                    bgList.add(bgIds[randomIndex]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  TextUtils.join(",", bgList);
    }


    public static String buildBackgroundUrl(String bgImage) {
        // Appends the name to a fixed media base address. trim() only strips whitespace at the
        // ends, which here means trailing whitespace of bgImage.
        return ("https://media-bucket.example/"+bgImage).trim();
    }


    /**
     * Steps the size up by 3 for every full 3 units of f, from a base of 15. For example f = 7
     * gives 15 + 2*3 = 21, and f from 0 to 2 gives 15.
     */
    public static float computeFontSize(int f) {
        try {
            int temp = 15 + (f / 3) * 3;
            return (temp == 15) ? 15 : temp;
        } catch (Exception e) {
            logException(e);
        }
        return 15;
    }

    /**
     * progress/10 is integer division, done before the conversion to float, and the result is then
     * divided by 10 and formatted with one decimal in the default locale. For example 47 gives 4,
     * then 0.4, then "0.4", and 100 gives "1.0".
     */
    public static String formatRating(int progress) {
        try {
            float division = (progress/10);
            return String.format("%.1f",(division)/10);
        } catch (Exception e) {
            logException(e);
        }
        return "1.0";
    }

    /**
     * Adds <body> and </body> only when they are absent, checking a lowercased copy so tags in any
     * case count as present. A style block that loads the bundled font and applies the given size,
     * colours and justified text is always placed in front.
     */
    public static String wrapHtmlBody(String content, float fontSize, String bgColor, String textColor) {
        String beforeBody = "", afterBody = "";
        if(!content.toLowerCase().contains("<body>")) {
            beforeBody = "<body>";
        }

        if(!content.toLowerCase().contains("</body")) {
            afterBody = "</body>";
        }
        String style = "<style type=\"text/css\">@font-face {" +
                "font-family: CustomFont;" +
                "src: url(\"file:///android_asset/fonts/limerock.ttf\")" +
                "}" +
                "body {" +
                "font-family: CustomFont; " +
                "text-align: justify; " +
                "line-height: 25px; " +
                "font-size: " + fontSize + "px; " +
                "background-color: " + bgColor + "; " +
                "color: " + textColor +
                ";}" +
                "</style>";

        try {
            return style + beforeBody + content + afterBody;
        } catch (Exception e) {
            logException(e);
            return beforeBody + content + afterBody;
        }

    }

    /**
     * Converts 24-hour "HH:mm" text to 12-hour form with an AM/PM marker, for example "14:05"
     * gives "02:05 PM" in an English locale. Null or unparsable input returns "".
     */
    public static String formatTime(String dateInString) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
        if(dateInString != null) {
            try {
                return sdf2.format(sdf.parse(dateInString));
            } catch (Exception e) {
                logException(e);
            }
        }
        return "";
    }


    /**
     * Dismisses only when the dialog exists and is currently showing; any exception from
     * dismissing, for example when its window is gone, is logged and swallowed.
     */
    public static void dismissSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * On API 23 and later, the active network counts only if its capabilities include Wi-Fi,
     * cellular, Ethernet or Bluetooth transport. A network with none of these, or no active
     * network, returns false. Older versions rely on NetworkInfo.isConnected. Any exception also
     * gives false, without logging.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                Network net = manager.getActiveNetwork();
                if (net == null) return false;
                NetworkCapabilities caps = manager.getNetworkCapabilities(net);
                return caps != null && (
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                );
            } else {
                NetworkInfo ni = manager.getActiveNetworkInfo();
                return ni != null && ni.isConnected();
            }
        } catch (Exception ignore) { }
        return false;
    }


    /**
     * A null context is dead. A non-Activity context, such as the application context, is always
     * treated as alive. An Activity is alive only while it is neither destroyed nor finishing.
     */
    public static boolean isContextAlive(Context ctx) {
        if (ctx == null) return false;
        try {
            if (ctx instanceof Activity) {
                Activity a = (Activity) ctx;
                return !(a.isDestroyed() || a.isFinishing());
            }
            return true;
        } catch (Exception e) {
            logException(e);
            return false;
        }
    }

    /**
     * Tries the Play Store app through the market scheme first. If no app handles it, it falls
     * back to the web store page. That second startActivity is outside the try, so a failure there
     * reaches the caller.
     */
    public static void openPlayStore(Context context, String packageName) {
        final String MARKET_PREFIX = "market://details?id=";
        final String STORE_PREFIX = "http://play.google.com/store/apps/details?id=";
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(MARKET_PREFIX + packageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            logException(ex);
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(STORE_PREFIX + packageName)
            ));
        }
    }

    /**
     * The email body starts with blank lines, leaving room for the user's message above a block
     * with the app version, OS release and device brand, model and manufacturer.
     */
    public static void sendFeedbackEmail(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            String email = context.getResources().getString(R.string.email_developer);
            String subject = "Feedback for " + context.getResources().getString(R.string.app_name);
            String body = "\n\n\n\n" + "----------------------------------\n"+ "Please keep the following information:" + "\n" + "----------------------------------"+"\n App Version: " + version + "\n" + " OS version: " +
                    Build.VERSION.RELEASE + "\n"  + " " +
                    "Device Brand: " + Build.BRAND + "\n" + " Device Model: " + Build.MODEL + "\n" +
                    " Device Manufacturer: " + Build.MANUFACTURER;

            // The mailto selector limits the chooser to apps that handle email, while the
            // ACTION_SEND intent carries the recipient, subject and body extras.
            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
            selectorIntent.setData(Uri.parse("mailto:"));

            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            emailIntent.setSelector(selectorIntent);

            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));

        } catch (Exception e) {
            // Any failure, including a missing package info or no app to handle the chooser, shows
            // the generic error toast before logging.
            Utils.showToast(context,context.getString(R.string.error_msg), Toast.LENGTH_LONG);
            logException(e);
        }
    }

    /**
     * Null or empty input is ignored without feedback. A string that URLUtil rejects shows the
     * error toast. A launch failure also shows the toast, but unlike the other branches it is not
     * logged.
     */
    public static void openUrl(Context context, String ourl) {
        try {
            if(ourl != null && !ourl.isEmpty()) {
                if(URLUtil.isValidUrl(ourl)) {
                    Uri uriUrl = Uri.parse(ourl);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    context.startActivity(launchBrowser);
                } else {
                    Utils.showToast(context,context.getString(R.string.error_msg), Toast.LENGTH_LONG);
                }

            }
        } catch (Exception e) {
            Utils.showToast(context,context.getString(R.string.error_msg), Toast.LENGTH_LONG);
        }

    }


    /**
     * readLine drops line terminators, so lines are joined with nothing between them, for example
     * "a\nb" gives "ab". On an IOException the text read so far is returned. Closing the reader
     * also closes the given stream.
     */
    public static String readStream(InputStream is) {
        StringBuffer response = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    /**
     * Creates a dialog when none is passed and always returns that instance, so callers keep the
     * result and pass it back, as the rating feedback flow does through loadingDialog. An empty
     * msg is replaced by the standard loading text, and a null msg throws, which is logged and
     * leaves the dialog unchanged.
     */
    public static Dialog showLoadingDialog(Activity activity, Dialog dialog, boolean isLoading, String msg) {
        try {
            if (dialog == null) {
                dialog = new Dialog(activity);
            }
            if(!isLoading) {
                dialog.dismiss();
            }
            if(msg.isEmpty()) {
                msg = activity.getResources().getString(R.string.loading_please_wait);
            }

            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            TextView et = dialog.findViewById(R.id.loading_msg);
            et.setText(msg);
            // Shows only when loading, not already visible and the activity is not finishing. When
            // not loading, a dialog still visible is dismissed here.
            if (isLoading && !dialog.isShowing() && !activity.isFinishing()) dialog.show();
            else if (dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            logException(e);
        }
        return  dialog;
    }


    /**
     * Shows a waiting toast first, then opens a chooser for a plain-text message with the app name
     * and its store link built from the package name. A failure shows the email_not_found toast
     * and is logged.
     */
    public static void shareApp(Context context) {
        try {
            Utils.showToast(context,context.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            final String appPackageName = context.getPackageName();
            final String subject = context.getString(R.string.app_name) + " App in town!";
            final String shareMessage = "Hi! Take a look at this amazing app " + context.getResources().getString(R.string.app_name) + ". It's a great app and Its free!! You should get it too.\n\n"+"https://play.google.com/store/apps/details?id=" + appPackageName;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            context.startActivity(Intent.createChooser(shareIntent,
                    context.getResources().getString(R.string.share_via)));
        } catch (Exception e) {
            Utils.showToast(context,context.getString(R.string.email_not_found), Toast.LENGTH_SHORT);
            logException(e);
        }
    }

    public static void showRatingDialog(Activity context, PreferenceStore prefs, ProgressDialog dialog, FirebaseAnalytics firebaseAnalytics) {
        try {
            final Resources resources = context.getResources();
            // The one-element array lets the anonymous listeners update the rating. It starts at
            // 5, so pressing OK without touching the bar counts as a high rating and goes to the
            // store.
            final float rating[] = new float[]{5};
            final RatingBar ratingBar;
            final Dialog ratingDialog = new Dialog(context);
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.setContentView(R.layout.dialog_rating);
            ratingDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            ratingDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
            final String packname = context.getPackageName();
            final MaterialButton rateNotnow = ratingDialog.findViewById(R.id.rating_notnow);
            rateNotnow.setVisibility(View.VISIBLE);
            final EditText et = ratingDialog.findViewById(R.id.feedback_editext_id);
            final TextView titleTxt = ratingDialog.findViewById(R.id.title_txt);
            titleTxt.setText("Like our App ?");
            final TextView titleTxtMsg = ratingDialog.findViewById(R.id.title_msg);
            final LinearLayout feedback_layout = ratingDialog.findViewById(R.id.feedback_layout);
            final LinearLayout feedback_layout_submit = ratingDialog.findViewById(R.id.feeback_layout_submit);
            final LinearLayout rating_layout = ratingDialog.findViewById(R.id.rate_submit_layout);
            final AppCompatImageView emoji_image = ratingDialog.findViewById(R.id.emoji);
            final MaterialButton rating_feedback_submit = ratingDialog.findViewById(R.id.rating_feedback_submit);
            final TextView text_pls_tell = ratingDialog.findViewById(R.id.text_please_tell_id);
            final MaterialButton rating_ok_button = ratingDialog.findViewById(R.id.rate_button_id);
            ratingBar = ratingDialog.findViewById(R.id.ratingBar);
            // Only records the latest value; the decision is made when OK is pressed.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float value, int star, boolean fromUser) {
                    rating[0] = value;

                }
            });

            rating_ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.vibrateTick(context);
                    // A rating of 3 or less switches the same dialog to feedback mode. The title
                    // and message change, the feedback input and submit row appear, OK is hidden
                    // and the bar is disabled, so the rating can no longer change. Above 3 goes to
                    // the store.
                    if (rating[0] <= 3) {
                        titleTxt.setText(resources.getString(R.string.feedback_txt1));
                        String unformatedMsg = resources.getString(R.string.feedback_txt2);
                        titleTxtMsg.setText(String.format(unformatedMsg, resources.getString(R.string.app_name)));
                        titleTxtMsg.setGravity(Gravity.CENTER);
                        titleTxt.setTextColor(context.getResources().getColor(R.color.rating_color1));
                        text_pls_tell.setVisibility(View.VISIBLE);
                        feedback_layout.setVisibility(View.VISIBLE);
                        feedback_layout_submit.setVisibility(View.VISIBLE);
                        rating_ok_button.setVisibility(View.GONE);
                        ratingBar.setClickable(false);
                        ratingBar.setEnabled(false);

                    } else {
                        openPlayStore(context,packname);
                        // Dismiss the dialog after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ratingDialog.dismiss();
                            }
                        }, 1000);
                        markRated(prefs);
                        showToast(context, resources.getString(R.string.thankyou_toast), Toast.LENGTH_LONG);
                        logEvent(firebaseAnalytics, "Utils", "EVENT", "RATING_TAP", "TRUE");
                    }
                    EventTracker.onUserAction();
                }
            });

            // The text is read, but only the loading dialog, the rated flag and the "LOW" event
            // follow. The rating dialog closes at once. After 2000 ms the shared loadingDialog is
            // hidden and the caller's ProgressDialog is dismissed, if it exists and is showing.
            rating_feedback_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.vibrateTick(context);
                    String etString = et.getText().toString();
                    loadingDialog = Utils.showLoadingDialog(context, loadingDialog, true, resources.getString(R.string.rating_submit_toast));
                    markRated(prefs);
                    ratingDialog.dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showLoadingDialog(context, loadingDialog, false,"");
                            Utils.dismissSafely(dialog);
                        }
                    }, 2000);
                    logEvent(firebaseAnalytics, "Utils", "EVENT", "RATING_TAP", "LOW");
                    EventTracker.onUserAction();
                }
            });

            // Closes the dialog without marking it as rated, so KEY_APP_RATING stays unset.
            rateNotnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.vibrateTick(context);
                    ratingDialog.dismiss();
                    logEvent(firebaseAnalytics, "Utils", "EVENT", "RATING_TAP", "LATER");
                    EventTracker.onUserAction();
                }
            });
            // Back or an outside tap can cancel the dialog only when it is hosted by MainActivity;
            // elsewhere the user must use one of its buttons.
            ratingDialog.setCancelable(context.getClass().getSimpleName().equals("MainActivity"));
            ratingDialog.show();
            // The pending flag is cleared only after show() succeeds. If building or showing the
            // dialog throws, the flag stays set and a later showRatingIfNeeded call tries again.
            MainActivity.isRatingPending = false;
        } catch (Exception e) {
            logException(e);
        }
    }

}
