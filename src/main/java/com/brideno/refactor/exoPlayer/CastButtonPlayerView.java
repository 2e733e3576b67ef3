/*
 * Player view that adds cast, full-screen, fit-screen and 10-second seek buttons to the ExoPlayer
 * controls, and routes taps on the video through a short delay. Each tap first goes to
 * DoubleActionHandler. If it returns a seek position, the seek happens at once. If it returns a
 * negative value, a runnable 500 ms later shows or hides the overlay, depending on whether the
 * controller was showing. While such a runnable is pending, isDelaying keeps controller visibility
 * changes from reaching the ICallbackPlayer, and isControllerShowing tracks the last reported
 * visibility.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.Device;
import com.brideno.refactor.exoPlayer.actionButton.DoubleActionHandler;
import com.brideno.utilities.UISystemHelper;
import com.mux.stats.sdk.R;

import java.util.Objects;

public class CastButtonPlayerView extends PlayerView implements IPlayerView, View.OnClickListener, PlayerControlView.VisibilityListener,Player.Listener {
    /**
     * Host callback for controller visibility and for the end of playback; while it is null,
     * nothing is reported.
     */
    private ICallbackPlayer callbackExoPlayer;
    /**
     * Last visibility passed to onVisibilityChange; onTouchEvent uses it to choose between the
     * first-touch and second-touch delays.
     */
    private boolean isControllerShowing;
    /**
     * True from scheduling a tap runnable until it runs or stopDelayTouch cancels it; while true,
     * onVisibilityChange neither calls back nor redraws the overlay.
     */
    private boolean isDelaying =false;
    /**
     * A Handler built without a Looper argument uses the looper of the constructing thread, so the
     * tap runnables run on the thread that created this view.
     */
    private Handler handlerDelay = new Handler();
    private MediaRouter.Callback routerCallback;
    /**
     * Decides whether a tap is a seek; it is null after disableScrubbing, which turns off tap
     * seeking and the forward/rewind text.
     */
    private DoubleActionHandler doubleActionHandler;
    private ImageView fullScreen;
    private ImageView fitScreen;
    private FullScreenListener listener;
    private ImageView ivCast;
    /**
     * Created on the first cast button click and reused afterwards.
     */
    private CustomMediaRouteChooserDialog chooserDialog;
    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private ImageView fastforward;
    private ImageView rewind;


    public CastButtonPlayerView(Context context) {
        super(context);
        init();
    }

    public CastButtonPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CastButtonPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * isDelaying is cleared before onVisibilityChange so that this call reaches callbackExoPlayer.
     */
    private Runnable handleFirstTouch = () -> {
        displayOverlay();
        isDelaying= false;
        onVisibilityChange(View.VISIBLE);
      };

    /**
     * Runs 500 ms after a tap made while the controller was showing: it hides the controls, then
     * reports GONE with isDelaying already cleared so the callback is reached.
     */
    private Runnable handleSecondTouch = () -> {
        hideController();
        isDelaying= false;
        onVisibilityChange(View.GONE);
    };

    /**
     * isDelaying is set before scheduling so that visibility changes the base view reports for the
     * same tap do not reach the callback during the 500 ms wait.
     */
    public void startDelayFirstTouch(){
        isDelaying = true;
        handlerDelay.postDelayed(handleFirstTouch, 500);
    }

    /**
     * Cancels both tap runnables at once, because removeCallbacksAndMessages with a null token
     * clears everything queued on handlerDelay.
     */
    public void stopDelayTouch(){
        isDelaying = false;
        handlerDelay.removeCallbacksAndMessages(null);
    }
    public void startDelaySecondTouch(){
        isDelaying = true;
        handlerDelay.postDelayed(handleSecondTouch,500);
    }

    public void setListenerVisible(ICallbackPlayer callbackExoPlayer) {
        this.callbackExoPlayer = callbackExoPlayer;
    }

    public void setListener(FullScreenListener listener){
        this.listener = listener;
    }

    /**
     * Replaces the default from initRouterCallback. The chooser dialog receives the callback when
     * it is first created, so a later call does not reach a dialog that already exists.
     */
    public void setRouterCallback(MediaRouter.Callback callback){
        this.routerCallback = callback;
    }

    /**
     * Runs from every constructor. Hide-on-touch is turned off so a touch passed to the base view
     * does not hide the controller; handleSecondTouch does the hiding instead.
     */
    private void init() {
        initRouterCallback();
        doubleActionHandler = new DoubleActionHandler(this);

        // Setup listners
        super.setControllerVisibilityListener(this);
        setControllerHideOnTouch(false);
    }

    /**
     * Hides the seek-related controls. Clearing doubleActionHandler also turns off tap-to-seek in
     * onTouchEvent and the forward/rewind text in onClick.
     */
    public void disableScrubbing(){
        // Disable scrubbing
        View position = findViewById(R.id.exo_position);
        if (position != null) {
            position.setVisibility(INVISIBLE);
        }
        View progress = findViewById(R.id.exo_progress);
        if (progress != null) {
            progress.setVisibility(INVISIBLE);
        }
        View duration = findViewById(R.id.exo_duration);
        if (duration != null) {
            duration.setVisibility(INVISIBLE);
        }
        View fastforward = findViewById(com.brideno.core.R.id.fastforward);
        if (fastforward != null) {
            fastforward.setVisibility(INVISIBLE);
        }
        View rewind = findViewById(com.brideno.core.R.id.rewind);
        if (rewind != null) {
            rewind.setVisibility(INVISIBLE);
        }
        View rewindBtn = findViewById(com.brideno.core.R.id.rewind_button);
        if (rewindBtn != null) {
            rewindBtn.setVisibility(INVISIBLE);
        }
        View fastforwardBtn = findViewById(com.brideno.core.R.id.fastforward_button);
        if (fastforwardBtn != null) {
            fastforwardBtn.setVisibility(INVISIBLE);
        }
        doubleActionHandler = null;
    }

    /**
     * Registers this view so onPlaybackStateChanged can report the end of playback.
     */
    @Override
    public void setPlayer(Player player) {
        // Detaches from the previous player first so it stops calling onPlaybackStateChanged on
        // this view; a null player just removes the old one.
        if (getPlayer() != null) {
            getPlayer().removeListener(this);
        }
        super.setPlayer(player);
        if(player!=null){
            player.addListener(this);
        }
    }

    /**
     * Default route callback that only delegates to the base implementation, so selecting a route
     * does nothing more until setRouterCallback supplies another callback.
     */
    protected void initRouterCallback() {
        routerCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteSelected(router, route);
            }
        };
    }
        /**
         * Binds the controller buttons once their views can be found. The full-screen and
         * fit-screen buttons are bound only on the first attach and must exist in the layout. The
         * forward and rewind buttons are looked up and bound again on each attach. The buttons are
         * then matched to the current orientation, and the video is scaled to fit inside the view.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if(fullScreen==null){
                fullScreen = findViewById(com.brideno.core.R.id.fullScreen);
                fullScreen.setOnClickListener(this);
            }

            if(fitScreen==null){
                fitScreen = findViewById(com.brideno.core.R.id.fitScreen);
                fitScreen.setOnClickListener(this);
            }
            fastforward = findViewById(com.brideno.core.R.id.fastforward);
            rewind = findViewById(com.brideno.core.R.id.rewind);
            ImageView fastforwardBtn = findViewById(com.brideno.core.R.id.fastforward_button);
            if (fastforwardBtn != null) {
                fastforwardBtn.setOnClickListener(this);
            }
            ImageView rewindBtn = findViewById(com.brideno.core.R.id.rewind_button);
            if (rewindBtn != null) {
                rewindBtn.setOnClickListener(this);
            }
            if(getResources()!=null){
                updateFullScreenButton(getResources().getConfiguration().orientation);
            }
            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

    /**
     *
     * @param visible true => Show cast icon
     * @param isConnected true => Change color of cast icon from white to another color (chromecast style)
     */
    @Override
    public void setCastButtonAction(boolean visible, boolean isConnected) {
        // Looked up only on the first call; requireNonNull throws, with a message naming the
        // controller layout to use, when the layout has no cast button.
        if(ivCast == null) {
            ivCast = findViewById(com.brideno.core.R.id.cast_btn);
            Objects.requireNonNull(ivCast,"call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
            ivCast.setImageResource(com.brideno.core.R.drawable.ic_cast_white);
            ivCast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Creates the dialog once with the current routerCallback; later clicks reuse
                    // it and open it only if it is not already showing.
                    if(chooserDialog==null){
                        chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                        chooserDialog.setmCallback(routerCallback);
                        onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        };
                        onDismissListener = new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // After the dialog closes, the system UI is hidden again: on the
                                // hosting VideoResourceActivity if that is the context, otherwise
                                // on the main activity held by LVATabUtilities.
                                if(getContext() instanceof VideoResourceActivity){
                                    UISystemHelper.hideSystemUI((VideoResourceActivity)getContext());
                                }else{
                                    Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                                }

                            }
                        };
                        chooserDialog.setOnDismissListener(onDismissListener);
                        onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        };
                        chooserDialog.setOnCancelListener(onCancelListener);
                    }
                    if(!chooserDialog.isShowing()){
                        chooserDialog.show();
                    }

                }
            });
        }
        // Visibility and icon are updated on every call, so the method can be called again
        // whenever the cast state changes.
        if(ivCast!=null)ivCast.setVisibility(visible ? View.VISIBLE : View.GONE);

        if(ivCast!=null){
            ivCast.setImageResource(isConnected ? com.brideno.core.R.drawable.ic_cast_connected_white : com.brideno.core.R.drawable.ic_cast_white);
        }

    }

    @Override
    public void onClick(View v) {
       // Full-screen and fit-screen clicks go to the listener; the two seek buttons move playback
       // by 10,000 ms.
       Player player =  getPlayer();
        switch (v.getId()){
            case com.brideno.core.R.id.fullScreen:
                if(this.listener!=null){
                    listener.onFullScreen();
                }
                break;
            case com.brideno.core.R.id.fitScreen:
                if(this.listener!=null){
                    listener.onFitScreen();
                }
                break;
            case com.brideno.core.R.id.fastforward_button:
                if (player != null) {
                    long duration = player.getDuration();
                    // Clamped to the duration. From 55,000 ms of 60,000 the seek goes to 60,000,
                    // and because that equals the duration, no forward text is shown.
                    long newPosition = Math.min(player.getCurrentPosition() + 10000, duration);
                    player.seekTo(newPosition);
                    if (doubleActionHandler != null && newPosition < duration) {
                        doubleActionHandler.actionForwardText();
                    }
                }
                break;
            case com.brideno.core.R.id.rewind_button:
               if (player != null) {
                    // Clamped at zero. From 4,000 ms the seek goes to 0, and no rewind text is
                    // shown because the text needs a position above 0.
                    long newPosition = Math.max(player.getCurrentPosition() - 10000, 0);
                    player.seekTo(newPosition);
                    if (doubleActionHandler != null && newPosition > 0) {
                        doubleActionHandler.actionRewindText();
                    }
                }
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the full-screen/fit-screen buttons and the tap centre in step with rotation.
        updateFullScreenButton(newConfig.orientation);
    }

    /**
     * Landscape shows fitScreen and portrait shows fullScreen; any other orientation value leaves
     * both unchanged. Both cases reset the handler's centre to half the device width, for example
     * 540 for a width of 1080.
     */
    private void updateFullScreenButton(int orientation){
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            fullScreen.setVisibility(View.GONE);
            fitScreen.setVisibility(View.VISIBLE);
            if (doubleActionHandler != null) {
                doubleActionHandler.setCenterX(Device.getWidthDevice(getContext())/2);
            }
        }
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            fullScreen.setVisibility(View.VISIBLE);
            fitScreen.setVisibility(View.GONE);
            if (doubleActionHandler != null) {
                doubleActionHandler.setCenterX(Device.getWidthDevice(getContext())/2);
            }
        }
    }

    /**
     * Drops the full-screen listener and any pending tap toggle so the host is not called after
     * detach, and closes an open chooser dialog along with the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
        stopDelayTouch();

        if(chooserDialog!=null){
            if(chooserDialog.isShowing()){
                chooserDialog.dismiss();
            }
        }
    }
    /**
     * Only ACTION_DOWN is examined, and only while tap seeking is on and a player is set; every
     * event is still passed on to the base view afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Player player = getPlayer();
        if (doubleActionHandler != null && player!=null) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    long duration = player.getDuration();
                    long newPosition = doubleActionHandler.getValueTimeAction(event,
                            player.getCurrentPosition(),
                            duration,
                            isControllerShowing);
                    // A non-negative value is a seek target; a negative value means the tap is
                    // treated as a show/hide toggle.
                    if (newPosition >= 0) {
                        // Targets at or past the end seek to the duration itself. A seek inside
                        // the media shortens the controller's auto-hide timeout to 1,200 ms.
                        if (newPosition >= duration) {
                            player.seekTo(duration);
                        } else {
                            player.seekTo(newPosition);
                            setControllerShowTimeoutMs(1200);
                        }
                        // During a tap seek, only the progress bar is shown and the 10-second
                        // buttons are hidden. stopDelayTouch cancels a toggle still pending from
                        // an earlier tap.
                        hideFastforwardButton();
                        hideRewindButton();
                        stopDelayTouch();
                        displayScrubber();
                    } else if(!isControllerShowing){
                        hideOverlay();
                        startDelayFirstTouch();
                    } else {
                        startDelaySecondTouch();
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void displayScrubber() {
        View progress = findViewById(R.id.exo_progress);
        if (progress != null) {
            progress.setVisibility(VISIBLE);
        }
    }

    private void hideRewindButton() {
        View rewindBtn = findViewById(com.brideno.core.R.id.rewind_button);
        if (rewindBtn != null) {
            rewindBtn.setVisibility(GONE);
        }
    }

    private void hideFastforwardButton() {
        View fastforwardBtn = findViewById(com.brideno.core.R.id.fastforward_button);
        if (fastforwardBtn != null) {
            fastforwardBtn.setVisibility(GONE);
        }
    }

    private void showRewindButton() {
        View rewindBtn = findViewById(com.brideno.core.R.id.rewind_button);
        if (rewindBtn != null) {
            rewindBtn.setVisibility(VISIBLE);
        }
    }

    private void showFastforwardButton() {
        View fastforwardBtn = findViewById(com.brideno.core.R.id.fastforward_button);
        if (fastforwardBtn != null) {
            fastforwardBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * Called by the base view's controller and by the tap runnables. isControllerShowing follows
     * every call, but the callback and displayOverlay run only when no tap runnable is pending.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        if(callbackExoPlayer!=null && !isDelaying){
            this.callbackExoPlayer.onVisibilityChange(visibility);
            displayOverlay();
        }
        if(visibility==View.VISIBLE){
            isControllerShowing= true;
        }else{
            isControllerShowing=false;
        }
    }

    /**
     * Only STATE_ENDED is reported. This depends on setPlayer having registered this view as a
     * listener.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if(callbackExoPlayer!=null && playbackState== Player.STATE_ENDED){
            callbackExoPlayer.onCompletedPlayer();
        }
    }
    /**
     * Shows the play, fit/full, time and progress views and both 10-second buttons, and puts a
     * dark translucent background behind them. It also sets the controller timeout back to 5,000
     * ms, undoing the 1,200 ms set after a tap seek.
     */
    public void displayOverlay() {
        View frmPlayOverlayView = findViewById(com.brideno.core.R.id.play_view);
        if(frmPlayOverlayView != null){
            frmPlayOverlayView.setVisibility(View.VISIBLE);
        }
        View duration = findViewById(R.id.exo_duration);
        if(duration != null){
            duration.setVisibility(View.VISIBLE);
        }
        View frmFitFullView = findViewById(com.brideno.core.R.id.fitfull_view);
        if(frmFitFullView != null){
            frmFitFullView.setVisibility(View.VISIBLE);
        }
        View position = findViewById(R.id.exo_position);
        if(position != null){
            position.setVisibility(View.VISIBLE);
        }
        View progress = findViewById(R.id.exo_progress);
        if(progress != null){
            progress.setVisibility(View.VISIBLE);
        }
        showRewindButton();
        showFastforwardButton();

        View frmContentView = findViewById(com.brideno.core.R.id.content_view);
        if(frmContentView != null){
            frmContentView.setBackgroundColor(Color.parseColor("#50000000"));
        }

        setControllerShowTimeoutMs(5000);
    }
    /**
     * Reverses displayOverlay, but does not hide the controller or change its timeout. The overlay
     * views become INVISIBLE and keep their layout space, while the 10-second buttons become GONE.
     */
    public void hideOverlay() {
        View frmPlayOverlayView = findViewById(com.brideno.core.R.id.play_view);
        if(frmPlayOverlayView != null){
            frmPlayOverlayView.setVisibility(View.INVISIBLE);
        }
        View duration = findViewById(R.id.exo_duration);
        if(duration != null){
            duration.setVisibility(View.INVISIBLE);
        }
        View frmFitFullView = findViewById(com.brideno.core.R.id.fitfull_view);
        if(frmFitFullView != null){
            frmFitFullView.setVisibility(View.INVISIBLE);
        }
        View position = findViewById(R.id.exo_position);
        if(position != null){
            position.setVisibility(View.INVISIBLE);
        }
        View progress = findViewById(R.id.exo_progress);
        if(progress != null){
            progress.setVisibility(View.INVISIBLE);
        }
        hideRewindButton();
        hideFastforwardButton();

        View frmContentView = findViewById(com.brideno.core.R.id.content_view);
        if(frmContentView != null){
            frmContentView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * Implemented by the host to switch between full-screen and fit-screen; onDetachedFromWindow
     * clears it.
     */
    public interface FullScreenListener {
        void onFullScreen();

        void onFitScreen();
    }
}
