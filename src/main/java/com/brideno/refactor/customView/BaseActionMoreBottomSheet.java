/*
 * Subclasses supply a title and build rows inside addActions by calling addHeader or addAction;
 * each call appends one text row to the sheet's container. addActions runs on every onCreateView,
 * after that container is found. Colours come from the app properties: headers use the secondary
 * colour, actions the text colour, and the sheet the scheme colour.
 */
package com.brideno.refactor.customView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

/**
 * A bottom sheet with a title and a column of actions; a tapped action closes the sheet and runs.
 */
public abstract class BaseActionMoreBottomSheet extends BottomSheetDialogFragment {
    private LinearLayout actions;

    protected abstract String getSheetTitle();

    protected abstract void addActions();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_action_more, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        TextView title = view.findViewById(R.id.title);
        title.setText(getSheetTitle());
        title.setTextColor(GetPropertiesApp.getColorText());
        actions = view.findViewById(R.id.list_item);
        // Must come after actions is assigned, because every row is appended to it.
        addActions();
        return view;
    }

    private TextView addRow(String text, int color) {
        TextView row = new TextView(actions.getContext());
        int padding = LVATabUtilities.dpToPx(14);
        // The left padding is one and a half times the rest: 14dp gives 21dp on the left and 14dp
        // elsewhere.
        row.setPadding(padding + padding / 2, padding, padding, padding);
        row.setTextSize(16);
        row.setText(text);
        row.setTextColor(color);
        actions.addView(row);
        return row;
    }

    protected void addHeader(String text) {
        // Headers get no click listener, so tapping one does nothing and leaves the sheet open.
        addRow(text, GetPropertiesApp.getSecondaryItemHEX());
    }

    protected void addAction(String label, final Runnable action) {
        TextView row = addRow(label, GetPropertiesApp.getColorText());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw if the fragment's state has already been
                // saved. The sheet is dismissed before the action runs.
                dismissAllowingStateLoss();
                action.run();
            }
        });
    }

    protected String localized(int stringId) {
        // The resource text is passed through the app's localisation lookup rather than used as it
        // is.
        return LVATabUtilities.getLocalizedString(getString(stringId));
    }
}
