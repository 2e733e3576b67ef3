/*
 * Turns a tab's JSON, loaded under the "tabs" path, into a Tab and stores it in the shared tab map
 * under the requested id. It then embeds the screen TabHandler builds for that id. The tab is
 * stored first because the lookup is given only the id. When no screen comes back, an error naming
 * the tab's template is shown instead.
 */
package com.brideno.core.video_tab;

import android.view.View;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.usecase.request.CatalogueParser;

import org.json.JSONObject;

/** A deeplinked collection the catalogue lacks: loaded from the server, then shown here. */
public class CollectionDeeplinkContentScreen extends BaseDeeplinkContentScreen {

    public static CollectionDeeplinkContentScreen newInstance(String tabId, String url) {
        CollectionDeeplinkContentScreen fragment = new CollectionDeeplinkContentScreen();
        fragment.setArguments(arguments(tabId, url));
        return fragment;
    }

    @Override
    protected String getPath() {
        return "tabs";
    }

    @Override
    protected void onLoaded(String id, JSONObject item) {
        Tab tab = CatalogueParser.parseTab(item);
        LVATabUtilities.vidAppTabs.put(id, tab);
        LVAFragment content = TabHandler.getFragment(id, null, null);
        if (content == null) {
            showError(new IllegalStateException("no screen for template " + tab.getTemplateId()));
            return;
        }
        // Hides this screen's own toolbar before the embedded screen fills deeplink_content.
        // commitAllowingStateLoss lets the swap go through even if the load finishes after the
        // fragment's state has been saved.
        getView().findViewById(R.id.toolbar).setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().replace(R.id.deeplink_content, content).commitAllowingStateLoss();
    }
}
