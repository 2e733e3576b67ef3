/*
 * Runs the subclass's setupView once for each created view: after the enter animation ends, or
 * right away when there is no animation to wait for. onCreateAnimation and onResume share the
 * viewSetUp flag, so whichever of them runs first does the setup and the other skips it.
 * onDestroyView clears the flag so that a recreated view is set up again. Subclasses supply the
 * layout through getLayoutRes, which the final onCreateView inflates.
 */
package com.brideno.refactor.tab.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.brideno.refactor.toolbar.BaseToolbarFragment;

public abstract class BaseCompleteAnimationListenerFragment extends BaseToolbarFragment {
    /**
     * True once setupView has run or been scheduled for the current view; reset in onDestroyView.
     */
    private boolean viewSetUp = false;

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // onResume may come first and has then done the setup; a second one would rebuild the
        // view's pages.
        if (!enter || viewSetUp) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        viewSetUp = true;
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        // The superclass gave no Animation but a resource id was passed, so load it here to have
        // something to attach the listener to; a nextAnim of 0 means no animation.
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        }

        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted 5 ms after the animation ends on a Handler bound to the current
                    // thread's looper, instead of being called directly inside the callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupView();
                        }
                    }, 5);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // No animation to wait for, set up the view right away
            setupView();
        }

        return animation;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reached first when no enter animation was created for this view, for example when the
        // fragment is shown without a transition.
        if (!viewSetUp) {
            viewSetUp = true;
            setupView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewSetUp = false;
    }

    /**
     * Called at most once per created view, after the view exists.
     */
    protected abstract void setupView();

    @LayoutRes
    public abstract int getLayoutRes();
}
