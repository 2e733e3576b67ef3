/*
 * Shows a bottom sheet of video track qualities and ticks each track whose height matches the
 * shared TrackConstant resolution. On a tap it stores the chosen height and width in
 * TrackConstant, then passes the track to a listener. setItems must run before the view is built;
 * it fills items with a placeholder at index 0 followed by the given tracks. Each row's view id is
 * its index in items, which onClick uses to look the track up. Whenever the sheet closes, it hides
 * the system UI of the main activity.
 */
package com.brideno.refactor.exoPlayer.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class OptionQualityBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * After setItems, index 0 holds the placeholder, and the given tracks start at index 1.
     */
    private List<TrackInfo> items = new ArrayList<>();
    private OptionQualityBottomSheetListener listener;

    /**
     * Replaces any earlier list. For example, passing three tracks gives four entries: the
     * placeholder, then the three tracks. The argument must not be null, because addAll reads it.
     */
    public void setItems(List<TrackInfo> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        this.items.add(new TrackInfo(-1, -1, null, -1));
        this.items.addAll(items);
    }

    public void setListener(OptionQualityBottomSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.bottom_sheet_option_quality, container, false);
        v.setBackgroundColor(GetPropertiesApp.getColorScheme());
        LinearLayout layout = v.findViewById(R.id.item_layout);

        for (int i = 0; i < items.size(); i++) {
            TrackInfo item = items.get(i);
            // Entries with null display text get no row, but each row still uses its list index as
            // its id. Ids may therefore skip numbers, yet each one still points at the right entry
            // in items.
            if (item.getTextDisplay() != null) {
                View itemView = addItemView(inflater, layout, item);
                itemView.setId(i);
                layout.addView(itemView);
            }
        }


        // The listener removes itself on its first call, so the sheet is expanded only once, after
        // the dialog's sheet container exists.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        return v;
    }

    private View addItemView(LayoutInflater inflater, ViewGroup parent, TrackInfo item) {
        if (item == null) return null;
        View option = inflater.inflate(R.layout.item_option_quality, parent, false);
        TextView textQuality = option.findViewById(R.id.text_quality);
        textQuality.setText(item.getTextDisplay());
        FontHandler.setupFontForRest(textQuality);
        textQuality.setTextSize(20);
        textQuality.setTextColor(GetPropertiesApp.getTextNormal());
        option.setOnClickListener(this);
        option.findViewById(R.id.line).setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));

        ImageView ticked = option.findViewById(R.id.ticked);
        // Only height is compared, so several rows get a tick if several tracks share the stored
        // height.
        if (item.height == TrackConstant.resolutionHeight) {
            ticked.setVisibility(View.VISIBLE);
            ticked.setColorFilter(GetPropertiesApp.getTextNormal());
        }
        return option;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Calls Utilities.hideSystemUI on the main activity every time the sheet closes, whether
        // by a row tap or otherwise.
        Utilities.hideSystemUI(LVATabUtilities.mainActivity);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && items != null) {
            int pos = v.getId();
            if (pos >= 0 && pos < items.size()) {
                TrackInfo item = items.get(pos);
                // The shared resolution is written before the listener runs, so the listener
                // already sees the new choice and the next sheet ticks it.
                TrackConstant.resolutionHeight = item.height;
                TrackConstant.resolutionWidth = item.width;
                listener.onSelected(item);
            }
        }
        this.dismiss();
    }

    /**
     * Once the listener is cleared, taps only dismiss the sheet.
     */
    public void removeListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public interface OptionQualityBottomSheetListener {
        void onSelected(TrackInfo item);
    }
}
