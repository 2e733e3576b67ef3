/*
 * Builds and shows the app's alert dialogs, and every public helper ends in the seven-argument
 * showDialog, which does the real work. The shorter overloads fill in the main activity and pass
 * null button texts. A null positive text gives the localized "OK" label, and a null negative text
 * gives a single button. The delete-all and premium helpers supply localized yes and cancel texts,
 * and the premium dialog's positive button opens the purchase options.
 */
package com.brideno.helper;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.PurchaseHandler;

/** The app's message dialogs. */
public class ShowDialogMessage {

    /** A message over the main activity with one "OK" button. */
    public static void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        showDialog(LVATabUtilities.mainActivity, title, message, onOk);
    }

    public static void showDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onOk) {
        showDialog(activity, title, message, onOk, null, null, null);
    }

    /** A message with a positive button and, when negativeText is given, a negative one. */
    public static void showDialog(Activity activity, String title, String message,
                                  DialogInterface.OnClickListener onPositive, String positiveText,
                                  DialogInterface.OnClickListener onNegative, String negativeText) {
        // Returns silently when there is no activity or it is finishing, so in that case no dialog
        // appears and the caller's listeners are never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText != null ? positiveText : LVATabUtilities.getLocalizedString(R.string.ok), onPositive);
        // Without negative text no negative button is added, even when onNegative is non-null.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, onNegative);
        }
        builder.show();
    }

    public static void showDialogDeleteAllDownload(Activity activity, String title, String message,
                                                   DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        showDialog(activity, title, message, onOk, LVATabUtilities.getLocalizedString(R.string.yes),
                onCancel, LVATabUtilities.getLocalizedString(R.string.cancel));
    }

    /** The video needs a purchase or a sign-in; "OK" opens the ways to get it. */
    public static void showConfirmPremium() {
        // The positive text is null here, so the button reads the localized OK, and the null
        // negative listener leaves Cancel to just dismiss the dialog.
        showDialog(LVATabUtilities.mainActivity, LVATabUtilities.getLocalizedString(R.string.premium_content),
                LVATabUtilities.getLocalizedString(R.string.premium_content_message),
                (dialog, which) -> PurchaseHandler.openOptionPurchaseFragment(), null,
                null, LVATabUtilities.getLocalizedString(R.string.cancel));
    }

    public static void showNoSearch() {
        showDialog(LVATabUtilities.getLocalizedString(R.string.no_search_results),
                LVATabUtilities.getLocalizedString(R.string.no_search_results_message), null);
    }
}
