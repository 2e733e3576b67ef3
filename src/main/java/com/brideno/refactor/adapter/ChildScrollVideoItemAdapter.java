/*
 * Horizontal-scroll video row adapter whose data source keeps only items that are not section
 * headers.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;

import java.util.ArrayList;
import java.util.List;

public class ChildScrollVideoItemAdapter extends BaseChildScrollVideoItemAdapter {

    public ChildScrollVideoItemAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(inflater,tab,mCategory,fexiableSetupTabItemHandler);
    }

    @Override
    public void setDataSource(List<TabItem> items) {
        // Null or empty input returns early, so the previous rows stay and no refresh is
        // requested; an empty list never clears the adapter.
        if (items == null || items.size()==0) return; // set on adapter if data not null
        if (this.dataSource == null)
            this.dataSource = new ArrayList<>();
        this.dataSource.clear();
        // Headers are dropped in order, e.g. [header, A, header, B] becomes [A, B].
        for (TabItem item :items) if(!item.isSectionHeader()) this.dataSource.add(item);
        // Any exception thrown by the refresh call is swallowed.
        try {
            notifyDataSetChanged();
        }catch (Exception e){
        }

    }

    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_child_video_scroll;
    }

    @Override
    public String getTemplateName(){
        return "";
    }

}
