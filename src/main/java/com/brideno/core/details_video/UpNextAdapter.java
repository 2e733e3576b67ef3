/*
 * Lists the videos queued after the current one. setDataSource replaces the list and redraws all
 * rows, and onBindViewHolder fills each row's title, running time and thumbnail. A row tap passes
 * the video at the tapped position to the listener. Colors and fonts are applied once when a
 * holder is created, because every row shares them.
 */
package com.brideno.core.details_video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

/** The videos after the current one: thumbnail, title and running time; a tap goes to the listener. */
public class UpNextAdapter extends RecyclerView.Adapter<UpNextAdapter.UpNextHolder> {

    public interface OnItemClickListener {
        void onItemClick(Video video, int position);
    }

    private final LayoutInflater inflater;
    private final int textColor;
    private final OnItemClickListener listener;
    private List<Video> dataSource = new ArrayList<>();

    public UpNextAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener) {
        this.inflater = inflater;
        this.textColor = textColor;
        this.listener = listener;
    }

    public void setDataSource(List<Video> videos) {
        // Null becomes an empty list. Any other list is kept as given, so changes to it show only
        // after setDataSource is called again.
        dataSource = videos == null ? new ArrayList<>() : videos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UpNextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UpNextHolder(inflater.inflate(R.layout.item_detail_up_next, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UpNextHolder holder, int position) {
        Video video = dataSource.get(position);
        holder.title.setText(video.getTitle());
        holder.time.setText(video.getVideoEntryTimeText());
        // An empty time text hides the view, so rows without a running time leave no blank gap.
        holder.time.setVisibility(video.getVideoEntryTimeText().isEmpty() ? View.GONE : View.VISIBLE);
        // Glide loads the medium thumbnail into the row's image view and crops it to fill. Loading
        // into a reused view replaces any earlier request for that view.
        Glide.with(holder.thumbnail.getContext()).load(video.getThumbnailURI("medium")).centerCrop().into(holder.thumbnail);
        holder.itemView.setOnClickListener(v -> {
            // Position is read at tap time, so a moved row reports its current slot. NO_POSITION
            // while the row is being removed ignores the tap.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(dataSource.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class UpNextHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView time;

        UpNextHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.up_next_thumbnail);
            title = view.findViewById(R.id.up_next_title);
            time = view.findViewById(R.id.up_next_time);
            title.setTextColor(textColor);
            time.setTextColor(textColor);
            FontHandler.setupFont(title, 4);
            FontHandler.setupFontForRest(time);
        }
    }
}
