/*
 * Binds one up-next video row. mapBindings finds the title and running time by binding tag and the
 * thumbnail through the single id in sViewsWithIds. The constructor hands the views to the
 * superclass, and executeBindings applies fixed colors and fonts to the two text views. Nothing is
 * observed, so work runs only when invalidateAll sets bit 0x1.
 */
package com.brideno.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brideno.V2Refactor.utilities.LVADataBinding;
import com.brideno.core.R;

/** Slot 0 is the root, 1 the title and 2 the running time (binding tags), 3 the thumbnail (id). */
public class ItemV2UpNextBindingImpl extends ItemV2UpNextBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The thumbnail is found by id rather than by tag, and slot 3 must stay below the 4 slots
        // passed to mapBindings.
        sViewsWithIds.put(R.id.thumbnail_up_next, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemV2UpNextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemV2UpNextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, so duration (slot 2) comes before
        // thumbnail (slot 3) and title (slot 1).
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.durationUpNext.setTag(null);
        this.titleUpNext.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The title takes the primary item color with font 4, and the duration takes the
            // secondary color with font 7. The keys and numbers go unchanged to LVADataBinding.
            LVADataBinding.setColor(this.titleUpNext, "PrimaryItemHEX");
            LVADataBinding.setTextFont(this.titleUpNext, 4);
            LVADataBinding.setColor(this.durationUpNext, "SecondaryItemHEX");
            LVADataBinding.setTextFont(this.durationUpNext, 7);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
