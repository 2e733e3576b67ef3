/*
 * All three constructors run init(), so the button gets its icon and its click handling whether it
 * is built in code or from XML. The route chooser dialog is created on the first click and reused.
 * Dismissing it hides the main activity's system UI again, and the dialog is dismissed when the
 * view is detached from its window.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;

/** The cast button of a details screen: opens the device chooser, shows the connected state. */
public class LVACastButton extends AppCompatImageView implements IPlayerView, View.OnClickListener {
    private CustomMediaRouteChooserDialog chooserDialog;

    public LVACastButton(Context context) {
        super(context);
        init();
    }

    public LVACastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVACastButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.drawable.ic_cast_white);
        setOnClickListener(this);
    }

    @Override
    public void setCastButtonAction(boolean visible, boolean isConnected) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        // The connected icon follows isConnected, separately from visibility.
        setImageResource(isConnected ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white);
    }

    @Override
    public void onClick(View v) {
        if (chooserDialog == null) {
            chooserDialog = new CustomMediaRouteChooserDialog(getContext());
            chooserDialog.setOnDismissListener(dialog -> Utilities.hideSystemUI(LVATabUtilities.mainActivity));
        }
        // A tap while the chooser is open does nothing.
        if (!chooserDialog.isShowing()) {
            chooserDialog.show();
        }
    }

    public void dismissChooserDialog() {
        if (chooserDialog != null && chooserDialog.isShowing()) {
            chooserDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the dialog from outliving the view's window.
        dismissChooserDialog();
    }
}
