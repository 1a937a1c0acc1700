/*
 * Lists the child entries of one help-menu entry for a popup menu. updateData copies the entry's
 * children into the adapter's list and refreshes the rows. getView shows each child's title in the
 * language read when the adapter was built, and tags the row view with its entry.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.apiframework.model.data2.IxrarelHelpConfigData;

import java.util.ArrayList;

/**
 * PopMenu数据适配器
 */
public class PopMenuAdapter extends BaseInflaterAdapter {

    /**
     * Package-private list that updateData refills in place with the current entry's children.
     */
    ArrayList<IxrarelHelpConfigData.ConfigData> items = new ArrayList<>();
    private Context context = null;
    private LanguageItem language = null;

    public PopMenuAdapter(Context c) {

        context = c;
        // Read once here, so later language changes do not reach this adapter's titles.
        language = LanguageManager.getCurrent();
    }

    public void updateData(IxrarelHelpConfigData.ConfigData data) {

        // An entry without children leaves the current rows and list unchanged.
        if (data.hasChildren()) {
            items.clear();
            items.addAll(data.getChildrenList());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View current = convertView;

        if (null == current) {
            LayoutInflater from = LayoutInflater.from(context);
            // Inflates a new row only when there is no recycled view to reuse.
            current = from.inflate(R.layout.jh_pop_item, null);
        }

        IxrarelHelpConfigData.ConfigData data = items.get(position);
        TextView titile = (TextView) current.findViewById(R.id.jh_pop_textview);
        titile.setText(data.getTitles().get(language.getLanguage()));
        // The entry is stored on the row view, so code holding the row can get it back with
        // getTag.
        current.setTag(data);
        return current;
    }
}
