/*
 * A dialog without a window title, built from dialog_lva. Its title, message and localized OK
 * label are filled in by the constructor, and OK only dismisses it.
 */
package com.brideno.refactor.customView;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/** A plain alert with a title, a message and an OK button that closes it. */
public class LVADialog extends Dialog {

    public LVADialog(Activity activity, String title, String message) {
        super(activity);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lva);
        ((TextView) findViewById(R.id.lva_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.lva_dialog_message)).setText(message);
        TextView ok = findViewById(R.id.lva_dialog_ok);
        ok.setText(LVATabUtilities.getLocalizedString(activity.getString(R.string.ok)));
        ok.setOnClickListener(v -> dismiss());
    }
}
