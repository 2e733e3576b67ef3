/*
 * Media route chooser whose route selector comes from the shared CastContext when Google Play
 * services is usable, and otherwise from a selector built here. An optional MediaRouter callback
 * is added when the dialog is attached to a window and removed when it detaches, so it receives
 * route events only while the chooser is showing.
 */
package com.brideno.chromecast;

import android.content.Context;
import android.util.Log;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.brideno.core.LVATabUtilities;

/** The cast device chooser; the picked route is also reported to the given callback. */
public class CustomMediaRouteChooserDialog extends MediaRouteChooserDialog {
    private MediaRouter.Callback mCallback;

    public CustomMediaRouteChooserDialog(Context context) {
        super(context);
        MediaRouteSelector selector = null;
        // getSharedInstance can throw when Cast cannot start; catching the exception here falls
        // back to the built selector instead of failing the dialog.
        try {
            if (LVATabUtilities.checkGooglePlayAvailable()) {
                selector = CastContext.getSharedInstance(context).getMergedSelector();
            }
        } catch (RuntimeException e) {
            Log.w("chromecast", "Cast is not available: " + e);
        }
        if (selector == null) {
            // Fallback selector: Cast devices for the default receiver, plus any route that
            // supports remote playback.
            selector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))
                    .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                    .build();
        }
        setRouteSelector(selector);
    }

    /**
     * The callback must be set before the dialog is attached; one set afterwards is registered
     * only on the next attach.
     */
    public void setmCallback(MediaRouter.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCallback != null) {
            MediaRouter.getInstance(getContext()).addCallback(getRouteSelector(), mCallback);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mCallback != null) {
            // Unregisters the callback so route events stop once the dialog leaves the window.
            MediaRouter.getInstance(getContext()).removeCallback(mCallback);
        }
        super.onDetachedFromWindow();
    }
}
