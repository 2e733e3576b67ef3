/*
 * Lists an Off row and one row per subtitle file, ticking the row that matches
 * TrackConstant.displaySubtitleLanguageCode. Rows are built from items in onCreateView, so
 * setItems must be called before the view is created. The listener is read only when a row is
 * tapped; the tap hands over the row's code and closes the sheet.
 */
package com.brideno.refactor.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.data.TrackConstant;

import java.util.ArrayList;
import java.util.List;

/** "Off" and the video's subtitle languages; a tap hands the language code (or "Off") on. */
public class BottomSheetShowTSubtitleFragment extends BottomSheetDialogFragment {
    /**
     * The sheet's own list, so later changes to the caller's list do not reach it.
     */
    private final List<File> items = new ArrayList<>();
    private BottomSheetShowSubtitleListener listener;

    public void setItems(List<File> files) {
        items.clear();
        // Null leaves the list empty, so only the Off row is shown.
        if (files != null) {
            items.addAll(files);
        }
    }

    public void setListener(BottomSheetShowSubtitleListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_option_quality, container, false);
        v.setBackgroundColor(GetPropertiesApp.getColorScheme());
        LinearLayout layout = v.findViewById(R.id.item_layout);
        String off = getString(R.string.off_subtitle);
        String current = TrackConstant.displaySubtitleLanguageCode;
        // An empty current code and the off text both count as off.
        boolean isOff = TextUtils.isEmpty(current) || current.equals(off);
        // The label is localized, but the code handed on is the raw off_subtitle text.
        layout.addView(addRow(inflater, layout, LVATabUtilities.getLocalizedString(off), off, isOff));
        for (File file : items) {
            // Falls back to the language code when the file has no display name.
            String name = TextUtils.isEmpty(file.getLanguageDisplayName()) ? file.getLanguageCode() : file.getLanguageDisplayName();
            // Ticked only when subtitles are on and the code equals the current one; files sharing
            // that code would all be ticked.
            layout.addView(addRow(inflater, layout, name, file.getLanguageCode(), !isOff && file.getLanguageCode().equals(current)));
        }
        return v;
    }

    private View addRow(LayoutInflater inflater, ViewGroup parent, String text, String code, boolean ticked) {
        View row = inflater.inflate(R.layout.item_option_quality, parent, false);
        TextView textView = row.findViewById(R.id.text_quality);
        textView.setText(text);
        textView.setTextColor(GetPropertiesApp.getTextNormal());
        row.findViewById(R.id.ticked).setVisibility(ticked ? View.VISIBLE : View.GONE);
        // The sheet closes whether or not a listener is set.
        row.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSelected(code);
            }
            dismiss();
        });
        return row;
    }

    public interface BottomSheetShowSubtitleListener {
        /** A language code, or the off_subtitle text for "Off". */
        void onSelected(String languageCode);
    }
}
