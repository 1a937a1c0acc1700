/*
 * Share page that lists unions. It fills a ContactTreeAdapter from ChatDataManager's union list,
 * filtered by the activity's itemFilter, and shows an empty-state title and image when that list
 * has no entries. The constructor order matters: initViews finds the list and empty-state views,
 * initData needs them to attach the adapter, and setShareOnItemClick needs the adapter that
 * initData creates.
 */
package com.ixrarel.mobile.android.ui.share.pages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ui.im.adapter.ContactTreeAdapter;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareListener;

@SuppressWarnings("deprecation")
public class ShareUnionView extends BaseSharePage {
    private JVIEW_ListView listView = null;
    private ContactTreeAdapter adapter = null;

    private ImageView emptyImage = null;
    private LinearLayout emptyLayout = null;
    private JVIEWTextView emptyTitle = null;
    private JVIEWTextView emptyHint = null;
    ShareActivity shareActivity = null;

    public ShareUnionView(ShareActivity act) {
        super(act);
        this.shareActivity = act;
        initViews();
        initData();
        initListeners();

        // Must stay after initData, because before it the adapter is still null.
        setShareOnItemClick(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_union_layout;
    }

    @Override
    protected void setShareOnItemClick(ShareListener listener) {
        // The listener is kept and also forwarded to the adapter, so taps in the tree reach the
        // same listener.
        this.shareItemListener = listener;
        adapter.setShareListener(listener);
    }

    private void initViews() {
        listView = (JVIEW_ListView) contentView.findViewById(R.id.share_union_listview);

        // A zero divider height removes the separator lines between rows.
        listView.setDividerHeight(0);

        emptyLayout = (LinearLayout) contentView.findViewById(R.id.share_union_empty_ll);
        emptyTitle = (JVIEWTextView) contentView.findViewById(R.id.textview_empty);
        emptyHint = (JVIEWTextView) contentView.findViewById(R.id.textview_empty1);
        emptyImage = (ImageView) contentView.findViewById(R.id.imageview_empty);

        titleText.setText(R.string.j_friendship_enterprise_03);

        emptyTitle.setText(getResources().getString(R.string.IDS_UNORG_00007));
        emptyHint.setText(getResources().getString(R.string.IDS_UNORG_00008));
        emptyImage.setImageResource(R.drawable.nouncompany);
    }

    private void initData() {
        adapter = new ContactTreeAdapter(shareActivity, false);
        // The union list is fetched here and again below for the empty check; both reads happen
        // while the page is being constructed.
        adapter.setItemsHideCount(ChatDataManager.getInstance().getUnions().toList());
        adapter.setItemFilter(shareActivity.itemFilter);
        listView.setAdapter(adapter);

        // With no unions, the empty title and image are shown and the hint is hidden; otherwise
        // the empty views keep the visibility the layout gives them.
        if (ChatDataManager.getInstance().getUnions().toList().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTitle.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {

    }


    @Override
    public void onDataChanged(WeakActivityListener caller, Object object) {

    }

    @Override
    public void onRelease() {

    }


}
