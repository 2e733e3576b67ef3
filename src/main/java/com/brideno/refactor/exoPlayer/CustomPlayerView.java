/*
 * Player view whose only addition is a cast button that opens a media route chooser dialog. The
 * first call to setCastButtonAction finds and binds the button. Every call sets its visibility and
 * loads the matching icon with Glide, using LVATabUtilities.context. The dialog is created on the
 * first click with the routerCallback set at that moment, and it is closed only when the host
 * calls dismissDialog.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.mediarouter.media.MediaRouter;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

import java.util.Objects;

public class CustomPlayerView extends PlayerView implements IPlayerView {
    private CustomMediaRouteChooserDialog chooserDialog;
    private MediaRouter.Callback routerCallback;
    private ImageView ivCast;
    public CustomPlayerView(Context context) {
        super(context);
        init();
    }

    public CustomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

    }

    public void setRouterCallback(MediaRouter.Callback callback){
        this.routerCallback = callback;
    }
    /**
     *
     * @param visible true => Show cast icon
     * @param isConnected true => Change color of cast icon from white to another color (chromecast style)
     */
    @Override
    public void setCastButtonAction(boolean visible, boolean isConnected) {
        // Looked up once; requireNonNull throws, with a message naming the controller layout to
        // use, when the layout lacks a cast button.
        if(ivCast == null) {
            ivCast = findViewById(R.id.cast_btn);

            Objects.requireNonNull(ivCast,"call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_cast_white).into(ivCast);
            ivCast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created once and reused, so a later setRouterCallback does not reach a
                    // dialog that already exists.
                    if(chooserDialog==null){
                        chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                        chooserDialog.setmCallback(routerCallback);
                    }
                    if(!chooserDialog.isShowing()){
                        chooserDialog.show();
                    }

                }
            });
        }
        if(ivCast!=null)ivCast.setVisibility(visible ? View.VISIBLE : View.GONE);

        if(ivCast!=null){
            Glide.with(LVATabUtilities.context).load(isConnected ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white).into(ivCast);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing if the dialog was never created or is already closed.
     */
    public void dismissDialog(){
        if(chooserDialog!=null){
            if(chooserDialog.isShowing()){
                chooserDialog.dismiss();
            }
        }
    }
}
