/*
 * Data-binding class for the video detail content layout that looks up its views once and then
 * styles three text views. The constructor maps the layout's views into a 14-slot array and passes
 * them to the base class. It then calls invalidateAll, so the first executeBindings pass sets the
 * color and font of the subtitle, resource title and video title. The class has no observed fields
 * and stores no variables, so a single dirty bit is the only state that drives rebinding.
 */
package com.brideno.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.V2Refactor.utilities.LVADataBinding;
import com.brideno.core.R;

public class V2ContentVideoDetailBindingImpl extends V2ContentVideoDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each entry pairs a view id with its slot in the array built by mapBindings. The
        // constructor reads slots 4 to 13 through these ids.
        sViewsWithIds.put(R.id.content_two_buttons, 4);
        sViewsWithIds.put(R.id.ivFavourites, 5);
        sViewsWithIds.put(R.id.ivWatchList, 6);
        sViewsWithIds.put(R.id.ivPlaylist, 7);
        sViewsWithIds.put(R.id.ivMarkAsComplete, 8);
        sViewsWithIds.put(R.id.ivDownload, 9);
        sViewsWithIds.put(R.id.ivAddToSchedule, 10);
        sViewsWithIds.put(R.id.tvExpandDescription, 11);
        sViewsWithIds.put(R.id.description_webview, 12);
        sViewsWithIds.put(R.id.listResource, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public V2ContentVideoDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the slot count, so valid indices run from 0 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private V2ContentVideoDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that no observable fields are tracked, which is why
        // onFieldChange never has work to do.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.webkit.WebView) bindings[12]
            , (com.brideno.refactor.customView.v2.V2ScheduleImageView) bindings[10]
            , (com.brideno.refactor.customView.v2.V2DownloadProgressbar) bindings[9]
            , (com.brideno.refactor.customView.v2.V2FullActionFavoriteImageView) bindings[5]
            , (com.brideno.refactor.customView.v2.V2FullActionCompleteImageView) bindings[8]
            , (com.brideno.refactor.customView.v2.V2FullActionAddPlaylist) bindings[7]
            , (com.brideno.refactor.customView.v2.V2FullActionWatchlistImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags on the mapped views are cleared once they have been read, and setRootTag then links
        // the root view to this binding.
        this.mboundView0.setTag(null);
        this.subtitleVideo.setTag(null);
        this.titleResource.setTag(null);
        this.titleVideo.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first pass applies the text styling.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns bit 0, the only flag in the mapping, and overwrites the all-ones
                // starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that executeBindings uses to clear them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock, so an invalidation that arrives during
        // binding is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After construction mDirtyFlags is 0x1, and 0x1 & 0x1 is not 0, so styling runs. A later
        // pass with no new invalidation sees 0 and skips it.
        if ((dirtyFlags & 0x1L) != 0) {
                    LVADataBinding.setColor(this.subtitleVideo, "PrimaryItemHEX");
                    LVADataBinding.setTextFont(this.subtitleVideo, 7);
                    LVADataBinding.setColor(this.titleResource, "PrimaryItemHEX");
                    LVADataBinding.setTextFont(this.titleResource, 4);
                    LVADataBinding.setColor(this.titleVideo, "PrimaryItemHEX");
                    LVADataBinding.setTextFont(this.titleVideo, 4);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
