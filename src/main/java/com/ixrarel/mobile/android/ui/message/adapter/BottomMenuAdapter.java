/*
 * Backs a list of help-menu entries. updateData copies the config list into the adapter's own list
 * and records the current language. getView then shows each entry's title in that language, with a
 * "more" image shown only when the entry has children. getView reads the language stored by
 * updateData, so rows are meant to be drawn only after updateData has run.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.apiframework.model.data2.IxrarelHelpConfigData;

import java.util.ArrayList;

public class BottomMenuAdapter extends BaseInflaterAdapter {

    /**
     * The adapter's own list of entries; updateData refills it in place instead of keeping the
     * caller's list.
     */
    private ArrayList<IxrarelHelpConfigData.ConfigData> items = new ArrayList<>();
    /**
     * Stays null until updateData runs; getView uses it to look up each entry's title.
     */
    private LanguageItem language = null;
    private Context context;

    public BottomMenuAdapter(Context context) {
        this.context = context;
    }

    public void updateData(IxrarelHelpConfigData configData) {

        // A null config list leaves the previous entries in place and skips the refresh, but the
        // language is still read again below.
        if (configData.getConfigList() != null) {
            items.clear();
            items.addAll(configData.getConfigList());
            notifyDataSetChanged();
        }
        language = LanguageManager.getCurrent();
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

        View view = convertView;
        if (null == view) {
            // Inflates a new row only when there is no recycled view to reuse.
            view = LayoutInflater.from(context).inflate(R.layout.jh_bottom_item, null);
        }
        IxrarelHelpConfigData.ConfigData config = items.get(position);
        if (null != config) {
            TextView titlemenu = (TextView) view.findViewById(R.id.jh_title);
            titlemenu.setTextColor(context.getResources().getColor(com.prilaria.R.color.activity_eblocalfilepreview_name));
            ImageView imageViewtitile = (ImageView) view.findViewById(R.id.jh_imageView);
            imageViewtitile.setBackground(context.getResources().getDrawable(R.drawable.ic_assistant_menu_more));
            // The title is looked up by the value of the language captured in updateData.
            titlemenu.setText(config.getTitles().get(language.getLanguage()));
            // The image is shown only for entries with children; GONE frees its space for entries
            // without them.
            if (config.hasChildren()) {
                imageViewtitile.setVisibility(View.VISIBLE);
            } else {
                imageViewtitile.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
