/*
 * Binds the add-to-schedule and mark-complete buttons on a video detail screen to one shared
 * handler, and sends watched events for the bound video. A getInstance call that is given views
 * stores the video and course ids, shows or hides each button, and attaches click listeners. Those
 * listeners check connectivity and sign-in, then open the calendar fragment or a mark-complete
 * dialog. The dialog calls back into onClickOnCompleteNow or onClickOnCompletePreviously, which
 * reach markVideoAsCompleteRequest. A successful request stores the returned events, refetches all
 * events and then refreshes the calendar. State is shared through the static instance, so each new
 * binding replaces the ids and buttons of the previous screen.
 */
package com.brideno.scheduleAndTrack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.request.GettingEventsRequest;
import com.brideno.core.api.request.MarkVideoAsCompleteRequest;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.DataProvider;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.react.CalendarPicker;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.customView.MarkCompleteToast;
import com.brideno.refactor.customView.MarkCompletedDialog;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.usecase.DateOnBackgroundHelper;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

import static com.brideno.core.LVATabUtilities.context;
import static com.brideno.core.LVATabUtilities.getLocalizedString;
import static com.brideno.core.LVATabUtilities.isConnected;
import static com.brideno.core.LVATabUtilities.mainActivity;
import static com.brideno.core.LVATabUtilities.setCurrentMonthEvents;
import static com.brideno.core.LVATabUtilities.showPurchaseOption;
import static com.brideno.core.LVATabUtilities.vidAppVideos;
import static com.brideno.helper.ConditionUsingFeature.allowSendCompletedVideoRequest;
import static com.brideno.helper.ConditionUsingFeature.displayMarkAsCompleteOnVideoDetail;
import static com.brideno.helper.ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen;

/**
 * Acts as the MarkCompletedDialog callback, so choices made in that dialog always apply to
 * whichever video was bound last.
 */
public class ScheduleAndTrackHandler implements MarkCompletedDialog.Callback {
    /**
     * The buttons are held weakly so this long-lived singleton does not keep a closed screen's
     * views alive; get() can return null once they are collected, which is why every later use
     * checks it.
     */
    private WeakReference<ViewGroup> scheduleButton;
    private WeakReference<ViewGroup> markCompleteButton;
    /**
     * Bound video and course ids, replaced on every getInstance call that runs with scheduling and
     * tracking supported; the mark-complete request reads these fields, not the caller's
     * arguments.
     */
    private String videoId;
    private String courseId;
    private String tabId;
    /**
     * Created lazily on the first events fetch and then reused for every later fetch.
     */
    private GettingEventsRequest gettingEventsRequest;

    /**
     * Shared result handler for the events fetch. A 200 response with a body replaces the current
     * month's events and re-arms in-app notifications. Any other response is logged as a
     * NonFatalException built from the response text, and transport failures log the throwable.
     */
    private Callback<EventsResponse> callbackEventRequest = new Callback<EventsResponse>() {
        @Override
        public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                setCurrentMonthEvents(response.body().events);

                ScheduleNotification.setNotificationInApp();
            } else {
                IssueLoggingReport.addLoggingError(call);

                IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
            }
        }

        @Override
        public void onFailure(Call<EventsResponse> call, Throwable e) {
            IssueLoggingReport.addLoggingError(call);

            IssueLoggingReport.logReportIssue(e);
        }
    };

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
    /**
     * Private so that instances come only from getInstance.
     */
    private ScheduleAndTrackHandler() {
    }

    private static ScheduleAndTrackHandler instance;

    public static ScheduleAndTrackHandler getInstance() {
        if (instance == null)
            instance = new ScheduleAndTrackHandler();

        return instance;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Called when a detail screen opens. setVideo runs before the buttons are wired, so the
     * listeners and the completion check read the new ids. When the feature is off, both buttons
     * are hidden and the ids from the previous binding stay in place. A null button is skipped in
     * either branch.
     */
    public static ScheduleAndTrackHandler getInstance(String videoId, String tabId, ViewGroup btnAddSchedule,
                                                      ViewGroup btnMarkComplete, @Nullable String courseId) {
        if (instance == null)
            instance = new ScheduleAndTrackHandler();

        if (GetPropertiesApp.supportsSchedulingAndTracking()) {
            instance.setVideo(videoId, courseId);
            instance.setTabId(tabId);

            if (btnAddSchedule != null) {
                // When the schedule icon is not configured for the detail screen, the button is
                // hidden and gets no listener, so scheduleButton keeps whatever the previous
                // binding stored.
                if (isShowScheduleIconInSideDetailVideoScreen()) {
                    instance.setScheduleButton(btnAddSchedule);
                    addScheduleButton(btnAddSchedule);
                } else {
                    btnAddSchedule.setVisibility(View.GONE);
                }
            }

            if (btnMarkComplete != null) {
                if (displayMarkAsCompleteOnVideoDetail(videoId)) {
                    // Must run before checkToMarkCompleted, because that method styles the button
                    // through the instance's markCompleteButton field.
                    instance.setMarkCompleteButton(btnMarkComplete);
                    btnMarkComplete.setVisibility(View.VISIBLE);
                    checkToMarkCompleted(videoId, tabId);
                } else {
                    btnMarkComplete.setVisibility(View.GONE);
                }
            }
        } else {
            if (btnAddSchedule != null) {
                btnAddSchedule.setVisibility(View.GONE);
            }
            if (btnMarkComplete != null) {
                btnMarkComplete.setVisibility(View.GONE);
            }
        }

        return instance;
    }

    /**
     * Picks the initial button state. A logged-out user, or a video missing from vidAppVideos,
     * gets the unchecked style. A video flagged as watched, or one that DataProvider already
     * records for this video and tab pair, gets the checked style. Checked buttons are passed
     * true, so they stay clickable.
     */
    private static void checkToMarkCompleted(String videoId, String tabId) {
        if (!CheckoutApp.loggedIn()) {
            instance.unCheckMarkAsCompleteButton();
            return;
        }
        Video videoAppData = vidAppVideos.get(videoId);
        if (videoAppData != null) {
            if (videoAppData.isWatched()) {
                instance.checkMarkAsCompleteButton(true);
            } else {
                if (DataProvider.getProvider().isVideoExisted(videoId, tabId)) {
                    instance.checkMarkAsCompleteButton(true);
                } else {
                    instance.unCheckMarkAsCompleteButton();
                }
            }
        } else {
            instance.unCheckMarkAsCompleteButton();
        }
    }

    /**
     * Shows the button and applies the customized icon and label; either child view may be missing
     * from the layout and is then skipped.
     */
    private static void addScheduleButton(ViewGroup btnAddSchedule) {
        btnAddSchedule.setVisibility(View.VISIBLE);

        ImageView ivAddToSchedule = btnAddSchedule.findViewById(R.id.ivAddToSchedule);
        if (ivAddToSchedule != null) {
            CustomizedAppProperty.setIconAddSchedule(ivAddToSchedule);
        }

        TextView tvAddSchedule = btnAddSchedule.findViewById(R.id.txSchedule);
        if (tvAddSchedule != null) {
            CustomizedAppProperty.setLabelAddSchedule(tvAddSchedule);
        }
    }

    private void setVideo(String videoId, @Nullable String courseId) {
        this.videoId = videoId;
        this.courseId = courseId;
    }

    /**
     * Offline users get an alert and nothing else happens. Signed-out users see either the premium
     * confirmation or the purchase option for the video. Signed-in users get the calendar fragment
     * for the video and course, and nothing opens if the video is missing from vidAppVideos.
     */
    private void setScheduleButton(ViewGroup btnAddSchedule) {
        if (btnAddSchedule == null) {
            return;
        }
        scheduleButton = new WeakReference<>(btnAddSchedule);
        scheduleButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isConnected()) {
                    new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(getLocalizedString(mainActivity.getString(R.string.no_internet_connection)))
                            .setMessage(getLocalizedString(mainActivity.getString(R.string.check_connection_and_try_again)))
                            .setPositiveButton(getLocalizedString(mainActivity.getString(R.string.ok)), null)
                            .show();
                    return;
                }
                if (!Utilities.userIsSignedIn()) {
                    // The lock property decides whether a signed-out user sees the premium prompt
                    // or the purchase flow for this specific video.
                    if (Video.isLockVideoDetailScreenProperty()) {
                        ShowDialogMessage.showConfirmPremium();
                    } else {
                        showPurchaseOption(vidAppVideos.get(videoId));
                    }
                } else {
                    Video video = vidAppVideos.get(videoId);
                    if (video != null) {
                        FullScreenNavigator.openSingleFragment(CalendarScheduleFragment.newInstance(video, courseId), "CalendarScheduleFragment");
                    }
                }
            }
        });
    }

    /**
     * Uses the same connectivity and sign-in gates as the schedule button. Signed-in users get the
     * two-choice MarkCompletedDialog when the complete-previously option is not hidden and the
     * feature is on. Otherwise they get a yes/cancel confirmation whose yes goes straight to
     * onClickOnCompleteNow.
     */
    private void setMarkCompleteButton(ViewGroup btnMarkComplete) {
        if (btnMarkComplete == null) {
            return;
        }

        markCompleteButton = new WeakReference<>(btnMarkComplete);

        markCompleteButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isConnected()) {
                    ShowDialogMessage.showDialog(getLocalizedString(mainActivity.getString(R.string.no_internet_connection)),
                            getLocalizedString(mainActivity.getString(R.string.check_connection_and_try_again)),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }

                if (!Utilities.userIsSignedIn()) {
                    if (Video.isLockVideoDetailScreenProperty()) {
                        ShowDialogMessage.showConfirmPremium();
                    } else {
                        showPurchaseOption(vidAppVideos.get(videoId));
                    }
                } else {
                    if (!GetPropertiesApp.isCalendarHideMarkCompletePreviously() && GetPropertiesApp.supportsSchedulingAndTracking()) {
                        new MarkCompletedDialog(mainActivity, ScheduleAndTrackHandler.this).show();
                    } else {
                        ShowDialogMessage.showDialog(mainActivity, getLocalizedString(context.getString(R.string.do_you_want_to_mark_this_video_as_complete)), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onClickOnCompleteNow();
                                    }
                                }, getLocalizedString(context.getString(R.string.yes)), null, getLocalizedString(context.getString(R.string.cancel)));
                    }
                }
            }
        });
    }

    /*
    * With scheduling and tracking the video is marked locally and sent for the current day;
    * otherwise the completed-video request is sent directly when allowed and connected.
    * */
    public void checkAndPutMarkAsComplete(String videoId, String tabId, @Nullable String courseId) {
        //if not logged in, we don't put marked as complete
        if (!CheckoutApp.loggedIn())
            return;

        // With calendar-tab support the local check-and-send path is used. Without it, the request
        // is sent only when the feature allows it and the device is online, and it carries the
        // caller's courseId rather than the bound one.
        if (GetPropertiesApp.supportsSchedulingAndTracking()) {
            checkAndPutMarkAsCompleteForAppHasCalendarTab(videoId, tabId);
        } else if (allowSendCompletedVideoRequest() && isConnected()) {
            MarkVideoAsCompleteBody body = getMarkVideoAsCompleteBody(videoId, DateOnBackgroundHelper.getTodayIncludeTimeString(), courseId);

            // A null body means the video is not in vidAppVideos, so nothing is sent.
            if (body == null)
                return;

            new MarkVideoAsCompleteRequest(body).execute(new retrofit2.Callback<MarkVideoAsCompleteResponse>() {
                @Override
                @EverythingIsNonNull
                public void onResponse(Call<MarkVideoAsCompleteResponse> call, Response<MarkVideoAsCompleteResponse> response) {
                    // Fires for every HTTP response, including error codes, because the response
                    // is not inspected here.
                    LVARNEventEmitter.getInstance().sendWatchedListChanged();
                }

                @Override
                @EverythingIsNonNull
                public void onFailure(Call<MarkVideoAsCompleteResponse> call, Throwable t) {
                    Log.e("BRIDENO", "Failed to mark as complete - " + t.getMessage());
                    instance.unCheckMarkAsCompleteButton();
                    IssueLoggingReport.addLoggingError(call);

                    IssueLoggingReport.logReportIssue(t);
                }
            });
        }
    }

    /**
     * Runs only for the bound video, while its button is alive and still clickable. After
     * checkMarkAsCompleteButton() without arguments makes it unclickable, repeat calls send
     * nothing. Videos already watched are skipped too.
     */
    private void checkAndPutMarkAsCompleteForAppHasCalendarTab(String videoId, String tabId) {
        Video videoAppData = vidAppVideos.get(videoId);
        if (videoAppData != null) {
            if (!videoAppData.isWatched()) {
                // The video must match the bound id because markVideoAsCompleteRequest sends
                // this.videoId; without this guard another video's completion would be posted
                // under the bound video.
                if (videoId.equals(this.videoId) && markCompleteButton != null
                        && markCompleteButton.get() != null
                        && markCompleteButton.get().isClickable()) {

                    // Passing true keeps the button clickable, so this guard blocks a repeat send
                    // only after the no-argument checkMarkAsCompleteButton has been called.
                    checkMarkAsCompleteButton(true);

                    MarkCompleteToast.showComplete(context, TextResourceProvider.getCustomWatchedVideoAlertText());

                    //send request mark as complete with current day
                    markVideoAsCompleteRequest(DateOnBackgroundHelper.getTodayIncludeTimeString());

                }
            }
        }
    }

    /**
     * Returns null when the video is not cached. Otherwise it fills a watched event for an item of
     * type video. itemParentId is set only when the video's tab id is non-empty and stays at its
     * default otherwise. The event date is taken as given, and the device timezone is attached.
     * courseId may be null.
     */
    @Nullable
    public static MarkVideoAsCompleteBody getMarkVideoAsCompleteBody(String videoId, String todayDateTime, @Nullable String courseId) {
        Video video = vidAppVideos.get(videoId);
        if (video == null) {
            return null;
        }

        MarkVideoAsCompleteBody body = new MarkVideoAsCompleteBody();
        String tabId = video.getTabId();
        if (!TextUtils.isEmpty(tabId)) {
            body.itemParentId = tabId;
        }
        body.itemId = videoId;
        body.itemType = "video";
        body.dataSource = video.getDataSource();
        body.sourceId = video.getSourceId();
        body.eventType = "watched";
        body.eventDate = todayDateTime;
        body.userTimeZone = DateOnBackgroundHelper.getTimezone();
        body.courseId = courseId;

        return body;
    }

    /**
     * Marks the button as completed and also makes it unclickable.
     */
    public void checkMarkAsCompleteButton() {
        checkMarkAsCompleteButton(false);
    }

    /**
     * The clickability change sits inside the icon check, so a layout without ivMarkAsComplete
     * leaves clickability untouched while the label still switches to the remove-complete style.
     */
    public void checkMarkAsCompleteButton(boolean isClickable) {
        if (markCompleteButton != null && markCompleteButton.get() != null) {
            ImageView ivMarkAsComplete = markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);
            if (ivMarkAsComplete != null) {
                CustomizedAppProperty.setIconRemoveComplete(ivMarkAsComplete);
                markCompleteButton.get().setClickable(isClickable);
            }

            TextView tvComplete = markCompleteButton.get().findViewById(R.id.tx_complete);
            if (tvComplete != null) {
                CustomizedAppProperty.setLabelRemoveComplete(tvComplete);
            }
        }
    }

    /**
     * Restores the add-complete icon and label but never touches clickability, so a button made
     * unclickable earlier stays unclickable.
     */
    public void unCheckMarkAsCompleteButton() {
        if (markCompleteButton != null && markCompleteButton.get() != null) {
            ImageView ivMarkAsComplete = markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);
            if (ivMarkAsComplete != null)
                CustomizedAppProperty.setIconAddComplete(ivMarkAsComplete);

            TextView tvComplete = markCompleteButton.get().findViewById(R.id.tx_complete);
            if (tvComplete != null)
                CustomizedAppProperty.setLabelAddComplete(tvComplete);
        }
    }

    /**
     * Skipped when there is no external customer ID or the device is offline; the result goes to
     * callbackEventRequest.
     */
    public void getWatchedAndScheduledEvents() {
        if (TextUtils.isEmpty(Utilities.getExternalCustomerID()) || !isConnected())
            return;

        if (gettingEventsRequest == null) {
            gettingEventsRequest = new GettingEventsRequest();
        }

        gettingEventsRequest.execute(callbackEventRequest);
    }

    /**
     * Builds the body from the bound videoId and courseId; eventDate is the only value taken from
     * the caller.
     */
    private void markVideoAsCompleteRequest(String eventDate) {
        MarkVideoAsCompleteBody body = getMarkVideoAsCompleteBody(videoId, eventDate, courseId);
        if (body == null)
            return;

        new MarkVideoAsCompleteRequest(body).execute(new retrofit2.Callback<MarkVideoAsCompleteResponse>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<MarkVideoAsCompleteResponse> call, Response<MarkVideoAsCompleteResponse> response) {
                // Success requires both a body and a 200 code. The returned events are stored at
                // once, a full events refetch follows, and the calendar update is posted 700 ms
                // later on the Looper of the calling thread.
                if (response.body() != null && response.code() == HttpURLConnection.HTTP_OK) {
                    Log.e("BRIDENO", "Successfully marked as complete - " + response.toString());

                    setCurrentMonthEvents(response.body().events);

                    ScheduleAndTrackHandler.getInstance().getWatchedAndScheduledEvents();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.updateEventForCalendar();
                        }
                    }, 700);
                } else {
                    Log.e("BRIDENO", "Failed - " + response.errorBody());
                    IssueLoggingReport.addLoggingError(call);

                    IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
                }

                // Sent after both success and error responses, but not when the call itself fails.
                LVARNEventEmitter.getInstance().sendWatchedListChanged();
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<MarkVideoAsCompleteResponse> call, Throwable t) {
                Log.e("BRIDENO", "Failed to mark as complete - " + t.getMessage());
                // Reverts the optimistic checked style applied before the request was sent.
                instance.unCheckMarkAsCompleteButton();
                IssueLoggingReport.addLoggingError(call);

                IssueLoggingReport.logReportIssue(t);
            }
        });
    }

    @Override
    public void onClickOnCompleteNow() {
        String todayDateTime = DateOnBackgroundHelper.getTodayIncludeTimeString();

        checkMarkAsCompleteButton(true);

        MarkCompleteToast.showComplete(context, TextResourceProvider.getCustomWatchedVideoAlertText());

        markVideoAsCompleteRequest(todayDateTime);
    }

    @Override
    public void onClickOnCompletePreviously() {
        FullScreenNavigator.open(CalendarPicker.newInstance(videoId));
    }

    // videoId is optional field
    public void onCompletePreviously(String videoId, String tabId, String watchedEventDate) {
        String todayDate = DateOnBackgroundHelper.getTodayString();
        if (watchedEventDate != null && watchedEventDate.contains(todayDate)) {
            checkMarkAsCompleteButton(true);
        }

        if (videoId != null) {
            Video video = vidAppVideos.get(videoId);
            if (video != null) {
                MarkCompleteToast.showComplete(context, TextResourceProvider.getCustomWatchedVideoAlertText());
            }
        }

        markVideoAsCompleteRequest(watchedEventDate);
    }
}
