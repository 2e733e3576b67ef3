/*
 * Shows a fixed set of video ids, passed in the arguments by newInstance, as a vertical list under
 * a toolbar with a back button. onViewCreated turns each id into a video TabItem tagged with the
 * search tab's id. It then looks that tab up to give the FilterResultsAdapter its context, falling
 * back to an empty Tab when the catalogue has none. Colours come from the app properties, and back
 * goes through FullScreenNavigator.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.adapter.FilterResultsAdapter;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.ArrayList;
import java.util.List;

/** The videos a search or filter found, as a list; a tap opens the video. */
public class ShowListVideosFilterFragment extends LVAFragment {
    private static final String VIDEO_IDS = "video_ids";

    public static ShowListVideosFilterFragment newInstance(ArrayList<String> videoIds) {
        Bundle args = new Bundle();
        args.putStringArrayList(VIDEO_IDS, videoIds);
        ShowListVideosFilterFragment fragment = new ShowListVideosFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_with_toolbar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        view.findViewById(R.id.toolbar).setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        TextView title = view.findViewById(R.id.title_text);
        title.setText(LVATabUtilities.getLocalizedString(getString(R.string.search_results)));
        title.setTextColor(GetPropertiesApp.getNavBarHighlight());
        title.setVisibility(View.VISIBLE);
        ImageButton back = view.findViewById(R.id.back_button);
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> FullScreenNavigator.back());

        // With no search tab id, "" is used both as the items' tab id and for the lookup below.
        String tabId = LVATabUtilities.searchTabId != null ? LVATabUtilities.searchTabId : "";
        List<TabItem> items = new ArrayList<>();
        // One row per id in the given order, duplicates included.
        for (String videoId : getArguments().getStringArrayList(VIDEO_IDS)) {
            TabItem item = new TabItem("video", videoId);
            item.setTabId(tabId);
            items.add(item);
        }
        // A missing tab is replaced by a new empty Tab, so the adapter always receives one.
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        FilterResultsAdapter adapter = new FilterResultsAdapter(getLayoutInflater(), tab != null ? tab : new Tab(), 0) {
            {
                setUpTabItem = new FexiableSetupTabItemHandler() {
                    @Override
                    public void updateAdapter() {
                        notifyDataSetChanged();
                    }
                };
            }
        };
        adapter.setDataSource(items);
        RecyclerView list = view.findViewById(R.id.list);
        // This list is always one column, unlike the template lists in
        // SubNavChildCollectionOrVideoFragment.
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(adapter);
    }
}
