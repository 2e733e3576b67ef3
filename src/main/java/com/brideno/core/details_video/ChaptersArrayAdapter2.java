/*
 * Shows a video's chapter list in a RecyclerView. setDataSource swaps in the list and redraws;
 * onCreateViewHolder inflates rows with a minimum height; onBindViewHolder fills the title and
 * formatted start time and wires the tap. The holder applies colors and fonts once per created
 * row, since every row shares them. Clicks read the list at tap time, so the listener gets the
 * chapter currently at that position.
 */
package com.brideno.core.details_video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.Chapter;
import com.brideno.core.R;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

/** The chapters of a video: title and start time; a tap hands the chapter to the listener. */
public class ChaptersArrayAdapter2 extends RecyclerView.Adapter<ChaptersArrayAdapter2.ChapterHolder> {

    public interface OnItemClickListener {
        void onItemClick(Chapter chapter, int position);
    }

    private final LayoutInflater inflater;
    private final int rowHeight;
    private final int highlightColor;
    private final int textColor;
    private final boolean showPosition;
    private final OnItemClickListener listener;
    private List<Chapter> dataSource = new ArrayList<>();

    /** A row is a tenth of the screen high; with showPosition the title is numbered. */
    public ChaptersArrayAdapter2(LayoutInflater inflater, int screenHeight, int highlightColor, int textColor,
                                 boolean showPosition, OnItemClickListener listener) {
        this.inflater = inflater;
        // Integer division: a 1920-pixel screen gives rows at least 192 pixels high.
        this.rowHeight = screenHeight / 10;
        this.highlightColor = highlightColor;
        this.textColor = textColor;
        this.showPosition = showPosition;
        this.listener = listener;
    }

    public void setDataSource(List<Chapter> chapters) {
        // Null becomes an empty list, so getItemCount and binding never see null. A non-null list
        // is kept as given, not copied, so later changes to it show only after another notify.
        dataSource = chapters == null ? new ArrayList<>() : chapters;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_detail_chapter, parent, false);
        view.setMinimumHeight(rowHeight);
        return new ChapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterHolder holder, int position) {
        Chapter chapter = dataSource.get(position);
        // With showPosition, a chapter at position 3 titled Intro reads "3. Intro".
        holder.title.setText(showPosition ? chapter.getPosition() + ". " + chapter.getTitle() : chapter.getTitle());
        holder.time.setText(formatTime(chapter.getVideoEntryTime()));
        holder.itemView.setOnClickListener(v -> {
            // The adapter position is read when tapped, not captured at bind time, so moved rows
            // report their current slot. NO_POSITION during removal drops the tap.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(dataSource.get(pos), pos);
            }
        });
    }

    /** The entry time in milliseconds, as the player seeks to it, becomes "mm:ss" or "h:mm:ss". */
    static String formatTime(String entryTime) {
        try {
            // Fractions of a second are dropped. "3725000" gives 3725 seconds and 1 hour, so
            // "1:02:05"; "65000" gives "01:05".
            int seconds = (int) (Double.parseDouble(entryTime) / 1000);
            int hours = seconds / 3600;
            return hours > 0 ? String.format("%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
                    : String.format("%02d:%02d", seconds / 60, seconds % 60);
        } catch (NumberFormatException e) {
            // Text that is not a number is shown unchanged.
            return entryTime;
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class ChapterHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;

        ChapterHolder(View view) {
            super(view);
            title = view.findViewById(R.id.chapter_title);
            time = view.findViewById(R.id.chapter_time);
            title.setTextColor(textColor);
            time.setTextColor(highlightColor);
            FontHandler.setupFont(title, 4);
            FontHandler.setupFontForRest(time);
        }
    }
}
