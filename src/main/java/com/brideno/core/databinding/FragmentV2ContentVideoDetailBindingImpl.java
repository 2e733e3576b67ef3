/*
 * The static tables tell mapBindings where the include and the list sit, and the constructor casts
 * the found views into the parent's fields. Dirty flags then schedule rebinds that also reach the
 * included detail binding. The layout declares no variables: setVariable returns true for any id,
 * and executeBindings only clears the flags and rebinds the include.
 */
package com.brideno.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.R;

/** Slot 0 is the root, 1 the tagged column holding the include (2) and the up-next list (3). */
public class FragmentV2ContentVideoDetailBindingImpl extends FragmentV2ContentVideoDetailBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: root, column, include and list.
        sIncludes = new IncludedLayouts(4);
        // The include sits inside slot 1 and is bound into slot 2.
        sIncludes.setIncludes(1, new String[] {"v2_content_video_detail"}, new int[] {2},
                new int[] {R.layout.v2_content_video_detail});
        sViewsWithIds = new SparseIntArray();
        // The up-next list is found by its id and put in slot 3.
        sViewsWithIds.put(R.id.list_up_next, 3);
    }
    @NonNull
    private final LinearLayout mboundView1;

    public FragmentV2ContentVideoDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentV2ContentVideoDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the included binding is watched as field 0.
        super(bindingComponent, root, 1
            , (V2ContentVideoDetailBinding) bindings[2]
            , (RecyclerView) bindings[3]
            , (NestedScrollView) bindings[0]
            );
        this.mboundView1 = (LinearLayout) bindings[1];
        // The column was found by its binding tag; clearing the tag leaves only a real view tag.
        this.mboundView1.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks this binding dirty; the include is invalidated separately on the next
            // line.
            mDirtyFlags = 0x2L;
        }
        centerContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A rebind is still pending while the include has one of its own.
        return centerContent.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        centerContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole change (_all) of field 0, the include, sets bit 0x1.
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
            mDirtyFlags = 0;
        }
        executeBindingsOn(centerContent);
    }

    /**
     * The constructor's invalidateAll replaces this all-ones value with 0x2 right away.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
