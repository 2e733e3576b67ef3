/*
 * Shows the download control for one audio item, which switches between three states: a download
 * icon, a progress ring and a delete icon. setSourceData must supply the item first, because every
 * tap passes that item to the Mp3Downloader singleton. Tapping download checks connectivity and
 * the Wi-Fi-only setting, then starts the download, registers this layout with the downloader and
 * shows the ring. Tapping the ring cancels and shows the icon again, and tapping delete asks for
 * confirmation, deletes the file and reloads the audio fragment. Callers drive the display through
 * updatePercentProgressBar and the three update methods.
 */
package com.brideno.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.mp3.Mp3Downloader;

public class DownloadMp3Layout extends RelativeLayout implements View.OnClickListener {
    protected ImageView btnDownloadMp3;
    protected ImageView btnDeleteMp3;
    /**
     * The item whose file this control downloads, cancels or deletes; it is null until
     * setSourceData is called.
     */
    private IParamDownload resource;
    private DownloadMp3ProgressBar downloadMp3ProgressBar;
    /**
     * Field initializers run before the constructor body, so this is already set when init calls
     * getTintColorDeleteButton.
     */
    private final int highlightColor = GetPropertiesApp.getHighlightHEX();

    public IParamDownload getResource() {
        return resource;
    }

    public DownloadMp3Layout(Context context) {
        super(context);
        init();
    }

    public DownloadMp3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadMp3Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only changes whether the icon is clickable; it stays visible either way.
     */
    public void setDisableDownload(boolean disableDownload) {
        if (btnDownloadMp3 != null) {
            if (disableDownload) {
                btnDownloadMp3.setClickable(false);
            } else {
                btnDownloadMp3.setClickable(true);
            }
        }
    }

    public void setSourceData(IParamDownload resource){
        this.resource = resource;
    }

    /**
     * Runs from every constructor, so subclass overrides of getLayoutView, the tint getters and
     * initView run before the subclass's own fields are initialized. The inflated layout must
     * contain img_download_icon, img_delete_icon and custom_download_progress, because all three
     * are used right away.
     */
    private void init() {
        View v = getLayoutView();
        btnDownloadMp3 =  v.findViewById(R.id.img_download_icon);
        btnDeleteMp3 =  v.findViewById(R.id.img_delete_icon);
        downloadMp3ProgressBar =  v.findViewById(R.id.custom_download_progress);

        btnDownloadMp3.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_download));
        btnDownloadMp3.setColorFilter(getTintColorDownloadButton());

        CustomizedAppProperty.setIconRemoveDownload(btnDeleteMp3);
        btnDeleteMp3.setColorFilter(getTintColorDeleteButton());

        // All three views share this class's onClick, which tells them apart by view id.
        btnDeleteMp3.setOnClickListener(this);
        btnDownloadMp3.setOnClickListener(this);
        downloadMp3ProgressBar.setOnClickListener(this);

        // Hook for subclasses to set up extra views once the three controls are wired.
        initView(v);
    }

    protected int getTintColorDownloadButton() {
        return V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
    }

    protected int getTintColorDeleteButton(){
        return highlightColor;
    }

    protected View getLayoutView() {
        // Inflates with this as the root, so the inflated views become children of this layout.
        return inflate(getContext(), R.layout.layout_download_mp3, this);
    }

    protected void initView(View v) {
    }

    /**
     * The progress ring draws 3.6 degrees per unit, so percent is expected in the range 0 to 100.
     */
    public void updatePercentProgressBar(int percent ) {
        downloadMp3ProgressBar.setValue(percent);
    }

    /**
     * In each state exactly one of the three controls is visible; this is the not-yet-downloaded
     * state.
     */
    public void updatePending(){
        btnDownloadMp3.setVisibility(VISIBLE);
        btnDeleteMp3.setVisibility(GONE);
        downloadMp3ProgressBar.setVisibility(GONE);
    }

    public void updateDownloading(){
        btnDownloadMp3.setVisibility(GONE);
        btnDeleteMp3.setVisibility(GONE);
        downloadMp3ProgressBar.setVisibility(VISIBLE);
    }

    public void updateCompleted(){
        btnDownloadMp3.setVisibility(GONE);
        btnDeleteMp3.setVisibility(VISIBLE);
        downloadMp3ProgressBar.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.custom_download_progress:
                // Tapping the ring cancels the running download and shows the download icon again
                // at once, without waiting for the downloader.
                Mp3Downloader.getInstance().cancelDownload(resource);
                updatePending();
                break;
            case R.id.img_download_icon:
                if (LVATabUtilities.isConnected()) {
                    // If the Wi-Fi-only setting is on and there is no Wi-Fi, a dialog asks the
                    // user to change the setting and no download starts; the dialog's button only
                    // closes it.
                    if (SharedPreferences.getDownloadViaWifiSetting(getContext())
                            && !LVATabUtilities.isConnectedWifi()) {
                        ShowDialogMessage.showDialog(
                                LVATabUtilities.mainActivity,
                                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.confirm_title_wifi_download_only)),
                                LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.please_update_your_settings)),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                    } else {
                        // Starts the download, registers this layout as the view for the item,
                        // then shows the ring.
                        Mp3Downloader.getInstance().startDownload(resource);
                        Mp3Downloader.getInstance().setLayout(this, resource);
                        updateDownloading();
                    }
                } else {
                    // With no connection at all, only a short toast is shown.
                    Toast.makeText(view.getContext(), LVATabUtilities.getLocalizedString(getContext().getString(R.string.check_connection_and_try_again)), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_delete_icon:
                showDeletingDialog();

                break;
        }
    }


    /**
     * The delete action is on the dialog's negative button and Cancel is on the positive one;
     * Cancel only closes the dialog.
     */
    private void showDeletingDialog() {
        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(getContext().getString(R.string.would_like_to_delete_this_file)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(getContext().getString(R.string.yes)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Mp3Downloader.getInstance().deleteDownloaded(resource);

                        // After deleting, the control returns to the download state and the audio
                        // fragment is reloaded.
                        updatePending();

                        Utilities.reloadAudioFragment();
                    }
                })
                .setPositiveButton(LVATabUtilities.getLocalizedString(getContext().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public ImageView getBtnDownloadMp3() {
        return btnDownloadMp3;
    }

    /**
     * Falls back to an empty id when no item has been set.
     */
    public String getSourceId() {
        if (resource != null) {
            return resource.getDownloadId();
        }
        return "";
    }

    public ImageView getBtnDeleteMp3() {
        return btnDeleteMp3;
    }
}
