/*
 * Fragment that shows the comments of one item, either a video or a tab, in a vertical
 * RecyclerView. The item's type and id travel in the arguments set by newInstance, and
 * createAdapter uses them to find the item in LVATabUtilities' static maps. The adapter is created
 * lazily, by setListener or onCreateView, whichever runs first, and the other one reuses it. The
 * update and refresh calls forward to the adapter and do nothing while it is null.
 */
package com.brideno.core.details_video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.IItem;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.tab.module.CommentInboxHandler;

import java.util.List;

public class CommentDetailFragment extends LVAFragment {

    private RecyclerView rvComment;
    private BaseCommentsAdapter commentsAdapter;

    /**
     * The keys "ItemType" and "itemId" differ in case, and getItemType and getItemId read them
     * back with exactly these spellings.
     */
    public static CommentDetailFragment newInstance(String type, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("ItemType", type);
        bundle.putString("itemId", id);
        CommentDetailFragment commentDetailFragment = new CommentDetailFragment();
        commentDetailFragment.setArguments(bundle);
        return commentDetailFragment;
    }


    /**
     * The list is dropped if no adapter exists yet or the item could not be found.
     */
    public void updateComments(final List<Comment> list) {
        if (commentsAdapter != null) {
            commentsAdapter.updateData(list);
        }
    }

    public void updateErrorComments(final ErrorComment error) {
        if (commentsAdapter != null) {
            commentsAdapter.updateError(error);
        }
    }
    public void refeshData() {
        if (commentsAdapter != null) {
            commentsAdapter.refreshData();
        }
    }

    /**
     * This can run before onCreateView. Building the adapter here lets onCreateView reuse it, so
     * the listener stays attached.
     */
    public void setListener(CommentInboxHandler.ReplyListener listener) {
        if(commentsAdapter == null){
            commentsAdapter = createAdapter();
        }
        if (commentsAdapter != null) {
            commentsAdapter.setListener(listener);
        }
    }

    public String getItemType() {
        // Requires arguments, which newInstance sets. A fragment without arguments would fail
        // here.
        return getArguments().getString("ItemType");
    }

    public String getItemId() {
        return getArguments().getString("itemId");
    }

    protected BaseCommentsAdapter createAdapter() {
        IItem item = null;
        // Only the exact string "video" selects the video map, and any other type uses the tab
        // map. A null type would throw.
        if (getItemType().equals("video")) item = LVATabUtilities.vidAppVideos.get(getItemId());
        else item = LVATabUtilities.vidAppTabs.get(getItemId());
        // Returns null when the id is not in the chosen map. Every caller checks for null, and the
        // RecyclerView then gets no adapter.
        if (item != null)  return new CommentAdapter(null, item);
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter field outlives the view, so the listener is detached here. It has to be set
        // again with setListener after the view is recreated.
        if (commentsAdapter != null) {
            commentsAdapter.setListener(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_collection, container, false);
        rvComment = view.findViewById(R.id.list_item);
        rvComment.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        rvComment.setBackgroundColor(GetPropertiesApp.getColorScheme());
        rvComment.setVisibility(View.VISIBLE);
        // Reuses an adapter already made by setListener, so its listener is kept.
        if (commentsAdapter == null) {
            commentsAdapter = createAdapter();
        }
        rvComment.setAdapter(commentsAdapter);
        // Applies the same dp-converted spacing to all four sides of each item.
        rvComment.addItemDecoration(new DividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                1));
        // Starts with a bottom padding of _56sdp, which the public method below can change later.
        updatePaddingBottomForInboxComment((int)rvComment.getResources().getDimension(R.dimen._56sdp));
        return view;
    }

    public void updatePaddingBottomForInboxComment(int bottom){
        // Does nothing before onCreateView has found the list. Only the bottom padding changes,
        // and the other three sides are kept.
        if(rvComment != null){
            rvComment.setPadding(rvComment.getPaddingLeft(), rvComment.getPaddingTop(), rvComment.getPaddingRight(), bottom);
        }

    }
}
