/*
 * A data-binding class for the content layout that exposes the included detail binding, the
 * up-next list and the scroll view root as fields. The concrete subclass supplies them through the
 * constructor.
 */
package com.brideno.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Binding of layout fragment_v2_content_video_detail: the scrolling details under the player. */
public abstract class FragmentV2ContentVideoDetailBinding extends ViewDataBinding {
    @NonNull
    public final V2ContentVideoDetailBinding centerContent;
    @NonNull
    public final RecyclerView listUpNext;
    @NonNull
    public final NestedScrollView scrollView;

    protected FragmentV2ContentVideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            V2ContentVideoDetailBinding centerContent, RecyclerView listUpNext, NestedScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.centerContent = centerContent;
        // Registers the include as a child binding, so that it rebinds and follows the lifecycle
        // owner together with this binding.
        setContainedBinding(this.centerContent);
        this.listUpNext = listUpNext;
        this.scrollView = scrollView;
    }
}
