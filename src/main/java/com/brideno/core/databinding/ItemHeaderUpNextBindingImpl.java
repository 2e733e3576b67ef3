/*
 * Binds the up-next heading row. mapBindings finds the root and the heading by binding tag alone,
 * since there are no includes or id lookups, and executeBindings styles the heading with fixed
 * color and font values. There are no variables or observed fields, so the only trigger for work
 * is the 0x1 bit that invalidateAll sets.
 */
package com.brideno.core.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brideno.V2Refactor.utilities.LVADataBinding;

/** Slot 0 is the root; slot 1 is the heading, found by its binding tag. */
public class ItemHeaderUpNextBindingImpl extends ItemHeaderUpNextBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;

    public ItemHeaderUpNextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemHeaderUpNextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the binding tags used for lookup now that the views are held in fields.
        this.mboundView0.setTag(null);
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
            // Copies and clears the flags under the lock, then acts on the copy outside it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Runs only after invalidateAll, which the constructor calls once. The key string and
            // font number go to LVADataBinding as they stand.
            LVADataBinding.setColor(this.titleUpNext, "PrimaryItemHEX");
            LVADataBinding.setTextFont(this.titleUpNext, 4);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
