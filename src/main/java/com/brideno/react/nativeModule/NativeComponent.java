/*
 * Exposes native app features to React Native: each @ReactMethod reads the static catalogue maps
 * LVATabUtilities.vidAppVideos and vidAppTabs, or another app-wide helper. It converts the results
 * to bridge maps and arrays through NativeComponentHelper and answers through a JS callback or a
 * Promise. Calls that touch the screen, such as navigation, dialogs and players, are posted with
 * runOnUiThread on LVATabUtilities.mainActivity, so that activity must be set before they are
 * called. State shared across calls includes the static promiseBilling, which the billing flow
 * settles later, and the static poolAudioListenerFromRN set. Downloads, favourites and watchlist
 * calls delegate to singleton helpers, and some of them announce changes through
 * LVARNEventEmitter.
 */
package com.brideno.react.nativeModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactNoCrashSoftException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.File;
import com.brideno.core.IItem;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.api.request.AutoRetryGettingEventsSingletonRequest;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.PurchaseHandler;
import com.brideno.core.purchase_screen.SignInInsideTabLayout;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Config;
import com.brideno.helper.DataProvider;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.SignOutHandler;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.react.DayFragment;
import com.brideno.react.PDFRNScreen;
import com.brideno.react.RNSignInFragment;
import com.brideno.react.SignUpScreen;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.core.data.TabHelper;
import com.brideno.refactor.customView.AddedToPlayListToast;
import com.brideno.refactor.customView.LVADialog;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;
import com.brideno.refactor.download.usecase.GettingAllDownloadItemUseCase;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.fragment.ShowListVideosFilterFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.brideno.refactor.search.SearchHelper;
import com.brideno.refactor.search.SearchParam;
import com.brideno.refactor.usecase.data.BodyGettingFiles;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import io.reactivex.observers.DisposableObserver;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One bridge module whose JS-visible name is chosen by whoever constructs it, so the same class
 * can be registered under more than one name.
 */
public class NativeComponent extends ReactContextBaseJavaModule {
    /**
     * Returned by getName; JS looks the module up by this string.
     */
    private final String name;

    /**
     * Kept in a field so that the observer's onComplete in getDataList("audioDownloads") can
     * dispose the use case after it has emitted.
     */
    GettingAllAudioDownloadItemUseCase audioDownloadUseCase;
    GettingAllDownloadItemUseCase downloadItemUseCase;
    /**
     * Created on the first signIn call and reused by later ones.
     */
    private LoginCustomer loginCustomer;

    /**
     * Built lazily by saveSchedule, and the same instance is executed again on every later call.
     */
    private AutoRetryGettingEventsSingletonRequest gettingEventsRequest;
    /**
     * Handles the month's events after saveSchedule. A 200 response with a body replaces the
     * current month's events and refreshes in-app notifications, then returns. Any other outcome
     * is logged as a non-fatal issue.
     */
    private Callback<EventsResponse> callbackEventRequest = new Callback<EventsResponse>() {

        @Override
        public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
            // Only exactly 200 counts as success here. A 201 or 204, even with a body, falls
            // through to the logging below.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                if (response.body() != null) {
                    LVATabUtilities.setCurrentMonthEvents(response.body().events);
                    ScheduleNotification.setNotificationInApp();
                    return;
                }
            }
            // Reached for a non-200 code or a 200 with a null body; the call is recorded before
            // the report so the report carries its details.
            IssueLoggingReport.addLoggingError(call);
            IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));

        }

        @Override
        public void onFailure(Call<EventsResponse> call, Throwable t) {
            IssueLoggingReport.addLoggingError(call);
            IssueLoggingReport.logReportIssue(t);
        }
    };
    /**
     * Static so the billing code can resolve or reject the JS promise after the purchase flow
     * ends. Each payment call overwrites it, so only the latest caller's promise is kept.
     */
    public static Promise promiseBilling;
    /**
     * Volley listener passed by addVideoToFavorites and addTabToFavorites. On a successful
     * response it broadcasts a favourites refresh; the error listener passed alongside it is null.
     */
    private final com.android.volley.Response.Listener<FavouritesResponse> favouritesResponseListener = new com.android.volley.Response.Listener<FavouritesResponse>() {
        @Override
        public void onResponse(FavouritesResponse response) {
            SendBroadcast.refreshFavourite();
        }
    };
    /**
     * Retrofit callback for favourite deletion. onResponse does not check the status code, so even
     * an error response triggers the refresh broadcast, while transport failures are ignored.
     */
    private final Callback<Object> favouriteCall = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            SendBroadcast.refreshFavourite();
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
        }
    };
    /**
     * Pairs a JS callback with the tab id it asked for, so that getTab can be replayed for it
     * later.
     */
    private class LVARNCallback {
        public com.facebook.react.bridge.Callback callback;
        public String id;

        public LVARNCallback(com.facebook.react.bridge.Callback callback, String id) {
            this.callback = callback;
            this.id = id;
        }
    }

    /**
     * Deferred getTab requests, answered in FIFO order by ErrorNullVideo.
     */
    private Queue<LVARNCallback> callbackQueue = new LinkedList<>();

    /**
     * Receiver for the "error_null_video_action" broadcast. It answers every queued request
     * through getTab, then unregisters itself and nulls both the queue and its own field, so it
     * acts on one broadcast only.
     */
    class ErrorNullVideo extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            while (!callbackQueue.isEmpty()) {
                LVARNCallback lvarnCallback = callbackQueue.poll();
                getTab(lvarnCallback.id, lvarnCallback.callback);
            }

            unregisterBroadcast();
            callbackQueue = null;
            errorNullVideoBroadcast = null;
        }
    }

    private ErrorNullVideo errorNullVideoBroadcast;

    /**
     * Idempotent while the field is set. If LVATabUtilities.context is null the field is still
     * assigned but nothing is registered, and later calls will not retry.
     */
    private void registerBroadcast() {
        if (errorNullVideoBroadcast == null) {
            errorNullVideoBroadcast = new ErrorNullVideo();
            if (LVATabUtilities.context != null) {
                LVATabUtilities.context.registerReceiver(errorNullVideoBroadcast, new IntentFilter("error_null_video_action"));
            }
        }
    }

    /**
     * Any Throwable from unregisterReceiver is swallowed, for example the IllegalArgumentException
     * Android throws for a receiver that was never registered.
     */
    private void unregisterBroadcast() {
        if (errorNullVideoBroadcast != null) {
            if (LVATabUtilities.context != null) {
                try {
                    LVATabUtilities.context.unregisterReceiver(errorNullVideoBroadcast);
                } catch (Throwable t) {
                }
            }
        }
    }

    public NativeComponent(ReactApplicationContext reactContext, String name) {
        super(reactContext);
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Map<String, Object> getConstants() {
        return new HashMap<>();
    }

    @ReactMethod
    public void getDownloadedVideoPath(String videoId, com.facebook.react.bridge.Callback callbackCompletion) {
        Log.e("VIDAPP", "getDownloadedVideoPath" + videoId);
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        callbackCompletion.invoke(null, video != null ? VideoHelper.getUrlDownloadVideo(video) : "");
    }

    @ReactMethod
    public void getVideoObjectsForItems(ReadableArray array, boolean isDetailed, com.facebook.react.bridge.Callback callbackCompletion) {
        Log.e("VIDAPP", "getVideoObjectsForItems");
        WritableArray resultArray = new WritableNativeArray();
        for (int i = 0; i < array.size(); i++) {
            ReadableMap readableMap = array.getMap(i);
            String type = readableMap.getString("ItemType");
            // Entries without an ItemType are skipped entirely.
            if (type == null) {
                continue;
            }
            String itemId = "";
            switch (readableMap.getType("ItemId")) {

                case String:
                    itemId = readableMap.getString("ItemId");
                    break;

                case Number:
                    try {
                        // JS numbers reach Java as doubles, so casting to int turns 42.0 into "42"
                        // instead of "42.0". Values outside the int range saturate, as Java
                        // narrowing requires.
                        itemId = (int) readableMap.getDouble("ItemId") + "";
                    } catch (ClassCastException castException) {
                        // Fallback read as an int. Any other exception is printed and leaves
                        // itemId as "".
                        itemId = String.valueOf(readableMap.getInt("ItemId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    itemId = readableMap.getString("ItemId");
                    break;
            }

            // matches() must cover the whole string, so after lowercasing only exactly
            // "collection" or "tab" qualify; "Tabs" would be treated as a video.
            if (type.toLowerCase().matches("collection|tab")) {
                Tab tab = LVATabUtilities.vidAppTabs.get(itemId);
                if (tab != null) {
                    resultArray.pushMap(NativeComponentHelper.getTab(tab, isDetailed));
                }
            } else {
                WritableMap mapVideo = NativeComponentHelper.getVideo(itemId);
                if (mapVideo != null) {
                    resultArray.pushMap(mapVideo);
                }
            }
        }

        callbackCompletion.invoke("", resultArray);
    }

    @ReactMethod
    public void getVideoObjectsForIds(ReadableArray array, com.facebook.react.bridge.Callback callbackCompletion) {
        Log.e("VIDAPP", "getVideoObjectsForIds");
        WritableArray resultArray = new WritableNativeArray();

        for (int i = 0; i < array.size(); i++) {
            Log.e("VIDAPP", "Video ID - " + array.getString(i));

            Video video = LVATabUtilities.vidAppVideos.get(array.getString(i));
            // An id that is not in the catalogue is skipped, as in getVideoObjectsForIdsNew.
            if (video == null) {
                continue;
            }
            WritableMap map = new WritableNativeMap();
            map.putString("VideoId", video.getVideoId());
            map.putString("Title", video.getTitle());
            map.putString("SourceId", video.getSourceId());
            map.putString("ThumbnailURL", video.getThumbnailURI("medium"));
            resultArray.pushMap(map);
        }

        callbackCompletion.invoke("", resultArray);
    }

    @ReactMethod
    public void loadVideoDetailsVC(String videoId) {
        String tabId = "";
        this.loadVideoDetails(videoId,tabId,null);
    }

    @ReactMethod
    public void loadVideoDetails(String videoId, String tabId, String tabItemId) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);
                Tab tab = TextUtils.isEmpty(tabId) ? null : LVATabUtilities.vidAppTabs.get(tabId);
                Utilities.showDetailsScreen(video, tab, tabItemId);
            }
        });
    }

    @ReactMethod
    public void loadVideoListVC(ReadableArray listId) {
        this.loadVideoList(listId, null, null);
    }

    @ReactMethod
    public void loadVideoList(ReadableArray listId, String tabId, String tabItemId) {
        if (listId == null || listId.size() == 0) {
            return;
        }
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, TabItem> tabItemMap = new HashMap<>();
                String firstVideoID = null;
                for (int i = 0; i < listId.size(); i++) {
                    String videoId = listId.getString(i);
                    if (TextUtils.isEmpty(videoId)) {
                        continue;
                    }

                    if (firstVideoID == null) {
                        firstVideoID = videoId;
                    }

                    TabItem tabItem = new TabItem();
                    tabItem.setTabId(tabId);
                    tabItem.setChildId(videoId);
                    tabItem.setType("video");
                    tabItem.setPosition(i);
                    tabItemMap.put(String.valueOf(i), tabItem);
                }
                // An unknown tabId falls back to the library tab, which is still handed to the
                // details screen.
                Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
                if (tab == null) {
                    tab = LVATabUtilities.vidAppTabs.get(LVATabUtilities.myLibraryTabId);
                }

                // The playlist replaces a tab's items only when the found tab's own id equals
                // tabId and its template id is one of the three listed values. The fallback tab is
                // left unchanged unless its id happens to equal tabId.
                if (tab != null && tab.getTabId().equals(tabId) &&
                        (tab.getTemplateId().equals("33") || tab.getTemplateId().equals("41")
                                || tab.getTemplateId().equals("18"))) {
                    tab.setTabItems(tabItemMap);
                }
                // firstVideoID stays null when every id was empty, in which case the lookup result
                // is what the details screen receives.
                Video video = LVATabUtilities.vidAppVideos.get(firstVideoID);
                Utilities.showDetailsScreen(video, tab, tabItemId);
            }
        });
    }

    @ReactMethod
    public void loadDayVC(String day, String dayEvents) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("VIDAPP", "loadDayVC");
                Log.e("VIDAPP", "day - " + day);
                Log.e("VIDAPP", "dayEvents - " + dayEvents.toString());

                DayFragment fragment = new DayFragment();
                fragment.setDate(day);
                fragment.setEvents(dayEvents);
                FullScreenNavigator.open(fragment, "DayFragment");
            }
        });
    }

    @ReactMethod
    public void reloadReact() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utilities.reloadReact();
            }
        });

    }

    @ReactMethod
    public void loadFilterVC(ReadableMap readableMap) {
        Log.e("LVAVidapp", "loadFilterVC: " + readableMap);
        // Starts from every catalogue video; each non-empty category below replaces the collection
        // with its narrower subset.
        Collection<Video> filteredVideos = LVATabUtilities.vidAppVideos.values();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String category = iterator.nextKey();
            Log.e("VIDAPP", "Processing category - " + category);

            // get the category
            ReadableArray selectedTags = readableMap.getArray(category);

            // user deselect the particular category
            if (selectedTags.size() == 0) continue;

            // start with empty
            Collection<Video> videosWithTagsSelected = new ArrayList<>();

            for (int i = 0; i < selectedTags.size(); i++) {

                // Each selected tag is a map with a "Tag" key; lowercasing here and on the video
                // tag makes the match case-insensitive.
                String desiredTag = selectedTags.getMap(i).getString("Tag").toLowerCase();
                Log.e("VIDAPP", "Found selected tag - " + desiredTag);

                for (Video video : filteredVideos) {
                    // contains() is a substring test, so "core" also matches a tag string such as
                    // "hardcore". The list check stops a video that matches two tags of one
                    // category from being added twice.
                    if (video.getTag().toLowerCase().contains(desiredTag) && !videosWithTagsSelected.contains(video)) {
                        Log.e("VIDAPP", "Video matches tag! - " + video.getTitle());
                        videosWithTagsSelected.add(video);
                    }
                }
            }
            filteredVideos = videosWithTagsSelected;
        }

        // Inaccessible videos and section headers are removed only after all categories have been
        // applied.
        ArrayList<String> filteredVideoIds = new ArrayList<>();
        for (Video video : filteredVideos) {
            if (video.isAccessibleInApp() && !video.isSectionHeader()) {
                filteredVideoIds.add(video.getId());
            }
        }

        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No surviving ids shows the no-results dialog instead of an empty list screen.
                if (filteredVideoIds.size() == 0) {
                    ShowDialogMessage.showNoSearch();
                } else {
                    ShowListVideosFilterFragment fragment = ShowListVideosFilterFragment.newInstance(filteredVideoIds);
                    FullScreenNavigator.open(fragment, "SearchView");
                }
            }
        });
    }

    @ReactMethod
    public void dismissModalVC() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
            }
        });
    }

    @ReactMethod
    public void popCurrentVC() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
            }
        });
    }


    @ReactMethod
    public void dismissModalEndStack() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the activity's onBackPressed(boolean) overload instead of the plain back
                // press used by the other dismiss calls.
                LVATabUtilities.mainActivity.onBackPressed(true);
            }
        });
    }


    @ReactMethod
    public void dismissModalVC(Promise resultCallback) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
                resultCallback.resolve(null);
            }
        });
    }

    @ReactMethod
    public void logoutUser() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SignOutHandler.signOut();
            }
        });

    }

    @ReactMethod
    public void getAppProperties(com.facebook.react.bridge.Callback callbackCompletion) {
        Log.e("VIDAPP", "getAppProperties");

        WritableMap props = new WritableNativeMap();
        for (Map.Entry<String, String> entry : LVATabUtilities.appProperties.entrySet()) {
            props.putString(entry.getKey(), entry.getValue());
        }

        props.putBoolean("isCalendarMainTab", GetPropertiesApp.supportsSchedulingAndTracking());

        callbackCompletion.invoke("", props);
        if (ConditionUsingFeature.isDarkColorScheme()) {
            LVATabUtilities.mainActivity.runOnUiThread(() -> {
                Utilities.showSystemUI(LVATabUtilities.mainActivity);
            });
        }
    }

    @ReactMethod
    public void saveSchedule() {
        if (gettingEventsRequest == null) {
            gettingEventsRequest = new AutoRetryGettingEventsSingletonRequest();
        }
        gettingEventsRequest.execute(null, callbackEventRequest);
    }

    @ReactMethod
    public void deleteSchedule() {
        ScheduleAndTrackHandler.getInstance().getWatchedAndScheduledEvents();
    }

    @ReactMethod
    public void openUrl(String url) {
        LVATabUtilities.openBrowser(url);
    }



    @ReactMethod
    public void openMySubscriptionsInGooglePlay() {
        LVATabUtilities.openMySubscriptionsInGooglePlay();
    }

    @ReactMethod
    public void fetchUser(com.facebook.react.bridge.Callback callbackCompletion) {
        WritableMap watchedEventsMap;
        WritableMap userMap = new WritableNativeMap();
        WritableMap propsMap = new WritableNativeMap();
        if(Utilities.userIsSignedIn()) {

            WritableArray watchedList = new WritableNativeArray();
            Set<WatchedResponse> watchedResponseSet = DataProvider.getProvider().getWatchedVideos();
            if (watchedResponseSet != null && !watchedResponseSet.isEmpty()) {
                for (WatchedResponse response : watchedResponseSet) {
                    // Null entries in the watched-videos set are skipped; the watched-events loop
                    // below has no such check.
                    if (response != null) {
                        watchedEventsMap = new WritableNativeMap();
                        watchedEventsMap.putString("ItemId", response.getItemId());
                        watchedEventsMap.putString("ItemParentId", response.getItemParentId());
                        watchedEventsMap.putString("ItemCourseId", response.getItemCourseId());
                        watchedEventsMap.putString("Datetime", response.getDateTime());
                        watchedEventsMap.putString("Date", response.getDate());
                        watchedList.pushMap(watchedEventsMap);
                    }
                }
            }

            WritableArray watched = new WritableNativeArray();
            Collection<WatchedResponse> watchedEvents = DataProvider.getProvider().getWatchedEvents();
            if (watchedEvents != null && !watchedEvents.isEmpty()) {
                for (WatchedResponse response : watchedEvents) {
                    watchedEventsMap = new WritableNativeMap();
                    watchedEventsMap.putString("ItemId", response.getItemId());
                    watchedEventsMap.putString("Datetime", response.getDateTime());
                    watchedEventsMap.putString("ItemParentId", response.getItemParentId());
                    watchedEventsMap.putString("ItemCourseId", response.getItemCourseId());
                    watched.pushMap(watchedEventsMap);
                }
            }

            String email = Utilities.getCustomerEmail();
            String name = SharedPreferences.getUserName(LVATabUtilities.context);
            String imageUrl = SharedPreferences.getAvatar(LVATabUtilities.context);

            Boolean isSubscribed = Utilities.isUserSubscribed();
            Boolean userUpdated = Utilities.isUserUpdated();

            userMap.putString("email", (TextUtils.isEmpty(email)) ? null : email);
            userMap.putString("name", (TextUtils.isEmpty(name)) ? null : name);
            userMap.putString("imageUrl", (TextUtils.isEmpty(imageUrl)) ? null : imageUrl);
            userMap.putBoolean("isSubscribed", isSubscribed);
            userMap.putBoolean("userUpdated", userUpdated);
            userMap.putArray("watchedList", watchedList);
            userMap.putArray("watchedEvents", watched);
            propsMap.putMap("User", userMap);
        }
        else {
            propsMap.putMap("User", null);
        }

        callbackCompletion.invoke(null, propsMap);
    }

    @ReactMethod
    public void signInUser() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseHandler.openOptionPurchaseFragment();
            }
        });
    }

    @ReactMethod
    public void showLoginScreen() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment contenTab = TabLayoutNavigator.getCurrentFragment();

                LVAFragment loginFragment;
                if (ConditionUsingFeature.isRNMigrationContentScreens()) {
                    loginFragment = RNSignInFragment.newInstance();
                } else {
                    loginFragment = SignInInsideTabLayout.newInstance();
                }

                if(contenTab != null) {
                    TabLayoutNavigator.addOnContentView(loginFragment, "LoginInsideTabLayout");
                } else {
                    FullScreenNavigator.open(loginFragment, "LoginInsideTabLayout");
                }
            }
        });
    }

    @ReactMethod
    public void deleteAllDownloads(com.facebook.react.bridge.Callback callbackCompletion) {
        if (LVATabUtilities.mainActivity == null) return;
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utilities.deleteAllDownload();
                callbackCompletion.invoke();
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dlgInterface, final int which) {
                dlgInterface.dismiss();
                callbackCompletion.invoke();
            }
        };

        ShowDialogMessage.showDialogDeleteAllDownload(LVATabUtilities.mainActivity,
                LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.delete_all_download)),
                LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.are_you_sure_delete_all_delete)),
                okListener,
                cancelListener
        );

    }

    @ReactMethod
    public void onTermsAndConditions(com.facebook.react.bridge.Callback callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.openBrowser(GetUrlPropertiesApp.getTermsAndConditionsLink());
            }
        });


    }

    @ReactMethod
    public void onPrivacyPolicy(com.facebook.react.bridge.Callback callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.openBrowser(GetUrlPropertiesApp.getPrivacyPolicy());
            }
        });

    }

    @ReactMethod
    public void onSupport(com.facebook.react.bridge.Callback callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String urlSupport = GetUrlPropertiesApp.getUrlSupport();
                if(ConditionUsingFeature.isOpenSupportOrFAQViaBrowser()){
                    LVATabUtilities.openBrowser(urlSupport);
                }else {
                    FullScreenNavigator.open(LVADetailsWebViewFragment.newInstance(urlSupport));
                }
            }
        });

    }

    @ReactMethod
    public void onCancelMyAccount(com.facebook.react.bridge.Callback callbackCompletion) {
        BillingHandler.getInstance().manageMySubscription();
    }

    @ReactMethod
    public void getDownloadViaWifi(com.facebook.react.bridge.Callback callbackCompletion) {
        boolean isDownloadViaWifi = SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context);
        callbackCompletion.invoke(null, isDownloadViaWifi);
    }

    @ReactMethod
    public void getContinueVideoInBackground(com.facebook.react.bridge.Callback callbackCompletion) {
        boolean isContinueVideoInBackground = SharedPreferences.getContinueVideoInBackgroundSetting(LVATabUtilities.context);
        callbackCompletion.invoke(null, isContinueVideoInBackground);
    }

    @ReactMethod
    public void getAllowBackgroundAudio(com.facebook.react.bridge.Callback callbackCompletion) {
        boolean isAllowBackgroundAudio = SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context);
        callbackCompletion.invoke(null, isAllowBackgroundAudio);
    }

    @ReactMethod
    public void changeContinueVideoInBackground(boolean isContinueVideoInBackground) {
        SharedPreferences.saveContinueVideoInBackgroundSetting(LVATabUtilities.context, isContinueVideoInBackground);
    }

    @ReactMethod
    public void changeAllowBackgroundAudio(boolean isAllowBackgroundAudio) {
        if (isAllowBackgroundAudio) {
            AudioPlayerImpl.getInstance().abandonAudioFocus();
        } else {
            if (AudioPlayerImpl.getInstance().isPlaying()) {
                AudioPlayerImpl.getInstance().requestAudioFocus();
            }
        }
        SharedPreferences.saveAllowBackgroundAudioSetting(LVATabUtilities.context, isAllowBackgroundAudio);
    }

    @ReactMethod
    public void changeDownloadViaWifi(boolean isDownloadViaWifi) {
        SharedPreferences.saveDownloadViaWifiSetting(LVATabUtilities.context, isDownloadViaWifi);
    }

    @ReactMethod
    public void getFilteredItems(ReadableMap filterParams, com.facebook.react.bridge.Callback onResult) {
        SearchParam searchParam = SearchHelper.getSearchParam(filterParams);

        if (searchParam == null) {
            onResult.invoke("error", new WritableNativeArray(), new WritableNativeArray());
        } else {
            WritableArray[] result = SearchHelper.getResult(searchParam);
            if (result == null) {
                onResult.invoke("error", new WritableNativeArray(), new WritableNativeArray());
            } else {
                onResult.invoke(null, result[0], result[1]);
            }
        }
    }

    @ReactMethod
    public void loadWorkoutDetailsVC(String videoId) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);
                if (video != null)
                    Utilities.showDetailsScreen(video, null);
            }
        });
    }

    @ReactMethod
    public void getItem(String id, String type, com.facebook.react.bridge.Callback callbackCompletion) {
        WritableMap map = null;
        if(type.equals("video")) {
            map = NativeComponentHelper.getVideo(id);
        } else {
            Tab tab  =  LVATabUtilities.vidAppTabs.get(id);
            map = NativeComponentHelper.getTab(tab, false);
        }
        callbackCompletion.invoke(null, map);
    }

    @ReactMethod
    public void loadCollectionVC(String collectionId) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty id does nothing; a non-empty one opens the collection with a null page
                // name.
                if(!TextUtils.isEmpty(collectionId)) {
                    Utilities.openCollectionDetials(collectionId, null);
                }
            }
        });


    }

    @ReactMethod
    public void getTab(String tabId, com.facebook.react.bridge.Callback callbackCompletion) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        callbackCompletion.invoke(null, NativeComponentHelper.getTab(tab, false));
    }

    @ReactMethod
    public void getBasicDataTab(String tabId, com.facebook.react.bridge.Callback callbackCompletion) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        callbackCompletion.invoke(null, NativeComponentHelper.getBasicDataTab(tab, false));
    }

    @ReactMethod
    public void getVideo(String videoId, com.facebook.react.bridge.Callback callbackCompletion) {
        callbackCompletion.invoke(null, NativeComponentHelper.getVideo(videoId));
    }

    @ReactMethod
    public void getDataTabItem(ReadableMap tabItemMap, com.facebook.react.bridge.Callback callbackCompletion) {
        if(LVATabUtilities.vidAppVideos == null || LVATabUtilities.vidAppVideos.isEmpty()) {
            TabItem tabItem = new TabItem();
            tabItem.setTabId(tabItemMap.getString("ChildId"));
            tabItem.setDataSource(tabItemMap.getString("DataSource"));
            tabItem.setChildId(tabItemMap.getString("ChildId"));
            tabItem.setType(tabItemMap.getString("Type"));
            tabItem.setTitle(tabItemMap.getString("Title"));
            tabItem.setUrlThumbnail(tabItemMap.getString("UrlThumbnail"));
            tabItem.setDurationSeconds(tabItemMap.getInt("DurationSeconds"));

            callbackCompletion.invoke(null, NativeComponentHelper.getVideo(tabItem));
            return;
        }
        String videoID = tabItemMap.getString("ChildId");
        callbackCompletion.invoke(null, NativeComponentHelper.getVideo(videoID));
    }

    @ReactMethod
    public void getBasicDataVideo(String videoId, com.facebook.react.bridge.Callback callbackCompletion) {
        callbackCompletion.invoke(null, NativeComponentHelper.getBasicDataVideo(videoId));
    }

    @ReactMethod
    public void getVideoObjectsForIdsNew(ReadableArray ids, com.facebook.react.bridge.Callback callbackCompletion) {
        WritableArray array = new WritableNativeArray();
        for(int i = 0; i < ids.size(); i++) {
            String id = ids.getString(i);
            if(TextUtils.isEmpty(id)) {
                continue;
            }

            WritableMap map = NativeComponentHelper.getVideo(id);
            if(map != null) {
                array.pushMap(map);
            }
        }
        callbackCompletion.invoke(null, array);
    }

    @ReactMethod
    public void getTabObjectsForIds(ReadableArray ids, com.facebook.react.bridge.Callback callbackCompletion) {
        WritableArray array = new WritableNativeArray();
        for(int i = 0; i < ids.size(); i++) {
            String id = ids.getString(i);
            if(TextUtils.isEmpty(id)) {
                continue;
            }

            WritableMap map = NativeComponentHelper.getTab(LVATabUtilities.vidAppTabs.get(id), false);
            if(map != null) {
                array.pushMap(map);
            }
        }
        callbackCompletion.invoke(null, array);
    }

    @ReactMethod
    public void openSettings() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the system settings page for this app, identified by a "package:" URI
                // built from the activity's package name.
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", LVATabUtilities.mainActivity.getPackageName(), null));
                LVATabUtilities.mainActivity.startActivity(intent);
            }
        });
    }
    @ReactMethod
    public void loadLoginPurchaseVC() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseHandler.openOptionPurchaseFragment();
            }
        });
    }
    @ReactMethod
    public void getVideoPathInDownloadedCollection(String tabId, String videoId, com.facebook.react.bridge.Callback callbackCompletion) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        callbackCompletion.invoke(null, tab != null && video != null ? VideoHelper.getUrlDownloadVideo(video): "");
    }

    @ReactMethod
    public void getLocalization(com.facebook.react.bridge.Callback callbackCompletion) {
        WritableMap map = new WritableNativeMap();
        // Null and empty localisation tables both produce an empty map instead of null.
        if(LVATabUtilities.localizedStrings == null || LVATabUtilities.localizedStrings.size() == 0) {
            callbackCompletion.invoke(null, map);
            return;
        }

        for (Map.Entry<String, String> entry : LVATabUtilities.localizedStrings.entrySet()) {
            map.putString(entry.getKey(), entry.getValue());
        }

        callbackCompletion.invoke(null, map);
    }

    @ReactMethod
    public void getAutoPlayValue(com.facebook.react.bridge.Callback callbackCompletion) {
        callbackCompletion.invoke(null, SharedPreferences.getAutoPlayValue(LVATabUtilities.context));
    }

    @ReactMethod
    public void loadAudioPlayer(ReadableMap readableMap) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(readableMap == null) {
                    return;
                }

                String audioId = readableMap.getString("ResourceId");
                String parentType = readableMap.getString("Type");
                if(parentType == null || audioId == null) {
                    return;
                }

                Resource audioFormat = null;
                String thumb = null;
                if(parentType.matches("tab|collection")) {
                    String parentId = readableMap.getString("TabId");
                    if(parentId != null) {
                        Tab tab = LVATabUtilities.vidAppTabs.get(parentId);
                        if(tab != null) {
                            audioFormat = tab.getResourceFromId(audioId);
                            thumb = tab.getThumbnailURI("medium");
                        }
                    }
                } else {
                    String parentId = readableMap.getString("VideoId");
                    Video video = LVATabUtilities.vidAppVideos.get(parentId);
                    if(video != null) {
                        audioFormat = video.getResourceFromId(audioId);
                        thumb = video.getThumbnailURI("medium");
                    }
                }

                if(audioFormat == null) {
                    return;
                }



                Audio audio = AudioHelper.parse(audioFormat, thumb);
                if(audio == null) {
                    return;
                }

                FullScreenNavigator.openPodCast(audio);

            }
        });
    }

    @ReactMethod
    public void removeVideoFromFavorites(String videoId) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if(video == null) {
            return;
        }
        BrowseRepository.getInstance(video).deleteFavourites(favouriteCall);
    }

    @ReactMethod
    public void addVideoToFavorites(String videoId) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if(video == null) {
            return;
        }
        BrowseRepository.getInstance(video).putFavourites(video, favouritesResponseListener, null);
    }

    @ReactMethod
    public void removeTabFromFavorites(String tabId) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if(tab == null) {
            return;
        }

        BrowseRepository.getInstance(tab).deleteFavourites(favouriteCall);
    }

    @ReactMethod
    public void addTabToFavorites(String tabId) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if(tab == null) {
            return;
        }

        BrowseRepository.getInstance(tab).putFavourites(tab, favouritesResponseListener, null);
    }

    @ReactMethod
    public void deleteDownloadedVideo(String videoId, com.facebook.react.bridge.Callback callbackCompletion) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);

        if(video != null) {
            VideoHelper.delete(video);
        }

        callbackCompletion.invoke();
        LVARNEventEmitter.getInstance().sendVideoDownloadListChanged();
    }

    @ReactMethod
    public void deleteDownloadedAudio(ReadableMap readableMap, com.facebook.react.bridge.Callback callbackCompletion) {
        String audioId = readableMap.getString("ResourceId");
        if(!TextUtils.isEmpty(audioId)) {

            String videoId = readableMap.getString("VideoId");
            if(!TextUtils.isEmpty(videoId)) {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);
                if (video != null) {
                    Resource resource = video.getResourceFromId(audioId);

                    if (resource != null) {
                        Mp3Downloader.getInstance().deleteDownloaded(resource);
                    }
                }
            }

            String parentId = readableMap.getString("TabId");
            if(!TextUtils.isEmpty(parentId)){
                Tab tab = LVATabUtilities.vidAppTabs.get(parentId);
                if(tab != null) {
                    Resource resource = tab.getResourceFromId(audioId);
                    if(resource != null) {
                        Mp3Downloader.getInstance().deleteDownloaded(resource);
                    }
                }
            }

        }
        LVARNEventEmitter.getInstance().sendAudioDownloadListChanged();
        callbackCompletion.invoke(null, null);
    }

    @ReactMethod
    public void setAutoPlay(boolean isAutoPlay) {
        SharedPreferences.setAutoPlay(LVATabUtilities.context, isAutoPlay);
    }

    @ReactMethod
    public void getDownloadQuality(com.facebook.react.bridge.Callback callbackCompletion) {
        callbackCompletion.invoke(null, SharedPreferences.getDefaultQuality(LVATabUtilities.context));
    }

    @ReactMethod
    public void changeDownloadQuality(int index) {
        SharedPreferences.saveDefaultQuality(LVATabUtilities.context, index);
    }

    @ReactMethod
    public void showAddedToPlayListPopUp(String text) {
        AddedToPlayListToast addedToPlayListPopUp = new AddedToPlayListToast(LVATabUtilities.mainActivity, text);
        if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && !LVATabUtilities.mainActivity.isDestroyed()) {
            try {
                addedToPlayListPopUp.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void addToWatchlist(String id, String type) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }
        IItem item;
        if (type.toLowerCase().equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(id);
        } else {
            item = LVATabUtilities.vidAppTabs.get(id);
        }

        if (item == null) {
            return;
        }

        BrowseRepository.getInstance(item).putWatchList(item, null, null);
        LVARNEventEmitter.getInstance().sendWatchListChanged();
    }

    @ReactMethod
    public void removeFromWatchlist(String id, String type) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }
        IItem item;
        if (type.toLowerCase().equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(id);
        } else {
            item = LVATabUtilities.vidAppTabs.get(id);
        }

        if (item == null) {
            return;
        }

        BrowseRepository.getInstance(item).deleteWatchList(null);
        LVARNEventEmitter.getInstance().sendWatchListChanged();
    }

    @ReactMethod
    public void presentAlert(String title, String desc) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVADialog lvaDialogShowPopUp = new LVADialog(LVATabUtilities.mainActivity, title, desc);
                if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && !LVATabUtilities.mainActivity.isDestroyed()) {
                    try {
                        lvaDialogShowPopUp.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }

    @ReactMethod
    public void getDataList(String type, Promise callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equals("favorites")) {
                    // Server entries are turned into items through the local catalogue, so an
                    // unloaded catalogue resolves empty at once instead of making the request.
                    if (LVATabUtilities.vidAppVideos == null || LVATabUtilities.vidAppVideos.isEmpty()) {
                        callbackCompletion.resolve(new WritableNativeArray());
                        return;
                    }

                    BrowseRepository.getInstance().getFavourites(new com.android.volley.Response.Listener<FavouritesResponse>() {
                        @Override
                        public void onResponse(FavouritesResponse response) {
                            if (response.responses != null && response.responses.size() > 0) {
                                List<BrowseResponse> favourites = response.responses;
                                WritableArray items = new WritableNativeArray();
                                for (BrowseResponse browseResponse : favourites) {

                                    IItem item = WatchlistAndFavoriteHelper.getItem(browseResponse);
                                    if (item != null) {
                                        WritableMap itemMap = NativeComponentHelper.getItem(item);
                                        if (itemMap != null) {
                                            // The server entry id is added as a double "Id" so
                                            // that JS can refer to that entry later.
                                            itemMap.putDouble("Id", browseResponse.id);
                                            items.pushMap(itemMap);
                                        }

                                    }
                                }
                                callbackCompletion.resolve(items);
                            } else {
                                callbackCompletion.resolve(new WritableNativeArray());
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callbackCompletion.resolve(new WritableNativeArray());
                        }
                    });

                } else if (type.equals("watchList")) {
                    if (LVATabUtilities.vidAppVideos == null || LVATabUtilities.vidAppVideos.isEmpty()) {
                        callbackCompletion.resolve(new WritableNativeArray());
                        return;
                    }
                    BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
                        @Override
                        public void onResponse(WatchlistResponse response) {
                            if (response.responses != null && response.responses.size() > 0) {
                                List<BrowseResponse> watchList = response.responses;
                                WritableArray items = new WritableNativeArray();
                                for (BrowseResponse browseResponse : watchList) {

                                    IItem item = WatchlistAndFavoriteHelper.getItem(browseResponse);
                                    if (item != null) {
                                        WritableMap itemMap = NativeComponentHelper.getItem(item);
                                        if (itemMap != null) {
                                            itemMap.putDouble("Id", browseResponse.id);
                                            items.pushMap(itemMap);
                                        }

                                    }
                                }
                                callbackCompletion.resolve(items);
                            } else {
                                callbackCompletion.resolve(new WritableNativeArray());
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callbackCompletion.resolve(new WritableNativeArray());
                        }
                    });

                } else if (type.equals("downloads")) {
                    GettingAllDownloadItemUseCase useCase = new GettingAllDownloadItemUseCase();
                    // Items without a child id are skipped. Each map gets DownloadTime from the
                    // TabItem, and onComplete is called by hand after onNext or onError to dispose
                    // the use case.
                    useCase.execute(new DisposableObserver<List<TabItem>>() {
                        @Override
                        public void onNext(List<TabItem> tabItems) {
                            WritableArray items = new WritableNativeArray();
                            for (TabItem tabItem : tabItems) {
                                if (TextUtils.isEmpty(tabItem.getChildId())) {
                                    continue;
                                }

                                WritableMap itemMap = NativeComponentHelper.getItem(tabItem.getItem());
                                if (itemMap != null) {
                                    itemMap.putInt("DownloadTime", tabItem.getTime());
                                    items.pushMap(itemMap);
                                }
                            }
                            callbackCompletion.resolve(items);
                            onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            callbackCompletion.resolve(new WritableNativeArray());
                            onComplete();
                        }

                        @Override
                        public void onComplete() {
                            if (useCase != null) {
                                useCase.dispose();
                            }
                        }
                    }, null);

                } else if (type.equals("audioDownloads")) {
                    // Only AudioTabItem entries are converted, through getResource; other TabItem
                    // types in the list are skipped.
                    audioDownloadUseCase = new GettingAllAudioDownloadItemUseCase();
                    audioDownloadUseCase.execute(new DisposableObserver<List<TabItem>>() {

                        @Override
                        public void onNext(List<TabItem> tabItems) {
                            WritableArray items = new WritableNativeArray();
                            for (TabItem tabItem : tabItems) {
                                if (tabItem instanceof GettingAllAudioDownloadItemUseCase.AudioTabItem) {
                                    GettingAllAudioDownloadItemUseCase.AudioTabItem audioTabItem = (GettingAllAudioDownloadItemUseCase.AudioTabItem) tabItem;
                                    WritableMap audioMap = NativeComponentHelper.getResource(audioTabItem);
                                    if (audioMap != null) {
                                        items.pushMap(audioMap);
                                    }
                                }
                            }

                            callbackCompletion.resolve(items);
                            onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            callbackCompletion.resolve(new WritableNativeArray());
                            onComplete();
                        }

                        @Override
                        public void onComplete() {
                            if (audioDownloadUseCase != null) {
                                audioDownloadUseCase.dispose();
                            }
                        }
                    }, null);
                } else {
                    callbackCompletion.resolve(new WritableNativeArray());
                }
            }
        });


    }

    @ReactMethod
    public void isAddedToWatchlist(String itemId, String type, Promise callbackCompletion) {
        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(type)) {
            callbackCompletion.resolve(false);
            return;
        }
        if (type.equals("video")) {
            BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
                        @Override
                        public void onResponse(WatchlistResponse response) {
                            List<BrowseResponse> watchList = response.responses;
                            for (BrowseResponse entry : watchList) {
                                if (itemId.equals(entry.itemId) || itemId.equals(entry.sourceItemId) || itemId.equals(entry.videoId) || itemId.equals(entry.sourceVideoId)) {
                                    callbackCompletion.resolve(true);
                                    return;
                                }
                            }

                            callbackCompletion.resolve(false);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Handler", "onErrorResponse: " + error);
                            callbackCompletion.resolve(false);
                        }
                    });
        } else {
            BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
                        @Override
                        public void onResponse(WatchlistResponse response) {
                            List<BrowseResponse> watchList = response.responses;
                            for (BrowseResponse entry : watchList) {
                                if (itemId.equals(entry.itemId) || itemId.equals(entry.sourceItemId)) {
                                    callbackCompletion.resolve(true);
                                    return;
                                }
                            }

                            callbackCompletion.resolve(false);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Handler", "onErrorResponse: " + error);
                            callbackCompletion.resolve(false);
                        }
                    });
        }
    }

    @ReactMethod
    public void getTotalCollectionItemsCount(String tabId, Promise callbackCompletion) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab != null) {
            LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackCompletion.resolve(CollectionDownloadHelper.getNumberItemTab(tab));
                }
            });

        }
    }

    @ReactMethod
    public void cancelDownloadingCollection(String tabId) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab != null) {
            CollectionDownloader.getInstance().cancelDownload(tab);
        }
    }

    @ReactMethod
    public void downloadCollection(String tabId) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab != null) {
            CollectionDownloader.getInstance().executeDownload(tab);
        }
    }

    @ReactMethod
    public void downloadVideo(String videoId) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            VideoHelper.download(video, null);
        }
    }

    @ReactMethod
    public void deleteDownloadedCollection(String tabId) {
        if (TextUtils.isEmpty(tabId)) return;

        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab != null) {
            CollectionDownloader.getInstance().deleteDownloaded(tab);
        }
    }

    @ReactMethod
    public void addCircuitToDownloaded(String tabId) {
        if (TextUtils.isEmpty(tabId)) return;

        IItem item = LVATabUtilities.vidAppTabs.get(tabId);
        if (item != null) {
            DownloadSharePreferences.getInstance().addPendingCollections(tabId, "downloaded");
            DownloadSharePreferences.getInstance().addRootCollection(tabId);
        }
    }

    @ReactMethod
    public void getDownloadStatus(String videoId, String itemId, String audioId, Promise callbackCompletion) {
        DownloadStatus downloadStatus = null;
        if (videoId != null) {
            Video video = LVATabUtilities.vidAppVideos.get(videoId);
            if (video != null) {
                if (!TextUtils.isEmpty(audioId)) {
                    Resource resource = video.getResourceFromId(audioId);
                    if (resource != null) {
                        downloadStatus = Mp3Downloader.getInstance().getDownloadStatus(resource);
                    }
                } else {
                    downloadStatus = VideoHelper.getStatusDownload(video);
                }
            }
        } else if (itemId != null) {
            Tab tab = LVATabUtilities.vidAppTabs.get(itemId);
            if (tab != null) {
                if (!TextUtils.isEmpty(audioId)) {
                    Resource resource = tab.getResourceFromId(audioId);
                    if (resource != null) {
                        downloadStatus = Mp3Downloader.getInstance().getDownloadStatus(resource);
                    }
                } else {
                    downloadStatus = CollectionDownloadHelper.getDownloadStatusRecursive(tab);
                }
            }
        } else if (!TextUtils.isEmpty(audioId)) {
            // Only the resource id is set, so the mp3 status lookup works from the id alone.
            Resource resource = new Resource();
            resource.setResourceId(audioId);
            downloadStatus = Mp3Downloader.getInstance().getDownloadStatus(resource);
        }
        if (downloadStatus != null) {
            switch (downloadStatus) {
                case DOWNLOADED:
                    callbackCompletion.resolve(3);
                    break;
                case DOWNLOADING:
                    callbackCompletion.resolve(2);
                    break;
                default:
                    callbackCompletion.resolve(1);
                    break;
            }
        } else {
            callbackCompletion.reject(new IllegalArgumentException("id is null"));
        }
    }

    @ReactMethod
    public void cancelDownloadingVideo(String videoId) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            VideoHelper.cancel(video);
        }
    }

    @ReactMethod
    public void removeFromWatchlist(String itemId, String type, Promise callbackCompletion) {
        IItem item;
        if (type.equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(itemId);
        } else {
            item = LVATabUtilities.vidAppTabs.get(itemId);
        }

        if (item != null) {
            BrowseRepository.getInstance(item).deleteWatchList(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        callbackCompletion.resolve(itemId);
                    } else {
                        callbackCompletion.reject(new NullPointerException());
                    }
                    SendBroadcast.refreshWatchList();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callbackCompletion.reject(t);
                }
            });
        }
    }

    @ReactMethod
    public void dismissModalVCAndCompletePastVideo(String videoId, String dateString) {
        if (LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LVATabUtilities.mainActivity.onBackPressed();
                    ScheduleAndTrackHandler scheduleAndTrackHandler = ScheduleAndTrackHandler.getInstance();
                    if (scheduleAndTrackHandler != null) {
                        if (videoId != null && videoId.equals(scheduleAndTrackHandler.getVideoId())) {
                            scheduleAndTrackHandler.onCompletePreviously(videoId, null, dateString);
                            return;
                        }
                    }
                    Intent intent = new Intent("com.brideno.core.complete_past_workout");
                    intent.putExtra("VideoId", videoId);
                    intent.putExtra("date_string", dateString);
                    LVATabUtilities.context.sendBroadcast(intent);
                }
            });

        }
    }

    @ReactMethod
    public void isUsingNewMyLibrary(Promise callbackCompletion) {
        if (LVATabUtilities.mainTabs != null) {
            for (Tab tab : LVATabUtilities.mainTabs) {
                if (tab.getTemplateId().equals("33")) {
                    callbackCompletion.resolve(true);
                    return;
                }
            }
        }

        callbackCompletion.resolve(false);
    }

    @ReactMethod
    public void downloadVideoWithNotification(String videoId, boolean isHiddenDownloadButton) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            if (isHiddenDownloadButton) {
                DownloadSharePreferences.getInstance().addPendingVideos(videoId, "hide_from_downloaded");
            }
            VideoDownloader.getInstance().download(video);
        }
    }

    @ReactMethod
    public void getAppInfo(com.facebook.react.bridge.Callback callbackCompletion) {
        WritableMap map = new WritableNativeMap();
        Context context = this.getReactApplicationContext();
        if (context == null) return;
        String versionName = GetPropertiesApp.getVersionName();
        int buildNumber = GetPropertiesApp.getCurrentVersionApp();
        map.putString("CFBundleShortVersionString",versionName);
        map.putInt("CFBundleVersion", buildNumber);
        map.putString("APP_BUILD_DATE", context.getString(R.string.APP_BUILD_DATE));
        map.putString("APP_BUILD_TIME", context.getString(R.string.APP_BUILD_DATE));
        map.putString("AND_BRANCH", context.getString(R.string.ANDROID_BRANCH));
        map.putString("AND_COMMIT_HASH", context.getString(R.string.ANDROID_COMMIT_HASH));
        map.putString("AND_MERGE_DATE", context.getString(R.string.ANDROID_MERGE_DATE));
        map.putString("AND_MERGE_TIME", context.getString(R.string.ANDROID_MERGE_DATE));
        map.putString("RN_BRANCH", context.getString(R.string.RN_BRANCH));
        map.putString("RN_COMMIT_HASH", context.getString(R.string.RN_COMMIT_HASH));
        map.putString("RN_MERGE_DATE", context.getString(R.string.RN_MERGE_DATE));
        map.putString("RN_MERGE_TIME", context.getString(R.string.RN_MERGE_DATE));

        callbackCompletion.invoke(null, map);
    }

    @ReactMethod
    public void getVideoFilesURL(String videoId, com.facebook.react.bridge.Callback callback) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            if (video.isAudio()) {
                String audioUrl = Config.getUrlMp3(video.getOriginalFilename());
                List<String> videoUrlList = new ArrayList<>(1);
                videoUrlList.add(audioUrl);
                callback.invoke(null, new Gson().toJson(videoUrlList));
                return;
            }

            Map<String, File> listFile = video.getFiles();
            List<String> videoUrlList = new ArrayList<>();
            if (listFile != null && listFile.size() > 0 && !video.isJWPlayer()) {
                for (File file : listFile.values()) {
                    if ((file.getResolution() > 0) || file.getType().equals("HLS") || file.getType().equals("MPD")) {
                        videoUrlList.add(file.getUrl());
                    }
                }
            }

            // With no usable cached URLs, the file list is fetched from the server by source and
            // source id, and the callback fires from the network response.
            if(videoUrlList.size() == 0) {
                String source = video.isJWPlayer() ? "JWPlayer" : "VHX";
                String sourceId = video.isJWPlayer() ? video.getJWPlayerId() : video.getSourceId();
                GettingFilesVHXUseCase useCase = new GettingFilesVHXUseCase(new BodyGettingFiles(sourceId, source));
                useCase.execute(new Callback<List<File>>() {
                    @Override
                    public void onResponse(Call<List<File>> call, Response<List<File>> response) {
                        List<String> list = new ArrayList<>();
                        if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                            // The map is created on demand so that the put below has somewhere to
                            // store the files.
                            if(video.getFiles() == null) {
                                video.setFiles(new HashMap<String, File>());
                            }

                            for (File file : response.body()) {
                                if ((file.getResolution() > 0) || file.getType().equals("HLS") || file.getType().equals("MPD")) {
                                    list.add(file.getUrl());
                                }
                                // Every returned file is cached on the video, including ones left
                                // out of the URL list, so the next call can answer from the cache.
                                video.getFiles().put(file.getKeySaveMap(), file);
                            }
                        } else {
                            IssueLoggingReport.addLoggingError(call);
                            IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));

                        }
                        callback.invoke(null, new Gson().toJson(list));
                    }

                    @Override
                    public void onFailure(Call<List<File>> call, Throwable t) {
                        // A transport failure still answers with an empty JSON array before
                        // logging, so JS is never left waiting.
                        callback.invoke(null, new Gson().toJson(Collections.emptyList()));
                        IssueLoggingReport.addLoggingError(call);
                        IssueLoggingReport.logReportIssue(t);

                    }
                });
            } else {
                callback.invoke(null, new Gson().toJson(videoUrlList));
            }
        } else {
            callback.invoke(null, new Gson().toJson(Collections.emptyList()));
        }
    }

    @ReactMethod
    public void loggingAPISentryEvent(String api, String error) {
        IssueLoggingReport.addLoggingError(api, error);
        IssueLoggingReport.logReportIssue(new ReactNoCrashSoftException(error));
    }

    /**
     * Anonymous handler with an empty updateAdapter. Here it is only used to route loadItemDetail
     * taps through handleClickItem.
     */
    private FexiableSetupTabItemHandler fexiableSetupTabItemHandler = new FexiableSetupTabItemHandler() {
        @Override
        public void updateAdapter() {

        }
    };

    @ReactMethod
    public void loadItemDetail(ReadableMap readableMap) {
        String itemId = readableMap.getString("itemId");
        String type = readableMap.getString("type");
        String tabId = readableMap.getString("tabId");

        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(type)) return;

        TabItem tabItem = new TabItem();
        tabItem.setChildId(itemId);
        tabItem.setType(type);
        tabItem.setTabId(tabId);
        String parentTabId = readableMap.getString("fromTemplate");
        if (!TextUtils.isEmpty(parentTabId)) {
            Tab parent = LVATabUtilities.vidAppTabs.get(itemId);
            if (parent != null) {
                parent.setFromTemplateId(parentTabId);
            }
        }
        fexiableSetupTabItemHandler.handleClickItem(tabItem, null);

    }

    @ReactMethod
    public void loadPreviewVideo(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            PreviewVideoActivity.play(LVATabUtilities.mainActivity, "0", videoId, "");
        }
    }

    @ReactMethod
    public void loadPDF(String pdfURI, String tabId) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FullScreenNavigator.open(PDFRNScreen.newInstance(pdfURI, tabId));
            }
        });

    }

    @ReactMethod
    public void loadViewAllCollection(String tabId) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(tabId)) {
                Utilities.openCollectionDetials(tabId, "Videos (Collection Details Large Thumbnail No Button)");
            }
        });

    }

    @ReactMethod
    public void loadViewAllCollection(String tabId, boolean isCard, String collectionName, String collectionPageID) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(tabId)) {
                if (isCard) {
                    Utilities.openCollectionDetials(tabId, "Videos (Collection Details Large Thumbnail No Button)");
                } else {
                    Utilities.openCollectionDetials(tabId, collectionPageID);
                }
            }
        });

    }

    @ReactMethod
    public void showMp3Player(ReadableMap mp3Resource, String source) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mp3Resource == null) {
                    return;
                }

                String parentId = mp3Resource.getString("ParentId");
                String mp3Id = mp3Resource.getString("ResourceId");
                String parentType = mp3Resource.getString("ParentType");
                if (parentType != null) {
                    if (parentType.equals("video")) {
                        Video video = LVATabUtilities.vidAppVideos.get(parentId);
                        if (video != null) {
                            Resource audioFormat = video.getResourceFromId(mp3Id);
                            if (audioFormat != null) {
                                Audio audio = AudioHelper.parse(audioFormat, video.getThumbnailURI("medium"));
                                if (audio != null) {
                                    FullScreenNavigator.openPodCast(audio);
                                }
                            }
                        }
                    } else if (parentType.equals("collection")) {
                        Tab tab = LVATabUtilities.vidAppTabs.get(parentId);
                        if (tab != null) {
                            Resource audioFormat = tab.getResourceFromId(mp3Id);
                            if (audioFormat != null) {
                                Audio audio = AudioHelper.parse(audioFormat, tab.getThumbnailURI("medium"));
                                if (audio != null) {
                                    FullScreenNavigator.openPodCast(audio);
                                }
                            }
                        }
                    }
                }

            }
        });

    }

    @ReactMethod
    public void skipOnboarding() {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            LVATabUtilities.mainActivity.onBackPressed();
        });

    }

    @ReactMethod
    public void startDownloadMp3(ReadableMap mp3Resource) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            if (!LVATabUtilities.isConnected()) {
                Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.check_connection_and_try_again)), Toast.LENGTH_SHORT).show();
                return;
            }else if(SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context) && !LVATabUtilities.isConnectedWifi()) {
                DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dlgInterface, final int which) {
                        dlgInterface.dismiss();
                    }
                };
                ShowDialogMessage.showDialog(
                        LVATabUtilities.mainActivity,
                        LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.confirm_title_wifi_download_only)),
                        LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.please_update_your_settings)),
                        dismissListener);
                return;
            }
            Mp3Downloader.getInstance().startDownload(parseResource(mp3Resource));
        });
    }

    /**
     * Builds a new Resource from six string keys of the JS map; the other download calls use it to
     * address the same mp3 by its ids.
     */
    private Resource parseResource(ReadableMap mp3Resource) {
        Resource resource = new Resource();
        resource.setType(mp3Resource.getString("Type"));
        resource.setTitle(mp3Resource.getString("Title"));
        resource.setUrl(mp3Resource.getString("Url"));
        resource.setResourceId(mp3Resource.getString("ResourceId"));
        resource.setParentId(mp3Resource.getString("ParentId"));
        resource.setParentType(mp3Resource.getString("ParentType"));
        return resource;
    }
    /**
     * Static set of resource ids whose mp3 download progress JS listens for. Adding the same id
     * twice keeps one entry, and the add and remove below both run on the UI thread, so these
     * writes never overlap.
     */
    public static Set<String> poolAudioListenerFromRN = new ArraySet<>();

    @ReactMethod
    public void addListenerDownloadMp3(ReadableMap mp3Resource) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            final String resourceId = mp3Resource.getString("ResourceId");
            if(!TextUtils.isEmpty(resourceId)) {
                poolAudioListenerFromRN.add(resourceId);
            }
        });

    }

    @ReactMethod
    public void removeListenerDownloadMp3(String resourceId) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            if(!TextUtils.isEmpty(resourceId)) {
                poolAudioListenerFromRN.remove(resourceId);
            }
        });

    }

    @ReactMethod
    public void cancelDownloadMp3(ReadableMap mp3Resource) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> Mp3Downloader.getInstance().cancelDownload(parseResource(mp3Resource)));
    }

    @ReactMethod
    public void removeDownloadedMp3(ReadableMap mp3Resource) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> Mp3Downloader.getInstance().deleteDownloaded(parseResource(mp3Resource)));
    }

    @ReactMethod
    public void checkDownloadStatusMp3(ReadableMap mp3Resource, Promise callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            Resource resource = parseResource(mp3Resource);
            DownloadStatus downloadStatus = Mp3Downloader.getInstance().getDownloadStatus(resource);
            switch (downloadStatus) {
                case DOWNLOADED:
                    callbackCompletion.resolve(3);

                    break;
                case DOWNLOADING:
                    callbackCompletion.resolve(2);
                    break;
                case PENDING:
                    callbackCompletion.resolve(1);
                    break;
                default:
                    callbackCompletion.resolve(1);
                    break;
            }
        });
    }

    @ReactMethod
    public void getCodeVersion(Promise callbackCompletion) {
        String codeVersion = "";
        codeVersion = "AND-" + LVATabUtilities.context.getResources().getString(R.string.ANDROID_TAG) + " RN-" + LVATabUtilities.context.getResources().getString(R.string.RN_TAG);

        callbackCompletion.resolve(codeVersion);
    }

    @ReactMethod
    public void getPassportId(Promise callbackCompletion) {
        callbackCompletion.resolve(SharedPreferences.getPassportId());
    }

    @ReactMethod
    public void loadTabsItemMap(com.facebook.react.bridge.Callback callbackCompletion) {
        callbackCompletion.invoke(null, NativeComponentHelper.parseRNData(TabHelper.KajabiProductHelper.getTabItemMap()));
    }

    @ReactMethod
    public void signIn(String email, String password, Promise callbackCompletion) {
        Utilities.saveCustomerEmail(email);
        SharedPreferences.storePassword(LVATabUtilities.context, password);
        if (loginCustomer == null) {
            loginCustomer = new LoginCustomer();
        }
        loginCustomer.checkPassportAndCallLogin(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LVATabUtilities.hideKeyboard();
                LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
                callbackCompletion.resolve(null);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                callbackCompletion.reject(t);
            }
        });
    }

    @ReactMethod
    public void showEmailApp() {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            Intent mailIntent = new Intent(Intent.ACTION_MAIN);
            mailIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
            mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LVATabUtilities.mainActivity.startActivity(mailIntent);
        });

    }


    @ReactMethod
    public void browseButtonTapped(Promise callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
                callbackCompletion.resolve(null);

            }
        });
    }

    @ReactMethod
    public void buyButtonTapped(Promise callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToPurchaseScreen();
                callbackCompletion.resolve(null);

            }
        });
    }

    @ReactMethod
    public void subscriptionButtonTapped(Promise callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToPurchaseScreen();
                callbackCompletion.resolve(null);

            }
        });
    }

    @ReactMethod
    public void loginButtonTapped(Promise callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "Login");
                callbackCompletion.resolve(null);

            }
        });
    }

    private void goToPurchaseScreen() {
        Utilities.showPurchaseFullScreen(null, "PurchaseScreen");
    }

    @ReactMethod
    public void addObserversWorkoutScreen() {}

    @ReactMethod
    public void payment(String id, Promise callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            LVATabUtilities.productBeingPurchased = id;
            promiseBilling = callbackCompletion;
            BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
        });

    }

    /**
     * Saves the email, the user name and the password so that later calls can read them back.
     */
    private void saveInfoIntoSharePreference(String userName, String password, String email) {
        Utilities.saveCustomerEmail(email);
        SharedPreferences.saveUserName(LVATabUtilities.context, userName);
        SharedPreferences.storePassword(LVATabUtilities.context, password);
    }

    @ReactMethod
    public void showSignUp(String email) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            FullScreenNavigator.open(SignUpScreen.newInstance(email), "showSignUp");
        });
    }

    @ReactMethod
    public void payment(String id, String userName, String password, String email, boolean shareEmail, Promise callbackCompletion) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            saveInfoIntoSharePreference(userName, password, email);
            LVATabUtilities.productBeingPurchased = id;
            promiseBilling = callbackCompletion;
            BillingHandler.getInstance().setOpt_in(shareEmail);
            BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
        });
    }

    @ReactMethod
    public void removeFromWatched(String itemId) {
    }
}
