/*
 * Builds and shows a short toast from a custom layout carrying the given text, placed at the
 * bottom centre of the screen.
 */
package com.brideno.refactor.customView;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.core.R;

/** The short pop-up saying an item went into a playlist. */
public class AddedToPlayListToast {
    private final Activity activity;
    private final String text;

    public AddedToPlayListToast(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public void show() {
        // Inflated without a parent because the toast owns the view. The layout's root must be a
        // TextView, or the cast fails.
        TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.toast_added_to_playlist, null);
        view.setText(text);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The 160 is a pixel offset up from the bottom edge, so its height on screen varies with
        // density.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 160);
        toast.show();
    }
}
