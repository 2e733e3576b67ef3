/*
 * Loads one deeplinked item from the server once per fragment instance and hands the JSON to the
 * subclass through onLoaded. The subclass supplies the path segment, and the id and the original
 * link travel in the arguments built by arguments(). The request is kept in a field: new views of
 * the same fragment don't send it again, and onDestroy cancels it. A failed request is reported as
 * a non-fatal issue, and the view then shows an invalid-link or check-connection message depending
 * on connectivity.
 */
package com.brideno.core.video_tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.usecase.request.RequestUseCase;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

import org.json.JSONObject;

import java.util.Map;

/**
 * A deeplinked item the catalogue lacks: loads it from the server by id ("{path}/{id}"), then
 * hands it to the subclass; an unknown item or a failed request says the link is invalid.
 */
public abstract class BaseDeeplinkContentScreen extends LVAFragment {
    protected static final String CONTENT_ID = "ContentId";
    private static final String URL = "url";
    /**
     * Non-null once the load has started, and it stays set for the fragment's lifetime, which
     * stops a recreated view from loading again.
     */
    private JsonObjectRequest request;

    /**
     * Subclasses start their arguments here. The URL is the deeplink as received and is only used
     * in the error report; the request URL is built separately in load().
     */
    protected static Bundle arguments(String id, String url) {
        Bundle args = new Bundle();
        args.putString(CONTENT_ID, id);
        args.putString(URL, url);
        return args;
    }

    protected abstract String getPath();

    protected abstract void onLoaded(String id, JSONObject item);

    protected String getContentId() {
        return getArguments().getString(CONTENT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deeplink_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        ImageButton back = view.findViewById(R.id.back_button);
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> FullScreenNavigator.back());
        // The fragment instance can outlive its view, for example while it sits on the back stack,
        // so the request is only sent the first time a view is created.
        if (request == null) {
            load();
        }
    }

    private void load() {
        // The URL is the API base, the app id, the subclass path and the id, each joined by a
        // slash. For path "videos" and id "42" it ends in "<appId>/videos/42".
        String url = IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/" + getPath() + "/" + getContentId();
        request = new JsonObjectRequest(url, null, response -> {
            // The response can arrive after the fragment has left, so it is dropped unless the
            // fragment is still added.
            if (isAdded()) {
                onLoaded(getContentId(), response);
            }
        }, error -> showError(error)) {
            // Every request carries the shared default headers.
            @Override
            public Map<String, String> getHeaders() {
                return RequestUseCase.getDefaultHeaders();
            }
        };
        // Caching is turned off, so each load goes to the server.
        request.setShouldCache(false);
        RequestUseCase.requestQueue().add(request);
    }

    /**
     * Protected so that a subclass can show the same message, for example when the loaded item is
     * unusable. The issue report includes the deeplink URL and the id.
     */
    protected void showError(Throwable error) {
        IssueLoggingReport.addLoggingError("URL", getArguments().getString(URL));
        IssueLoggingReport.addLoggingError("Id", getContentId());
        IssueLoggingReport.logReportIssue(new NonFatalException("invalid deeplink: " + error));
        View view = getView();
        // The report is sent even when the view is already gone; only the on-screen message needs
        // the view.
        if (view == null) {
            return;
        }
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        TextView message = view.findViewById(R.id.empty_text);
        // With a connection, the failure is shown as an invalid link; without one, the user is
        // asked to check the connection and try again.
        message.setText(LVATabUtilities.isConnected()
                ? LVATabUtilities.getLocalizedString(getString(R.string.invalid_deeplink_message))
                : LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)));
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Cancelling a request that is still pending means its callbacks do not run after the
        // fragment is destroyed.
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }
}
