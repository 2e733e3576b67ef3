package com.brideno.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brideno.helper.GetPropertiesApp;

/**
 * The rows of the overflow tab: the main tabs that do not fit in the bottom bar. Row p is sorted
 * tab max - 1 + p, whose page sits at TabLayoutNavigator.fragments[max + p].
 */
public class LVATabBarOverflowTabAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    public LVATabBarOverflowTabAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return Math.max(0, LVATabUtilities.mainTabs.size() - (LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1));
    }

    @Override
    public Tab getItem(int position) {
        return LVATabUtilities.mainTabs.get(LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1 + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).getName());
        row.setTextColor(GetPropertiesApp.getTextNormal());
        return row;
    }
}
