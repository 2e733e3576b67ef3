/*
 * Shows a collection's HTML description in a text view. newInstance stores the text as an
 * argument, onCreateView inflates the layout, and onViewCreated passes the argument to the static
 * showDescription, which AboutTab also calls on its own root view.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

/** The About page of a collection: its description (HTML). */
public class AboutDetailDataFragment extends LVAFragment {
    private static final String DESCRIPTION = "description";

    public static AboutDetailDataFragment newInstance(String description) {
        Bundle args = new Bundle();
        args.putString(DESCRIPTION, description);
        AboutDetailDataFragment fragment = new AboutDetailDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_detail_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are absent when the fragment was built without newInstance; null then reaches
        // showDescription, which shows an empty text.
        showDescription(view, getArguments() != null ? getArguments().getString(DESCRIPTION) : null);
    }

    public static void showDescription(View root, String description) {
        TextView text = root.findViewById(R.id.about_text);
        text.setTextColor(GetPropertiesApp.getTextNormal());
        // Null or empty descriptions become "" and never reach Html.fromHtml; links inside the
        // HTML respond to taps through the LinkMovementMethod set next.
        text.setText(TextUtils.isEmpty(description) ? "" : Html.fromHtml(description));
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
