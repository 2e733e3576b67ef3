/*
 * Routes in-app deeplinks (a type plus an id) to the matching screen, or holds one back until the
 * app can show it. openTargetScreen parses a link string, checks its host against the configured
 * deeplink domains, reads the "$type" and "$id" query parameters and hands a DeeplinkData to
 * handleDeeplink, which dispatches by type. Each type handler applies its own readiness test; when
 * that fails the data is parked in the static deeplinkData field, and checkAndActionDeeplink later
 * replays it. Screens are built by TabHandler and shown through FullScreenNavigator, and
 * isOpeningFromDeeplink reports whether a link is still parked.
 */
package com.brideno.refactor.handler;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionDeeplinkContentScreen;
import com.brideno.core.video_tab.VideoDeeplinkContentScreen;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

public class DeeplinkHandler {
    /**
     * The one pending link shared by all static methods; a newer deferred link replaces an older
     * one.
     */
    private static DeeplinkData deeplinkData;

    public static class DeeplinkData {
        private final String id;
        private final String type;
        private final String url;
        /**
         * Mutable unlike the other fields; when true, an invalid link is logged without showing a
         * dialog.
         */
        private boolean isNotification;

        public DeeplinkData(String type, String id, String url) {
            this.id = id;
            this.type = type;
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setNotification(boolean notification) {
            isNotification = notification;
        }
    }

    /**
     * Replays the parked link, if any; the handler it reaches either consumes it through clearData
     * or parks it again.
     */
    public static void checkAndActionDeeplink() {
        if (deeplinkData != null)
            handleDeeplink(deeplinkData);
    }

    /**
     * Types other than the four below fall through the switch without clearing parked data or
     * reporting anything.
     */
    public static void handleDeeplink(DeeplinkData deeplinkData) {
        if (deeplinkData == null)
            return;
        String type = deeplinkData.getType();
        String id = deeplinkData.getId();
        // A link missing either part is reported at once rather than parked.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            handleInvalidDeeplink(deeplinkData);
            return;
        }

        switch (type) {
            case "video":
                handleVideoId(id, deeplinkData);
                break;
            case "collection":
                handleCollectionId(id, deeplinkData);
                break;
            case "template":
                handleTemplateId(id, deeplinkData);
                break;
            case "screen":
                handlePropertyKey(id, deeplinkData);
                break;
        }
    }

    private static void handleVideoId(String videoId, DeeplinkData deeplinkData) {
        // Readiness depends only on the main activity having finished setup, not on the id.
        if (isValidForOpenVideoDetail(videoId)) {
            // A video already in the loaded catalogue opens its detail screen directly; otherwise
            // a content screen is given the id and link URL to load it.
            Video video = LVATabUtilities.vidAppVideos.get(videoId);
            if (video != null) {
                Utilities.showDetailsScreen(video, null);
            } else {
                FullScreenNavigator.open(VideoDeeplinkContentScreen.newInstance(videoId, deeplinkData.getUrl()), "ContentDeeplink");
            }
            // Cleared after either route, so a later replay does not open the video twice.
            clearData();
        } else {
            // Not ready yet: keep the link so checkAndActionDeeplink can retry it.
            DeeplinkHandler.deeplinkData = deeplinkData;
        }
    }

    private static void handleCollectionId(String collectionId, DeeplinkData deeplinkData) {
        if (isValidForOpenCollection(collectionId)) {
            // A known tab opens as a full-screen fragment tagged with its id; an unknown id falls
            // back to a collection content screen that loads from the id and URL.
            Tab tab = LVATabUtilities.vidAppTabs.get(collectionId);
            if (tab != null) {
                LVAFragment fragment = TabHandler.getFragment(collectionId, null, null);
                if (fragment != null) {
                    // Only main tabs get the deeplink flag set on their fragment before opening.
                    if (tab.isMainTab()) {
                        fragment.putOpeningFromDeeplinkFlag();
                    }
                    FullScreenNavigator.open(fragment, collectionId);
                } else
                    handleInvalidDeeplink(deeplinkData);
            } else {
                FullScreenNavigator.open(CollectionDeeplinkContentScreen.newInstance(collectionId, deeplinkData.getUrl()), "ContentDeeplink");
            }
            // Also runs after handleInvalidDeeplink, which clears as well; clearing twice has no
            // further effect.
            clearData();
        } else {
            DeeplinkHandler.deeplinkData = deeplinkData;
        }
    }

    private static void handleTemplateId(String templateId, DeeplinkData deeplinkData) {
        if (isValidForTemplateId(templateId)) {
            // getFragment runs with no tab, so the switch gives a fragment only for templates
            // whose builder copes without one (such as 31, 41 or 19), unless the React Native
            // branch supplies a screen first; otherwise the invalid-link report follows.
            LVAFragment fragment = TabHandler.getFragment(null, templateId, null);
            if (fragment != null)
                FullScreenNavigator.open(fragment, templateId);
            else
                handleInvalidDeeplink(deeplinkData);
            clearData();
        } else {
            DeeplinkHandler.deeplinkData = deeplinkData;
        }
    }

    private static void handlePropertyKey(String propertyKey, DeeplinkData deeplinkData) {
        if (isValidForPropertyKey(propertyKey)) {
            // Property keys are names such as "SearchView", "FilterView" or "NotificationsView";
            // any other name gives null and the invalid-link report.
            LVAFragment fragment = TabHandler.getFragmentProperty(propertyKey, null);
            if (fragment != null)
                FullScreenNavigator.open(fragment, propertyKey);
            else
                handleInvalidDeeplink(deeplinkData);
            clearData();
        } else {
            DeeplinkHandler.deeplinkData = deeplinkData;
        }
    }

    private static boolean isValidForOpenVideoDetail(String videoId) {
        return LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.isDoneSetup;
    }

    private static boolean isValidForOpenCollection(String tabId) {
        return LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.isDoneSetup;
    }

    /**
     * Template links wait until both the tab and video catalogues hold at least one entry.
     */
    private static boolean isValidForTemplateId(String templateId) {
        return LVATabUtilities.vidAppTabs.size() > 0 && LVATabUtilities.vidAppVideos.size() > 0;
    }

    /**
     * Accepts any key, so screen links are never parked.
     */
    private static boolean isValidForPropertyKey(String propertyKey) {
        return true;
    }

    public static void clearData() {
        deeplinkData = null;
    }

    /**
     * For links not marked as notifications, shows a localized alert on the main activity whose OK
     * button only dismisses it; both kinds then add the URL, type and id to the issue report, send
     * a non-fatal exception and clear the parked link.
     */
    private static void handleInvalidDeeplink(DeeplinkData deeplinkData) {
        try {
            if (!deeplinkData.isNotification) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.invalid_deeplink_message)))
                        .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null);
                builder.create().show();
                IssueLoggingReport.addLoggingError("From", "Deeplink");
            } else {
                IssueLoggingReport.addLoggingError("From", "Notification");
            }
            IssueLoggingReport.addLoggingError("URL", deeplinkData.getUrl());
            IssueLoggingReport.addLoggingError("Type", deeplinkData.getType());
            IssueLoggingReport.addLoggingError("Id", deeplinkData.getId());
            IssueLoggingReport.logReportIssue(new NonFatalException("invalid deeplink"));
            clearData();
        } catch (Throwable ignored) {
            // failures while showing the dialog or reporting are ignored
        }
    }

    /**
     * True only while a link is parked, waiting for the app to become ready.
     */
    public static boolean isOpeningFromDeeplink() {
        return deeplinkData != null;
    }

    /**
     * Returns whether a link was recognised and passed on; a null or empty link gives false
     * without parsing.
     */
    public static boolean openTargetScreen(String link, ConditionFunction conditionFunction) {
        if (!TextUtils.isEmpty(link)) {
            if (!goToTarget(Uri.parse(link), link, conditionFunction)) {
                // Retry with '$' percent-encoded so the "$type" / "$id" query parameters can be read
                return goToTarget(Uri.parse(link.replace("$", Uri.encode("$"))), link, conditionFunction);

            } else return true;
        }

        return false;
    }

    /**
     * Returns true once a matching link is dispatched, even if the target later proves invalid,
     * since the handlers report that themselves.
     */
    private static boolean goToTarget(Uri uri, String link, ConditionFunction conditionFunction) {
        String host = uri.getHost();
        String deepLinkingDefaultDomain, deepLinkingAlternateDomain;

        // Loaded app properties take precedence; before they arrive, the domains come from values
        // kept in shared preferences.
        if (LVATabUtilities.appProperties != null && !LVATabUtilities.appProperties.isEmpty()) {
            deepLinkingDefaultDomain = LVATabUtilities.getAppProperty("DeepLinkingDefaultLinkDomain", "");
            deepLinkingAlternateDomain = LVATabUtilities.getAppProperty("DeepLinkingAlternateLinkDomain", "");
        } else {
            deepLinkingDefaultDomain = SharedPreferences.getDeeplinkDefaultDomain();
            deepLinkingAlternateDomain = SharedPreferences.getDeeplinkAlternateDomain();
        }


        // The host is matched case-insensitively against either domain; a link without one is no
        // link.
        if (host != null && (host.equalsIgnoreCase(deepLinkingAlternateDomain)
                || host.equalsIgnoreCase(deepLinkingDefaultDomain))) {

            // The parameter names include the literal '$'.
            String contentType = uri.getQueryParameter("$type");
            String contentId = uri.getQueryParameter("$id");

            if (!TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(contentId)) {

                // A null condition accepts every link; otherwise the caller's check on id and type
                // can veto dispatch and yield false.
                if (conditionFunction == null || conditionFunction.isSatisfied(contentId, contentType)) {
                    // The unencoded original link is kept as the URL even when the encoded retry
                    // matched.
                    DeeplinkHandler.DeeplinkData deeplinkData = new DeeplinkHandler.DeeplinkData(contentType, contentId, link);
                    // Links arriving here are marked as notifications, so an invalid one is logged
                    // without a dialog.
                    deeplinkData.setNotification(true);
                    DeeplinkHandler.handleDeeplink(deeplinkData);
                    return true;
                }
            }
        }

        return false;
    }
}
