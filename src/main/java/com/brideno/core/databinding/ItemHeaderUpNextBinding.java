package com.brideno.core.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding of layout item_header_up_next: the "Up next" heading over the V2 list. */
public abstract class ItemHeaderUpNextBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleUpNext;

    protected ItemHeaderUpNextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleUpNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleUpNext = titleUpNext;
    }
}
