/*
 * A full-screen web view with a back button. The URL argument is loaded once in onCreateView, the
 * page title is copied into the header when each page finishes loading, and back returns through
 * FullScreenNavigator.
 */
package com.brideno.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brideno.refactor.navigator.FullScreenNavigator;

/** A web page over the app, with a back button; links stay inside it. */
public class LVADetailsWebViewFragment extends LVAFragment {
    private static final String URL = "url";

    public static LVADetailsWebViewFragment newInstance(String url) {
        LVADetailsWebViewFragment fragment = new LVADetailsWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_web_view, container, false);
        WebView webView = view.findViewById(R.id.web_view);
        TextView title = view.findViewById(R.id.title);
        // JavaScript is enabled, so pages that build their content with scripts still render.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load in this WebView instead of opening a browser, and
        // onPageFinished updates the header for each page reached.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView page, String url) {
                title.setText(page.getTitle());
            }
        });
        view.findViewById(R.id.ic_back).setOnClickListener(v -> FullScreenNavigator.back());
        String url = getArguments() == null ? null : getArguments().getString(URL);
        // Without a URL the page stays blank, but the back button still works.
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public boolean shouldBeShowFullScreen() {
        // true makes this screen take the whole window instead of sitting in the tab area.
        return true;
    }
}
