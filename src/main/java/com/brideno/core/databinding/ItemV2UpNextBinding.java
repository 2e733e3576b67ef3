/*
 * Holds the three views of one up-next list row as public final fields, set once by a generated
 * subclass that finds them and passes them in.
 */
package com.brideno.core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding of layout item_v2_up_next: one video of the V2 up-next list. */
public abstract class ItemV2UpNextBinding extends ViewDataBinding {
    @NonNull
    public final TextView durationUpNext;
    @NonNull
    public final ImageView thumbnailUpNext;
    @NonNull
    public final TextView titleUpNext;

    /**
     * Parameters follow the alphabetical order of the field names, not the slot order used to find
     * the views.
     */
    protected ItemV2UpNextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView durationUpNext, ImageView thumbnailUpNext, TextView titleUpNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.durationUpNext = durationUpNext;
        this.thumbnailUpNext = thumbnailUpNext;
        this.titleUpNext = titleUpNext;
    }
}
