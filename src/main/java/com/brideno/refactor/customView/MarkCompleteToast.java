/*
 * Shows a short toast centred on the screen, built from the toast_mark_complete layout with the
 * given text in its toast_text view. A null context shows nothing.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.core.R;

/** A short "marked as complete" toast with a tick. */
public class MarkCompleteToast {
    public static void showComplete(Context context, String text) {
        if (context == null) {
            return;
        }
        // It is inflated with no parent because a toast's custom view has none. Layout params set
        // on the layout's root are therefore dropped.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_mark_complete, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
