/*
 * Shows the terms with a localized title and message, an optional link to the full terms, and
 * accept and decline buttons, all coloured from the app properties. The "from" value travels in
 * the arguments bundle and the listener in a field. Accepting reports to the listener and pops one
 * screen. Declining, by button or by back, reports to the listener and pops two screens, removing
 * the guarded screen as well.
 */
package com.brideno.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * The app's terms, opened on top of the screen they guard (named by "from"). Accepting leaves the terms;
 * declining (or back) also leaves the guarded screen.
 */
public class TermsScreen extends LVAFragment {
    private static final String FROM = "from";
    /**
     * Kept only in this field, not in the arguments, so a fragment the system recreates has none
     * and its buttons only navigate.
     */
    private ListenerTermActions listener;

    public static TermsScreen newInstance(ListenerTermActions listener, String from) {
        Bundle args = new Bundle();
        args.putString(FROM, from);
        TermsScreen fragment = new TermsScreen();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_screen, container, false);
        view.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        TextView title = view.findViewById(R.id.text_title);
        title.setText(LVATabUtilities.getLocalizedString(R.string.terms_title));
        title.setTextColor(GetPropertiesApp.getColorText());
        TextView terms = view.findViewById(R.id.text_description);
        terms.setText(LVATabUtilities.getLocalizedString(R.string.terms_message));
        terms.setTextColor(GetPropertiesApp.getColorText());
        String link = GetUrlPropertiesApp.getTermsAndConditionsLink();
        TextView read = view.findViewById(R.id.btn_read_terms);
        read.setText(LVATabUtilities.getLocalizedString(R.string.read_terms));
        // Hidden when no link is configured, so no empty address is offered.
        read.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);
        read.setOnClickListener(v -> LVATabUtilities.openBrowser(link));
        TextView accept = view.findViewById(R.id.continue_button);
        accept.setText(LVATabUtilities.getLocalizedString(R.string.accept));
        accept.setBackgroundColor(GetPropertiesApp.getHighlightHEX());
        accept.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickAccept(from());
            }
            // A single back removes only this screen, revealing the screen it guards.
            FullScreenNavigator.back();
        });
        TextView decline = view.findViewById(R.id.btn_decline);
        decline.setText(LVATabUtilities.getLocalizedString(R.string.decline));
        decline.setTextColor(GetPropertiesApp.getColorText());
        decline.setOnClickListener(v -> decline());
        return view;
    }

    private String from() {
        // With no arguments the result is ""; a bundle without the key gives the listener null.
        return getArguments() == null ? "" : getArguments().getString(FROM);
    }

    private void decline() {
        if (listener != null) {
            listener.onClickDecline(from());
        }
        FullScreenNavigator.back();
        // The second back pops the guarded screen beneath, so a decline leaves neither screen.
        FullScreenNavigator.back();
    }

    @Override
    public boolean onBackPressed() {
        decline();
        // Reports the back press as handled, since decline has already popped both screens.
        return true;
    }
}
