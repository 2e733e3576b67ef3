/*
 * Shows a web page inside a tab. The page address is the tab's "URL" property. newInstance puts
 * the tab id into the fragment arguments. onCreateView inflates the layout, and onViewCreated sets
 * up the WebView and starts loading. A WebViewClient keeps a progress view shown from the start of
 * each page load until that load finishes.
 */
package com.brideno.refactor.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

/** Template 5 ("Website"): the page at the tab's "URL" property, browsed inside the tab. */
public class LVAWebTab extends BaseToolbarFragment {

    public static LVAWebTab newInstance(String tabId) {
        Bundle args = new Bundle();
        // The id goes in the arguments, not a field, because Android keeps fragment arguments when
        // it recreates the fragment.
        args.putString("TabId", tabId);
        LVAWebTab fragment = new LVAWebTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_web_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tab tab = getTab();
        View progress = view.findViewById(R.id.progress_bar);
        WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps followed links inside this WebView instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        String url = tab != null ? tab.getTabProperty("URL", "") : "";
        // A missing tab or an empty URL loads nothing, so onPageFinished never fires and the
        // progress view must be hidden here.
        if (url.isEmpty()) {
            progress.setVisibility(View.GONE);
        } else {
            webView.loadUrl(url);
        }
    }
}
