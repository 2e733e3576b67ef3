/*
 * Each public method shows one fixed localized notice through show as a short toast. The toast
 * sits near the top of the screen, centred horizontally.
 */
package com.brideno.refactor.download;

import android.view.Gravity;
import android.widget.Toast;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/** Short download notices shown at the top of the screen. */
public class LVATopToast {

    public static void showNowDownload() {
        show(R.string.download_now_downloading);
    }

    public static void showPending() {
        show(R.string.download_pending_network);
    }

    public static void showResumeAfterWifiReconnect() {
        show(R.string.download_resume_after_wifi);
    }

    public static void showFail() {
        show(R.string.error_download_failed);
    }

    private static void show(int text) {
        // Nothing is shown while the shared application context is unset.
        if (LVATabUtilities.context == null) {
            return;
        }
        Toast toast = Toast.makeText(LVATabUtilities.context,
                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(text)), Toast.LENGTH_SHORT);
        // Placed 64 dp below the top edge, converted to pixels.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, LVATabUtilities.dpToPx(64));
        toast.show();
    }
}
