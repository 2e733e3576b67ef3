/*
 * Styles the action buttons of a video details screen: each setter writes a label or an icon onto
 * the view it is given. Text, icon URLs and colors come from app properties, with bundled strings
 * and drawables as fallbacks. Add-state setters use a primary color, or in the older non-V2 icon
 * setters a color that depends on a layout feature and screen orientation. Remove-state setters
 * use the highlight color, so flipping a button means calling the opposite setter. Label setters
 * also record the added or not-added state on DetectingAddedOrNotAFeatureImageView views while
 * they pick the text color.
 */
package com.brideno.core.details_video;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.exoPlayer.DetectingAddedOrNotAFeatureImageView;

/**
 * All members are static and the class keeps no fields, so each call looks its property up again
 * instead of reusing an earlier result here.
 */
public class CustomizedAppProperty {

    /**
     * The CustomVideoAddListLabel property wins when set. Otherwise the dv_add_watchlist string is
     * resolved through the view's resources and then passed through getLocalizedString.
     */
    public static final void setLabelAddWatchlist(TextView view){
        String label = LVATabUtilities.getAppProperty("CustomVideoAddListLabel", LVATabUtilities.getLocalizedString(view.getContext().getResources().getString(R.string.dv_add_watchlist)));
        // The color is computed before the text is set, and computing it also flags a
        // DetectingAddedOrNotAFeatureImageView as not added, so the flag and the color change
        // together.
        view.setTextColor(getColorFilterDefaultForText(view));
        view.setText(label);
    }

    /**
     * Unlike the other label setters, this one leaves the text color and any added flag as they
     * are; only the text is replaced.
     */
    public static final void setLabelAddToPlayList(TextView view){
        view.setText(GetPropertiesApp.getAddToPlayListLabel());
    }

    /**
     * Not-added text color. As a side effect it clears the added flag of a
     * DetectingAddedOrNotAFeatureImageView, then returns the PrimaryItemHEX color whatever the
     * orientation.
     */
    private static int getColorFilterDefaultForText(TextView textView){

        if(textView instanceof DetectingAddedOrNotAFeatureImageView)
            ((DetectingAddedOrNotAFeatureImageView) textView).setAdd(false);

        return getV2ColorFilterForDefault();
    }

    public static final void setLabelRemoveWatchlist(TextView view){
        String label = LVATabUtilities.getAppProperty("CustomVideoRemoveListLabel", LVATabUtilities.getLocalizedString(view.getContext().getResources().getString(R.string.dv_remove_watchlist)));
        // Remove labels pair with getFilterColorAddedForText, so the text turns the highlight
        // color and the view's added flag becomes true.
        view.setTextColor(getFilterColorAddedForText(view));
        view.setText(label);
    }

    public static final void setLabelAddFavorite(TextView view){
        String label = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteLabel", LVATabUtilities.getLocalizedString(view.getContext().getResources().getString(R.string.dv_add_favorite)));
        view.setTextColor(getColorFilterDefaultForText(view));
        view.setText(label);
    }

    public static final void setLabelRemoveFavorite(TextView view){
        String label = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteLabel", LVATabUtilities.getLocalizedString(view.getContext().getResources().getString(R.string.dv_remove_favorite)));
        view.setTextColor(getFilterColorAddedForText(view));
        view.setText(label);
    }

    public static final void setLabelAddDownload(TextView textView){
        String label = LVATabUtilities.getAppProperty("CustomVideoDownloadLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_download)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(label);
    }

    public static final void setLabelRemoveDownload(TextView textView){
        // The remove-download label is read from the CustomVideoDeleteLabel key, not a
        // Remove-named key; renaming it changes which property is read.
        String label = LVATabUtilities.getAppProperty("CustomVideoDeleteLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_download)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(label);
    }

    /**
     * Added-state text color: it sets the added flag of a DetectingAddedOrNotAFeatureImageView to
     * true and returns the highlight color from GetPropertiesApp.
     */
    private static int getFilterColorAddedForText(TextView textView){

        if(textView instanceof DetectingAddedOrNotAFeatureImageView)
            ((DetectingAddedOrNotAFeatureImageView) textView).setAdd(true);

        return GetPropertiesApp.getHighlightHEX();
    }

    public static final void setLabelAddComplete(TextView textView){
        String label = LVATabUtilities.getAppProperty("CustomVideoCompleteLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_complete)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(label);
    }

    public static final void setLabelRemoveComplete(TextView textView){
        // Completion labels use the CustomVideoCompleteLabel and CustomVideoUncompleteLabel pair;
        // the remove variant reads the Uncomplete key.
        String label = LVATabUtilities.getAppProperty("CustomVideoUncompleteLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_complete)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(label);
    }

    public static final void setLabelAddSchedule(TextView textView){
        String label = LVATabUtilities.getAppProperty("CustomVideoScheduleLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_schedule)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(label);
    }

    public static final void setLabelRemoveSchedule(TextView textView){
        // Same pattern for scheduling: CustomVideoUnscheduleLabel, or dv_remove_schedule, drawn in
        // the highlight color.
        String label = LVATabUtilities.getAppProperty("CustomVideoUnscheduleLabel", LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_schedule)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(label);
    }

    /**
     * Older add-watchlist icon. A CustomVideoAddListIcon URL is loaded through Glide; a null or
     * empty value falls back to the bundled icon_add_watchlist drawable. Both branches take their
     * tint from getColorFilterForDefault, so it depends on the layout feature and orientation.
     */
    public static final void setIconAddWatchlist(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoAddListIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            // Glide loads asynchronously. The color filter set right after belongs to the
            // ImageView rather than the current drawable, so it also tints the remote image once
            // it arrives.
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_watchlist));
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        }
    }

    /**
     * V2 variant: the same lookup and fallback, but always tinted with PrimaryItemHEX regardless
     * of orientation.
     */
    public static final void setV2IconAddWatchlist(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoAddListIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(getV2ColorFilterForDefault());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_watchlist));
            imageView.setColorFilter(getV2ColorFilterForDefault());
        }
    }

    /**
     * There is no property override here: it always shows the local icon_add_watchlist drawable
     * with the orientation-dependent default tint.
     */
    public static final void setIconAddPlayList(ImageView imageView){
        imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_watchlist));
        imageView.setColorFilter(getColorFilterForDefault(imageView));
    }

    /**
     * Remove-state icons get the highlight tint in both branches; setV2IconRemoveWatchlist below
     * performs exactly the same steps.
     */
    public static final void setIconRemoveWatchlist(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoRemoveListIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            // setColorFilter(int) tints in SRC_ATOP mode, so the highlight color covers the opaque
            // pixels of whatever image is shown.
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_remove_watchlist));
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    public static final void setV2IconRemoveWatchlist(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoRemoveListIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_remove_watchlist));
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * The favourite icon uses the CustomVideoAddFavoriteIcon URL, or icon_add_favourite, with the
     * orientation-dependent tint.
     */
    public static final void setIconAddFavourite(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_favourite));
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        }
    }

    public static final void setV2IconAddFavourite(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(getV2ColorFilterForDefault());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_favourite));
            imageView.setColorFilter(getV2ColorFilterForDefault());
        }
    }

    public static final void setIconRemoveFavourite(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_remove_favourite));
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * This method runs the same steps as setIconRemoveFavourite.
     */
    public static final void setV2IconRemoveFavourite(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_remove_favourite));
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * V2 download icon: the CustomVideoDownloadIcon URL or icon_add_download, tinted with
     * PrimaryItemHEX.
     */
    public static final void setV2IconAddDownload(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoDownloadIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(getV2ColorFilterForDefault());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_download));
            imageView.setColorFilter(getV2ColorFilterForDefault());
        }
    }

    public static final void setIconAddDownload(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoDownloadIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_download));
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        }
    }

    /**
     * The remove-download icon reads the CustomVideoDeleteIcon key, matching the key used by
     * setLabelRemoveDownload.
     */
    public static final void setIconRemoveDownload(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoDeleteIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_remove_download));
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    public static final void setIconAddComplete(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoCompleteIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_complete));
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        }
    }

    /**
     * V2 completion icon: the same source choice as setIconAddComplete, but with the fixed
     * PrimaryItemHEX tint.
     */
    public static final void setV2IconAddComplete(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoCompleteIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(getV2ColorFilterForDefault());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_complete));
            imageView.setColorFilter(getV2ColorFilterForDefault());
        }
    }

    public static final void setIconRemoveComplete(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoUncompleteIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_remove_complete));
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    public static final void setV2IconRemoveComplete(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoUncompleteIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_remove_complete));
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Older add-schedule icon with the orientation-dependent tint; setV2IconAddSchedule is the V2
     * counterpart.
     */
    @Deprecated
    public static final void setIconAddSchedule(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoScheduleIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_add_schedule));
            imageView.setColorFilter(getColorFilterForDefault(imageView));
        }
    }

    /**
     * The image is chosen in one of two branches and the PrimaryItemHEX tint is applied once after
     * them, which matches getV2ColorFilterForDefault. The local icon is set by resource id instead
     * of through getDrawable.
     */
    public static final void setV2IconAddSchedule(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoScheduleIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.icon_add_schedule);
        }
        imageView.setColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
    }

    /**
     * Older add-state tint, worked through the cases. Buttons not shown below the image give
     * white. Shown below in portrait gives PrimaryItemHEX. Shown below in landscape gives white.
     * Only the view's resources configuration is read.
     */
    @Deprecated
    public static int getColorFilterForDefault(View imageView){
        if(!ConditionUsingFeature.isDisplayButtonsBellowImage())
            return Color.WHITE;
        return imageView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? getV2ColorFilterForDefault() : Color.WHITE;
    }

    public static int getV2ColorFilterForDefault(){
        return V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
    }

    /**
     * Unschedule icon: the CustomVideoUnscheduleIcon URL or icon_remove_schedule, with the
     * highlight tint in both cases.
     */
    public static final void setIconRemoveSchedule(ImageView imageView){
        String iconUrl = LVATabUtilities.getAppProperty("CustomVideoUnscheduleIcon");
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(imageView.getContext()).load(iconUrl).into(imageView);
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.icon_remove_schedule));
            imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Shows the drop-up arrow when the section is open and the drop-down arrow when it is closed.
     * Glide is bound to LVATabUtilities.context rather than the view's context, and no tint is
     * applied.
     */
    public static final void setIconExpand(ImageView imageView, boolean isOpened){
        if(isOpened){
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_dropup).into(imageView);
        } else {
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_dropdown).into(imageView);
        }
    }

    /**
     * Sign-up texts come from the CustomSignupScreen_text1 and CustomSignupScreen_text2
     * properties. Each defaults to a localized string looked up by resource id, not first resolved
     * through a view's resources as the label setters do.
     */
    public static String getTitleSignUp(){
        return LVATabUtilities.getAppProperty("CustomSignupScreen_text1", LVATabUtilities.getLocalizedString(R.string.lets_get_started));
    }

    public static String getDescriptionSignUp(){
        return LVATabUtilities.getAppProperty("CustomSignupScreen_text2", LVATabUtilities.getLocalizedString(R.string.description_sign_up));
    }

}
