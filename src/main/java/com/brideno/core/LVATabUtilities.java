/*
 * Holds static state shared across the app: the application context, the main activity, the
 * catalogue's videos, tabs, properties and translations, and the ids of special tabs. It also
 * offers the helpers that read that state. Missing keys fall back to the given text, to "" or to a
 * caller's default. Helpers for resources, screen metrics and the app id need context set first.
 * Navigation helpers prefer mainActivity and fall back to context. The server refresh asks which
 * products the customer owns, writes the answer into the billing products and then refreshes the
 * purchase state.
 */
package com.brideno.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.helper.Config;
import com.brideno.helper.DataProvider;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.usecase.request.RequestUseCase;
import com.brideno.utilities.IssueLoggingReport;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONArray;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's shared state (the catalogue loaded at start, the activity, the request queue) and the
 * small helpers every screen uses.
 */
public class LVATabUtilities {
    /**
     * Must be set before getLocalizedString(int), getAppId, the size helpers and the Google Play
     * links run, since they use it without a null check; the network helpers treat null as
     * offline.
     */
    public static Context context;
    /**
     * May be null: hideKeyboard then does nothing and startView starts activities through context
     * instead.
     */
    public static MainActivity mainActivity;

    /**
     * Keyed by video id; Product.includesItem and Video.getPreviewVideo look videos up here.
     */
    public static Map<String, Video> vidAppVideos = new HashMap<>();
    /**
     * Keyed by tab id; Product.includesItem reads a tab's source product ids from here.
     */
    public static Map<String, Tab> vidAppTabs = new HashMap<>();
    /**
     * May be set to null; getAppProperty then treats every key as missing.
     */
    public static Map<String, String> appProperties = new HashMap<>();
    /**
     * Maps a text to its translation; a missing or empty entry leaves the text untranslated.
     */
    public static Map<String, String> localizedStrings = new HashMap<>();
    public static List<Tab> mainTabs;

    public static RequestQueue volleyRequestQueue;

    public static String productBeingPurchased;
    public static String searchTabId;
    public static String myLibraryTabId;
    /** Ids of the items offered as a free preview. */
    public static Collection<String> previewItems = new HashSet<>();

    //region texts and properties

    /** The translation the catalogue gives for an English text, or the text itself. */
    public static String getLocalizedString(String text) {
        // A null text returns "" before any lookup, so null never reaches the map.
        if (text == null) {
            return "";
        }
        String localized = localizedStrings == null ? null : localizedStrings.get(text);
        // Example: with {"Accept": "Aceptar"}, "Accept" gives "Aceptar"; a text with no entry, or
        // one mapped to "", comes back unchanged.
        return TextUtils.isEmpty(localized) ? text : localized;
    }

    public static String getLocalizedString(int resId) {
        // Looks the resource's string up as a key, so a catalogue entry must match that string
        // exactly as the resources give it.
        return getLocalizedString(context.getString(resId));
    }

    /** An app property of the catalogue, "" when missing. */
    public static String getAppProperty(String key) {
        String value = appProperties == null ? null : appProperties.get(key);
        return value == null ? "" : value;
    }

    public static String getAppProperty(String key, String defaultValue) {
        String value = getAppProperty(key);
        // An empty value counts as missing too, so a property stored as "" returns defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** Where the catalogue's content comes from: "VHX", "Pivotshare", "Kajabi", "Uscreen", ... */
    public static String getDataSource() {
        return getAppProperty("DataSource");
    }

    public static String getAppId() {
        return context.getString(R.string.app_id);
    }

    public static String getSourceChannelId() {
        return getAppProperty("SourceChannelId");
    }

    public static String getUrlPDF(String url) {
        return Config.getThumbnailURI(url);
    }
    //endregion

    //region sizes and fonts

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 4.5dp at density 2.0 gives 9, and 1.3dp at density 1.5
        // gives 1.95, which rounds to 2.
        return Math.round(dp * getScreenDensity());
    }

    public static float getScreenDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static Typeface getDefaultFont() {
        return FontHandler.getTypeface(0);
    }

    /** The titles' font. */
    public static Typeface getCustomFont1() {
        return FontHandler.getTypeface(1);
    }
    //endregion

    //region network

    public static boolean isConnected() {
        // No active network, or a missing context, counts as not connected.
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = activeNetwork();
        // A cellular or any other non-Wi-Fi connection gives false even while connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which both callers treat as
        // offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean checkGooglePlayAvailable() {
        // Any result other than SUCCESS, such as a service that needs an update, counts as
        // unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
    //endregion

    //region navigation and input

    public static void hideKeyboard() {
        if (mainActivity == null) {
            return;
        }
        // Uses the focused view's window token; with nothing focused, the decor view's token still
        // identifies the activity's window.
        View view = mainActivity.getCurrentFocus();
        if (view == null) {
            view = mainActivity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        startView(Uri.parse(url));
    }

    public static void openAppInGooglePlay() {
        // The market scheme opens the app's own store page; when nothing handles it, startView
        // logs the failure.
        startView(Uri.parse("market://details?id=" + context.getPackageName()));
    }

    public static void openMySubscriptionsInGooglePlay() {
        // Opens the store's subscription management page for this package through startView.
        startView(Uri.parse("https://play.google.com/store/account/subscriptions?package=" + context.getPackageName()));
    }

    /**
     * Prefers the main activity so the view opens in its task; starting an activity from a plain
     * context needs FLAG_ACTIVITY_NEW_TASK. When no app can open the uri, the
     * ActivityNotFoundException is logged, not thrown.
     */
    private static void startView(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            if (mainActivity != null) {
                mainActivity.startActivity(intent);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            IssueLoggingReport.logReportIssue(e);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** The clear icon shows while the field holds text and empties it on tap. */
    public static void setUpInputEdt(EditText editText, ImageView clearButton) {
        if (editText == null || clearButton == null) {
            return;
        }
        // Sets the starting visibility from the current text, because the watcher only fires on
        // later changes.
        clearButton.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        // Emptying the field fires afterTextChanged, which then hides the button.
        clearButton.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clear tap, recomputes visibility from the resulting
                // length.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The switch shows the password in clear text while it is on. */
    public static void setUpShowPasswordButton(SwitchCompat switchShowPassword, EditText password, int color) {
        if (switchShowPassword == null || password == null) {
            return;
        }
        // Only the thumb is tinted; the track is left as it is.
        switchShowPassword.getThumbDrawable().setTint(color);
        switchShowPassword.setOnCheckedChangeListener((button, checked) -> {
            // Switches between the visible and masked password variations of plain text;
            // setSelection then puts the cursor after the last character so typing continues at
            // the end.
            password.setInputType(InputType.TYPE_CLASS_TEXT | (checked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            password.setSelection(password.length());
        });
    }

    public static boolean isEmailValid(CharSequence email) {
        // A null or empty input is rejected before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    //endregion

    //region screens

    public static void playVideoFromFile(Video video, String source) {
        // The player reads a downloaded video from its file (ExoPlayerHandler checks the download).
        PreviewVideoActivity.play(mainActivity, source, video.getVideoId(), video.getTabId());
    }

    public static boolean purchaseScreenAlreadyLoaded() {
        return FullScreenNavigator.isTypeCurrentFragmentInstanceof(FullScreenPurchaseScreen.class);
    }

    /** The purchase screen opened over the welcome purchase options of the start. */
    public static boolean welcomeScreenAlreadyLoaded() {
        // Needs both the purchase screen on top and a fragment registered under that tag; either
        // one alone gives false.
        return purchaseScreenAlreadyLoaded() && FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast") != null;
    }

    public static void showPurchaseOption(Video video) {
        if (video != null) {
            // A null video is ignored; otherwise the purchase screen opens for item type "video"
            // with the video's id.
            Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
        }
    }
    //endregion

    //region customer data from the server

    public static void setCurrentMonthEvents(List<WatchedResponse> events) {
        DataProvider.getProvider().setWatchedEvents(events);
    }

    /**
     * Asks the server which products the signed-in customer owns outside Google Play (bought on the
     * web, rented) and marks them, then refreshes the locks.
     */
    public static void updateRentalIAPStatusesFromVidappServer() {
        String customerId = Utilities.getExternalCustomerID();
        // Without a customer id or a connection no request is made, and the products keep their
        // earlier external flags.
        if (TextUtils.isEmpty(customerId) || !isConnected()) {
            return;
        }
        String url = IntegrationVidApp.apiBaseURL + getAppId() + "/customers/" + customerId + "/products";
        JsonObjectRequest request = new JsonObjectRequest(url, null, response -> {
            // A missing SourceProductIds array leaves the set empty, which clears every product's
            // external flag in the loop below.
            JSONArray owned = response.optJSONArray("SourceProductIds");
            Set<String> ids = new HashSet<>();
            for (int i = 0; owned != null && i < owned.length(); i++) {
                ids.add(owned.optString(i));
            }
            // Every catalogue product is updated, not only the listed ones, so ownership that is
            // absent from the response is set to false.
            for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
                // Matches on the source product id, not the catalogue product id.
                product.setPurchasedExternal(ids.contains(product.getSourceProductId()));
            }
            // Runs once all the flags are set, so the refresh sees the complete result.
            Utilities.updatePurchasedValuesAndRefresh();
        }, IssueLoggingReport::logReportIssue) {
            @Override
            public Map<String, String> getHeaders() {
                // Replaces Volley's empty header map with RequestUseCase's default headers.
                return RequestUseCase.getDefaultHeaders();
            }
        };
        // Caching is off, so each call reads current ownership rather than an earlier response.
        request.setShouldCache(false);
        RequestUseCase.requestQueue().add(request);
    }
    //endregion
}
