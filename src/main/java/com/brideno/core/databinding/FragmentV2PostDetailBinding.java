package com.brideno.core.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of layout fragment_v2_post_detail, which binds no views. */
public abstract class FragmentV2PostDetailBinding extends ViewDataBinding {
    protected FragmentV2PostDetailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
