/*
 * Binds the V2 video detail fragment. mapBindings fills 18 slots from binding tags and from the
 * ids in sViewsWithIds, and the private constructor casts those slots into the superclass fields.
 * The included content layout arrives as the nested contentDetail binding. No variables are bound
 * here, so invalidation, pending checks, lifecycle owner and execution are all forwarded to
 * contentDetail. mDirtyFlags is guarded by the object lock: invalidateAll and onFieldChange set
 * bits, hasPendingBindings reads them and executeBindings clears them.
 */
package com.brideno.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.brideno.core.R;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.LVACastButton;

/** Slot 0 is the root, 1 the tagged column holding the included details (2); the rest by id. */
public class FragmentV2VideoDetailBindingImpl extends FragmentV2VideoDetailBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 18 must match the slot count passed to mapBindings. Slot 1, the tagged column,
        // receives the included fragment_v2_content_video_detail layout, whose binding lands in
        // slot 2.
        sIncludes = new IncludedLayouts(18);
        sIncludes.setIncludes(1, new String[] {"fragment_v2_content_video_detail"}, new int[] {2},
                new int[] {R.layout.fragment_v2_content_video_detail});
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot the constructor reads back, so a new id here needs a matching
        // cast there. For example, cast_btn goes to slot 17 and is cast to LVACastButton.
        sViewsWithIds.put(R.id.progressBar, 3);
        sViewsWithIds.put(R.id.close_button2, 4);
        sViewsWithIds.put(R.id.thumbnailLayout, 5);
        sViewsWithIds.put(R.id.thumbnail, 6);
        sViewsWithIds.put(R.id.video_fragment, 7);
        sViewsWithIds.put(R.id.play_button, 8);
        sViewsWithIds.put(R.id.loading_icon, 9);
        sViewsWithIds.put(R.id.live_stream_ended_text, 10);
        sViewsWithIds.put(R.id.live_button, 11);
        sViewsWithIds.put(R.id.close_button, 12);
        sViewsWithIds.put(R.id.content_two_buttons, 13);
        sViewsWithIds.put(R.id.btn_subtitle, 14);
        sViewsWithIds.put(R.id.option_quality, 15);
        sViewsWithIds.put(R.id.settings_button, 16);
        sViewsWithIds.put(R.id.cast_btn, 17);
    }

    public FragmentV2VideoDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private FragmentV2VideoDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the superclass's parameter order, not slot order. The 1 tells
        // ViewDataBinding to track one observable local field, which onFieldChange checks as id 0.
        super(bindingComponent, root, 1
            , (ImageView) bindings[14]
            , (LVACastButton) bindings[17]
            , (ImageView) bindings[12]
            , (ImageView) bindings[4]
            , (FragmentV2ContentVideoDetailBinding) bindings[2]
            , (LinearLayout) bindings[13]
            , (CustomeFrameLayout) bindings[0]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (ProgressBar) bindings[9]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[15]
            , (ImageView) bindings[8]
            , (ProgressBar) bindings[3]
            , (ImageView) bindings[16]
            , (ImageView) bindings[6]
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[7]
            );
        // Clears the binding tags that mapBindings used to locate these two views; setRootTag then
        // records this binding on the root view.
        this.layoutCollectionDetails.setTag(null);
        this.mainLinearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, replacing the all-ones start value of the field. The nested
            // binding is invalidated too, so both rebind together.
            mDirtyFlags = 0x2L;
        }
        contentDetail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return contentDetail.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        contentDetail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object change (field id 0) on local field 0 marks bit 0x1. Any other
        // notification is ignored and returns false.
        if (localFieldId == 0 && fieldId == 0 /* BR._all */) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before any work, so a change arriving during
            // execution sets fresh bits for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(contentDetail);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
