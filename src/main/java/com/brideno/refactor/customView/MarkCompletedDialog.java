/*
 * Untitled dialog with three localized choices. Each of the first two closes the dialog and then
 * calls one Callback method. Cancel only closes it. Every text comes from
 * LVATabUtilities.getLocalizedString, so nothing in the layout's own strings shows.
 */
package com.brideno.refactor.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/** Asks when the video was watched: now, or on an earlier date. */
public class MarkCompletedDialog extends Dialog {
    /**
     * Receives the user's choice. Cancelling, or closing the dialog any other way, reaches neither
     * of its methods.
     */
    private final Callback callback;

    public MarkCompletedDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mark_completed);
        ((TextView) findViewById(R.id.mark_complete_title)).setText(LVATabUtilities.getLocalizedString(R.string.do_you_want_to_mark_this_video_as_complete));
        TextView now = findViewById(R.id.mark_complete_now);
        now.setText(LVATabUtilities.getLocalizedString(R.string.mark_complete_now));
        now.setOnClickListener(v -> {
            // The dialog closes before the callback runs, so whatever the callback shows appears
            // with this dialog already gone.
            dismiss();
            callback.onClickOnCompleteNow();
        });
        TextView previously = findViewById(R.id.mark_complete_previously);
        previously.setText(LVATabUtilities.getLocalizedString(R.string.mark_complete_previously));
        previously.setOnClickListener(v -> {
            dismiss();
            callback.onClickOnCompletePreviously();
        });
        TextView cancel = findViewById(R.id.mark_complete_cancel);
        cancel.setText(LVATabUtilities.getLocalizedString(R.string.cancel));
        cancel.setOnClickListener(v -> dismiss());
    }

    /**
     * At most one of these runs per dialog, since every choice dismisses it.
     */
    public interface Callback {
        void onClickOnCompleteNow();

        void onClickOnCompletePreviously();
    }
}
