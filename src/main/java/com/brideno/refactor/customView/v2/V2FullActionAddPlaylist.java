package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brideno.core.details_video.CustomizedAppProperty;

/** The V2 add-to-playlist icon; playlists are chosen on the React Native screens. */
public class V2FullActionAddPlaylist extends AppCompatImageView {
    public V2FullActionAddPlaylist(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            CustomizedAppProperty.setIconAddPlayList(this);
        }
    }
}
