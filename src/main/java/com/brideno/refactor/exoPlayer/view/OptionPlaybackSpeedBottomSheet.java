/*
 * Shows a bottom sheet listing eight fixed playback speeds under a header row, ticks the current
 * speed and reports a tapped speed to a listener. Callers set the current speed and the listener
 * before the sheet is shown. onCreateView reads selectedSpeed while it builds the rows and gives
 * each row a view id equal to its index in items, which onClick uses to look up the tapped speed.
 * After the first layout pass the sheet is forced fully open.
 */
package com.brideno.refactor.exoPlayer.view;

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
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.data.SpeedModifier;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionPlaybackSpeedBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * The list runs from slowest to fastest, and each row's view id is its index in this list.
     */
    private List<SpeedModifier> items;
    /**
     * Defaults to _100X. It is read only while the rows are built, so changing it after
     * onCreateView does not move the shown tick.
     */
    private SpeedModifier selectedSpeed;
    private OptionPlaybackSpeedBottomSheetListener listener;
    public void setSelectedSpeed(SpeedModifier selectedSpeed) {
        this.selectedSpeed = selectedSpeed;
    }

    public void setListener(OptionPlaybackSpeedBottomSheetListener listener) {
        this.listener = listener;
    }

    public OptionPlaybackSpeedBottomSheet() {
        selectedSpeed = SpeedModifier._100X;
        items = new ArrayList<>(Arrays.asList(SpeedModifier._O25X, SpeedModifier._O50X, SpeedModifier._O75X, SpeedModifier._100X, SpeedModifier._125X, SpeedModifier._150X, SpeedModifier._175X, SpeedModifier._200X));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.bottom_sheet_option_playback_speed, container, false);
        v.setBackgroundColor(GetPropertiesApp.getColorScheme());
        LinearLayout layout = v.findViewById(R.id.item_layout);

        // The header reuses the speed row layout with smaller text but gets no index id. Tapping
        // it still runs onClick, which dismisses the sheet.
        View title = inflater.inflate(R.layout.item_option_speeds, layout, false);
        TextView textQuality = title.findViewById(R.id.text_quality);
        textQuality.setText(LVATabUtilities.getLocalizedString("Playback Speed"));
        FontHandler.setupFontForRest(textQuality);
        textQuality.setTextSize(16);
        textQuality.setTextColor(GetPropertiesApp.getTextNormal());
        title.setOnClickListener(this);
        title.findViewById(R.id.line).setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));
        layout.addView(title);

        for (int i = 0; i < items.size(); i++) {
            View itemView = addItemView(inflater, layout, items.get(i));
            // Using the index as the id lets onClick find the speed again; for example, the sixth
            // row gets id 5, which maps back to _150X.
            itemView.setId(i);
            layout.addView(itemView);
        }


        // The listener removes itself on its first call, so the sheet is expanded only once, after
        // the dialog's sheet container exists.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                // design_bottom_sheet is the Material dialog's container. Expanding it shows every
                // row instead of stopping at the peek height.
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        // Ids outside 0 to items.size()-1 are ignored. The sheet is dismissed on every tap,
        // whether or not a listener is set.
        if (listener != null && items != null) {
            int pos = v.getId();
            if (pos >= 0 && pos < items.size()) {
                listener.onSpeedSelected(items.get(pos));
            }
        }
        this.dismiss();
    }

    private View addItemView(LayoutInflater inflater, ViewGroup parent, SpeedModifier item) {
        View option = inflater.inflate(R.layout.item_option_speeds, parent, false);
        TextView textQuality = option.findViewById(R.id.text_quality);
        textQuality.setText(item.getDisplay());
        FontHandler.setupFontForRest(textQuality);
        textQuality.setTextSize(20);
        textQuality.setTextColor(GetPropertiesApp.getTextNormal());
        option.setOnClickListener(this);
        option.findViewById(R.id.line).setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));

        // This is a reference comparison, so only the very instance stored in selectedSpeed gets
        // the tick.
        if (item == selectedSpeed) {
            ImageView ticked = option.findViewById(R.id.ticked);
            ticked.setVisibility(View.VISIBLE);
            ticked.setColorFilter(GetPropertiesApp.getTextNormal());
        }
        return option;
    }

    public interface OptionPlaybackSpeedBottomSheetListener {
        void onSpeedSelected(SpeedModifier speed);
    }
}
