/*
 * A data-binding class that exposes each view of the video detail screen as a final non-null
 * field: the player frame, the thumbnail with its play button and progress indicators, the live
 * controls and texts, the subtitle, quality, settings and cast buttons, two close buttons and the
 * included content detail. A concrete subclass hands all views to the protected constructor.
 */
package com.brideno.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.LVACastButton;

/** Binding of layout fragment_v2_video_detail: the player area over the included details. */
public abstract class FragmentV2VideoDetailBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnSubtitle;
    @NonNull
    public final LVACastButton castBtn;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView closeButton2;
    /**
     * A nested binding, not a view; its own fields give the list and scroll view below the player.
     */
    @NonNull
    public final FragmentV2ContentVideoDetailBinding contentDetail;
    @NonNull
    public final LinearLayout contentTwoButtons;
    @NonNull
    public final CustomeFrameLayout layoutCollectionDetails;
    @NonNull
    public final TextView liveButton;
    @NonNull
    public final TextView liveStreamEndedText;
    @NonNull
    public final ProgressBar loadingIcon;
    @NonNull
    public final LinearLayout mainLinearLayout;
    @NonNull
    public final ImageView optionQuality;
    @NonNull
    public final ImageView playButton;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView settingsButton;
    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final FrameLayout thumbnailLayout;
    @NonNull
    public final FrameLayout videoFragment;

    /**
     * Arguments are stored in parameter order, and many share a type, so a caller that swaps two
     * ImageViews or ProgressBars still compiles but binds the wrong view.
     */
    protected FragmentV2VideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView btnSubtitle, LVACastButton castBtn, ImageView closeButton, ImageView closeButton2,
            FragmentV2ContentVideoDetailBinding contentDetail, LinearLayout contentTwoButtons,
            CustomeFrameLayout layoutCollectionDetails, TextView liveButton, TextView liveStreamEndedText,
            ProgressBar loadingIcon, LinearLayout mainLinearLayout, ImageView optionQuality, ImageView playButton,
            ProgressBar progressBar, ImageView settingsButton, ImageView thumbnail, FrameLayout thumbnailLayout,
            FrameLayout videoFragment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubtitle = btnSubtitle;
        this.castBtn = castBtn;
        this.closeButton = closeButton;
        this.closeButton2 = closeButton2;
        this.contentDetail = contentDetail;
        // Registers the nested binding as a child, so that its rebinds and lifecycle owner follow
        // this binding.
        setContainedBinding(this.contentDetail);
        this.contentTwoButtons = contentTwoButtons;
        this.layoutCollectionDetails = layoutCollectionDetails;
        this.liveButton = liveButton;
        this.liveStreamEndedText = liveStreamEndedText;
        this.loadingIcon = loadingIcon;
        this.mainLinearLayout = mainLinearLayout;
        this.optionQuality = optionQuality;
        this.playButton = playButton;
        this.progressBar = progressBar;
        this.settingsButton = settingsButton;
        this.thumbnail = thumbnail;
        this.thumbnailLayout = thumbnailLayout;
        this.videoFragment = videoFragment;
    }
}
