/*
 * Binds a TabItem that heads a section: the title shows the item's section header, or its title
 * when that is empty, in the app's text colour. A localised "View all" link is shown only when a
 * handler exists and the item's child id names a loaded tab; a tap passes the bound item and this
 * holder's template name to the handler.
 */
package com.brideno.refactor.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.font.FontHandler;

/**
 * A section title; when the header names a collection, "View all" opens that collection in the
 * given template.
 */
public class SectionHeaderHolder<T> extends BaseHolder<T> implements View.OnClickListener {
    private final String templateName;
    private final FexiableSetupTabItemHandler handler;
    private final TextView title;
    private final TextView viewAll;
    private TabItem item;

    public SectionHeaderHolder(View itemView, String templateName, FexiableSetupTabItemHandler handler) {
        super(itemView);
        this.templateName = templateName;
        this.handler = handler;
        title = itemView.findViewById(R.id.title);
        viewAll = itemView.findViewById(R.id.view_all);
        // Applies font style 5 once, in the constructor, so the bindings that follow need not set
        // it again.
        FontHandler.setupFont(title, 5);
        // The listener is set once here; onClick reads the item field, which each bind replaces,
        // so a tap always acts on the last bound item.
        viewAll.setOnClickListener(this);
    }

    @Override
    public void bind(T data, int position) {
        super.bind(data, position);
        item = (TabItem) data;
        String text = item.getSectionHeader();
        if (TextUtils.isEmpty(text)) {
            text = item.getTitle();
        }
        title.setText(text);
        title.setTextColor(GetPropertiesApp.getColorText());
        // Hidden unless a handler exists and the child id names a tab in vidAppTabs, so the link
        // is absent before the tabs load and for ids that are not tabs.
        boolean canOpen = handler != null && item.getChildId() != null && LVATabUtilities.vidAppTabs.get(item.getChildId()) != null;
        viewAll.setVisibility(canOpen ? View.VISIBLE : View.GONE);
        // The English resource string is looked up in the localized strings and the translated
        // text is shown.
        viewAll.setText(LVATabUtilities.getLocalizedString(itemView.getResources().getString(R.string.view_all)));
        viewAll.setTextColor(GetPropertiesApp.getHighlightHEX());
    }

    @Override
    public void onClick(View v) {
        // A tap that comes before any bind, or when the holder has no handler, does nothing.
        if (handler != null && item != null) {
            handler.handleClickViewAll(item, templateName);
        }
    }
}
