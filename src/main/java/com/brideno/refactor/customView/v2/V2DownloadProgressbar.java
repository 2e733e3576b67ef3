package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.brideno.core.details_video.views.DownloadProgressBar;

/** The V2 detail screen's download button; it behaves as the V1 one. */
public class V2DownloadProgressbar extends DownloadProgressBar {
    public V2DownloadProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
