/*
 * Binds a list of Resource items to RecyclerView rows, choosing a row type from each item's file
 * extension and a holder class for that type. setDataSource drops zip entries, getItemViewType
 * maps the extension string to a ResourceType value, and onCreateViewHolder turns that value back
 * into a holder, falling back to an empty layout. All holders share the adapter's textColor,
 * highlight tint, listener and mp3Listener. Taps are gated by the subclass's isPurchased, which
 * routes them either to the matching OnItemClickListener method or to onPurchaseVideo. Audio rows
 * register their DownloadMp3Layout with the Mp3Downloader singleton, and
 * onDetachedFromRecyclerView removes every item's registration again.
 */
package com.brideno.audio;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class adapter of Resources
 */
public abstract class BaseResourceAdapter extends BaseAdapter<Resource, BaseHolder> {

    /**
     * Receives row taps and may be null, so every call site checks it first. It can be set in the
     * constructor or later through setListener.
     */
    private OnItemClickListener listener;

    private int textColor;

    /**
     * Read once when the adapter is created; getTintIconColor returns it as the default tint for
     * row icons.
     */
    private final int highlight = GetPropertiesApp.getHighlightHEX();

    /**
     * Optional; it is told updateStatus(true) just before an audio row opens the podcast player.
     */
    private Mp3Listener mp3Listener;

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removes each item's download layout from the Mp3Downloader singleton once this adapter
        // leaves its RecyclerView. The size check skips the loop for a null or empty list.
        if (dataSource != null && dataSource.size() > 0) {
            for (Resource item : dataSource) {
                Mp3Downloader.getInstance().removeDownloadMp3Layout(item);
            }
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void setDataSource(List<Resource> dataSource) {
        try {
            // Builds a fresh list instead of keeping the caller's, so the filter below never
            // changes the list that was passed in.
            this.dataSource = new ArrayList<>(dataSource.size());
            // matches("zip") is true only when the whole type string is exactly zip, so an entry
            // typed ZIP stays in the list.
            for (Resource item : dataSource) {
                // Don't display .zip files
                if(!item.getType().matches("zip"))
                    this.dataSource.add(item);
            }
            notifyDataSetChanged();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The switch is case-sensitive: pdf maps to PDF, but PDF goes to UNKNOW. Several
        // extensions share one value: doc and docx both give DOCX, and mp3, aac and wav all give
        // MP3.
        String type = dataSource.get(position).getType();
        switch (type) {
            case "doc":
            case "docx":
                return ResourceType.DOCX.getValue();

            case "pdf":
                return ResourceType.PDF.getValue();

            case "mov":
                return ResourceType.MOV.getValue();

            case "png":
                return ResourceType.PNG.getValue();

            case "jpg":
                return ResourceType.JPG.getValue();

            case "jpeg":
                return ResourceType.JPEG.getValue();

            case "epub":
                return ResourceType.EPUB.getValue();

            case "mp3":
            case "aac":
            case "wav":
                return ResourceType.MP3.getValue();

            case "m4a":
                return ResourceType.M4A.getValue();

        }
        // Any extension not listed above ends here, and onCreateViewHolder later gives it an
        // UnsupportedViewHolder.
        return ResourceType.UNKNOW.getValue();
    }

    /**
     * Holders that already exist also use the new listener, because they read the field each time
     * a row is tapped.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Creates a default adapter
     *
     * @param inflater The inflater for layouts
     * @param color    Color of title text
     */
    public BaseResourceAdapter(LayoutInflater inflater, int color, OnItemClickListener listener) {
        super(inflater);
        // Stored before any holder exists, because each ViewHolder constructor reads it to color
        // its title.
        this.textColor = color;
        this.listener = listener;
    }

    public void setMp3Listener(Mp3Listener mp3Listener) {
        this.mp3Listener = mp3Listener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every supported type inflates the same row layout from getLayout; only the holder class
        // differs.
        View view = getValidView(parent);

        // Converts the int from getItemViewType back to its enum, so both methods must use the
        // same ResourceType values.
        ResourceType type = ResourceType.parse(viewType);

        switch (type) {
            case MP3:
            // M4A rows reuse the audio holder, so m4a files behave like mp3, aac and wav files.
            case M4A:
                return new MP3ViewHolder(view);
            case MOV:
                return new VideoViewHolder(view);
            case PDF:
                return new PDFViewHolder(view);
            case DOCX:
                return new DOCViewHolder(view);
            case PNG:
                return new PNGViewHolder(view);
            case EPUB:
                return new EPubViewHolder(view);
            case JPG:
                return new JPGViewHolder(view);
            case JPEG:
                return new JPEGViewHolder(view);
            default:
                // Unknown types get the item_empty layout instead, so UnsupportedViewHolder
                // extends BaseHolder directly and looks up none of the row views.
                return new UnsupportedViewHolder(getInValidView(parent));
        }
    }

    private View getValidView(ViewGroup parent) {
        return inflater.inflate(getLayout(), parent, false);
    }

    private View getInValidView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_empty, parent, false);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_item_resource;
    }

    /**
     * Thumbnail URI that AudioHelper.parse receives when an audio row is opened.
     */
    protected abstract String getThumbnail();

    /**
     * Tint applied to every row icon in ViewHolder's constructor; subclasses may override it.
     */
    protected int getTintIconColor() {
        return highlight;
    }

    /**
     * Checked on every audio bind and on every tap. When false, taps go to onPurchaseVideo and
     * audio download icons are made non-clickable.
     */
    protected abstract boolean isPurchased();

    /**
     * Video taps pass the Resource itself, while the other callbacks pass a position in the
     * filtered list, which differs from the caller's list whenever zip items were removed.
     * onPurchaseVideo is the fallback for every row type, not only video.
     */
    public interface OnItemClickListener {
        void onClickVideoListener(Resource resource);

        void onClickDOCListener(int position);

        void onClickPDFListener(int position);

        void onClickPhotoListener(int position);

        void onClickEPubListener(int position);

        void onPurchaseVideo();
    }

    public interface Mp3Listener {
        void updateStatus(boolean status);
    }

    //region inner classes are view holders
    class ViewHolder extends BaseHolder<Resource> {
        protected TextView textTitle;
        protected TextView textInfo;
        protected ImageView imgThumbnail;
        protected DownloadMp3Layout downloadMp3Layout;

        /**
         * Looks up and styles the shared row views once per holder; bind changes only the texts,
         * so the styling set here stays when the holder is recycled.
         */
        ViewHolder(View itemView) {
            super(itemView);

            textTitle = itemView.findViewById(R.id.text_title);
            textTitle.setTextColor(textColor);
            FontHandler.setupFont(textTitle, 6);
            textTitle.setTextSize(16);

            textInfo = itemView.findViewById(R.id.text_info);
            textInfo.setTextColor(Color.parseColor("#666666"));
            textInfo.setTextSize(12);
            textInfo.setAllCaps(true);
            FontHandler.setupFontForRest(textInfo);

            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            imgThumbnail.setColorFilter(getTintIconColor());
            downloadMp3Layout = itemView.findViewById(R.id.download_mp3);
        }

        @Override
        public void bind(final Resource object, final int position) {
            // Each tab in the title becomes six spaces, e.g. a<TAB>b is shown as a, six spaces, b.
            textTitle.setText(object.getTitle().replace("\t", "      "));

            // Shows the extension as a localized label under the title.
            if (textInfo != null)
                textInfo.setText(LVATabUtilities.getLocalizedString(object.getType()));
        }
    }

    //region MOV

    class VideoViewHolder extends ViewHolder
            implements View.OnClickListener {

        VideoViewHolder(View itemView) {
            super(itemView);

            // The icon is loaded once in the constructor rather than in bind, because it is the
            // same for every video item.
            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.ic_video_play)
                    .into(imgThumbnail);

            downloadMp3Layout.setVisibility(View.GONE);

            // One click handler per holder; it reads the current adapter position on each tap
            // instead of a value captured at bind time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (isPurchased()) {
                int adapterPosition = getAdapterPosition();
                // getAdapterPosition returns -1 when the holder is not bound to an item, and the
                // upper bound guards against a list that shrank since binding.
                if (adapterPosition >= 0 && adapterPosition < getItemCount()) {
                    Resource item = dataSource.get(adapterPosition);
                    if (item != null && listener != null) listener.onClickVideoListener(item);
                }
            } else {
                if (listener != null) listener.onPurchaseVideo();
            }
        }
    }
    //endregion

    //region DOCX

    class DOCViewHolder extends ViewHolder {

        DOCViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource object, final int position) {
            // Unlike the video holder, the document and image holders set the icon, hide the
            // download layout and attach a new click listener on every bind.
            super.bind(object, position);

            downloadMp3Layout.setVisibility(View.GONE);

            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.icon_word_doc)
                    .into(imgThumbnail);

            // The anonymous listener captures the position passed to bind, so the callback gets
            // the index as of the last bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isPurchased()) {
                        if (listener != null) listener.onClickDOCListener(position);
                    } else {
                        if (listener != null) listener.onPurchaseVideo();
                    }
                }
            });
        }
    }

    //endregion

    //region PDF
    class PDFViewHolder extends ViewHolder {

        PDFViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource object, final int position) {
            super.bind(object, position);

            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.ic_document)
                    .into(imgThumbnail);

            downloadMp3Layout.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isPurchased()) {
                        if (listener != null) listener.onClickPDFListener(position);
                    } else {
                        if (listener != null) listener.onPurchaseVideo();
                    }
                }
            });
        }
    }
    //endregion

    //region .EPUB
    class EPubViewHolder extends ViewHolder {

        EPubViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource object, final int position) {
            super.bind(object, position);

            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.ic_document)
                    .into(imgThumbnail);

            downloadMp3Layout.setVisibility(View.GONE);

            // EPUB rows show the same ic_document icon as PDF and image rows; only the callback
            // differs.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPurchased()) {

                        if (listener != null) listener.onClickEPubListener(position);
                    } else {
                        if (listener != null) listener.onPurchaseVideo();
                    }
                }
            });
        }
    }

    //endregion

    //region PNG

    class PNGViewHolder extends ViewHolder {

        PNGViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource object, final int position) {
            super.bind(object, position);

            downloadMp3Layout.setVisibility(View.GONE);

            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.ic_document)
                    .into(imgThumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isPurchased()) {
                        // Image rows call onClickPhotoListener, and the JPG and JPEG holders
                        // inherit this binding unchanged.
                        if (listener != null) listener.onClickPhotoListener(position);
                    } else {
                        if (listener != null) listener.onPurchaseVideo();
                    }
                }
            });
        }
    }

    //endregion

    //region JPG

    class JPGViewHolder extends PNGViewHolder {

        /**
         * Its bind only calls PNGViewHolder's, so a jpg row looks and behaves like a png row; the
         * JPEG holder does the same.
         */
        JPGViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource object, final int position) {
            super.bind(object, position);
        }

    }
    //endregion

    //region JPEG

    class JPEGViewHolder extends PNGViewHolder {

        JPEGViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource object, final int position) {
            super.bind(object, position);
        }
    }

    //endregion

    //region MP3
    class MP3ViewHolder extends ViewHolder
            implements View.OnClickListener {

        MP3ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final Resource object, final int position) {
            super.bind(object, position);

            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.ic_headphones)
                    .into(imgThumbnail);

            // Row taps, and taps on the download area when the item is not purchased, both reach
            // onClick below.
            itemView.setOnClickListener(this);

            downloadMp3Layout.setVisibility(View.VISIBLE);
            downloadMp3Layout.setSourceData(object);
            downloadMp3Layout.setVisibility(View.VISIBLE);
            // Registers this item's layout with the Mp3Downloader singleton;
            // onDetachedFromRecyclerView removes these registrations again.
            Mp3Downloader.getInstance().setLayout(downloadMp3Layout, object);

            // If purchased, the download icon stays clickable and the layout gets no click handler
            // of its own. If not, the icon is made non-clickable and the layout's click handler is
            // set to this holder, whose onClick calls onPurchaseVideo.
            if (isPurchased()) {
                downloadMp3Layout.setDisableDownload(false);
                downloadMp3Layout.setOnClickListener(null);
            } else {
                downloadMp3Layout.setDisableDownload(true);
                downloadMp3Layout.setOnClickListener(this);
            }

        }

        @Override
        public void onClick(View v) {
            // Opening the player needs a valid position, so -1 from getAdapterPosition or an index
            // past the end of the list does nothing.
            if (isPurchased()) {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0 && adapterPosition < dataSource.size()) {
                    if (mp3Listener != null) {
                        // The listener is notified before parsing, so it receives true even when
                        // parse returns null and no player opens.
                        mp3Listener.updateStatus(true);
                    }
                    Resource item = dataSource.get(adapterPosition);
                    // Builds the Audio from the item and the subclass's thumbnail; a null result
                    // opens nothing.
                    Audio audio = AudioHelper.parse(item, getThumbnail());
                    if (audio != null) {
                        FullScreenNavigator.openPodCast(audio);
                    }
                }
            } else {
                if (listener != null) listener.onPurchaseVideo();
            }
        }
    }
    //endregion

    class UnsupportedViewHolder extends BaseHolder {

        /**
         * Holder for unknown types. It binds no views and sets no click handling, so tapping such
         * a row does nothing.
         */
        UnsupportedViewHolder(View itemView) {
            super(itemView);
        }
    }

    //endregion
}
