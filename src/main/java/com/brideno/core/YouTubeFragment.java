/*
 * Shows a YouTube video in a WebView by loading the embed page for the video id kept in the
 * fragment's arguments, with autoplay and inline play asked for in the query. setVideoId stores
 * the id, and onCreateView reads it once, so it must be set before the view is built. The WebView
 * is paused and resumed with the fragment and destroyed with its view, and the close button goes
 * back through FullScreenNavigator.
 */
package com.brideno.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brideno.refactor.navigator.FullScreenNavigator;

/** A YouTube video, shown by its source id in the embedded player page. */
public class YouTubeFragment extends LVAFragment {
    /**
     * The id and query are appended to this, e.g. id "abc" loads
     * ".../embed/abc?autoplay=1&playsinline=1".
     */
    static final String EMBED_URL = "https://www.youtube.com/embed/";
    private static final String VIDEO_ID = "youtube_video_id";
    private WebView webView;

    public void setVideoId(String videoId) {
        // An existing bundle is reused so that other arguments are kept.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        bundle.putString(VIDEO_ID, videoId);
        setArguments(bundle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube, container, false);
        webView = view.findViewById(R.id.youtube_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the autoplay in the query start without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        String videoId = getArguments() == null ? null : getArguments().getString(VIDEO_ID);
        // With no id the WebView stays blank.
        if (videoId != null) {
            webView.loadUrl(EMBED_URL + videoId + "?autoplay=1&playsinline=1");
        }
        view.findViewById(R.id.youtube_close).setOnClickListener(v -> FullScreenNavigator.back());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Set to null so that onPause and onResume after the view is gone skip it.
            webView = null;
        }
        super.onDestroyView();
    }
}
