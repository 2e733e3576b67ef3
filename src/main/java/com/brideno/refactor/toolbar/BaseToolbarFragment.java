/*
 * Base fragment that finds the `toolbar` view once the fragment's view exists and colours it. It
 * then either hands the toolbar to a `ToolBarPresenter`, built from the fragment's tab and toolbar
 * data, or hides it. The presenter is kept so `onDestroyView` can dispose it.
 */
package com.brideno.refactor.toolbar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;

public class BaseToolbarFragment extends LVAFragment {
    private ToolBarPresenter toolbarPresenter;

    @Override
    public void onViewCreated(View parentView, Bundle savedInstanceState) {
        super.onViewCreated(parentView, savedInstanceState);

        View toolbar = parentView.findViewById(R.id.toolbar);

        // `instanceof` is also false for null, so a layout without a toolbar view returns here
        // untouched.
        if(!(toolbar instanceof Toolbar))
            return;

        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());

        boolean canDisplayToolbar = beShouldDisplayToolbar();

        if(canDisplayToolbar){
            Tab tab = getTab();
            // Without a tab there is nothing to configure, so the toolbar is hidden, the same as
            // when display is turned off.
            if(tab != null) {
                toolbarPresenter = new ToolBarPresenter(toolbar, tab, getToolbarData());
                toolbarPresenter.setupToolbarView();
                toolbar.setVisibility(View.VISIBLE);
            }else{
                toolbar.setVisibility(View.GONE);
            }
        }else{
            toolbar.setVisibility(View.GONE);
        }
    }

    protected Tab getTab(){
        return LVATabUtilities.vidAppTabs.get(getTabId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing unregisters the presenter's broadcast receiver and drops its view and tab
        // references.
        if(toolbarPresenter != null) {
            toolbarPresenter.dispose();
            toolbarPresenter = null;
        }
    }

    /**
     * Hook for subclasses; returning false hides the toolbar and no presenter is created.
     */
    protected boolean beShouldDisplayToolbar(){
        return true;
    }
}
