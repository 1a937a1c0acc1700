/*
 * Lists the messages of the type named by the Intent extra "message_type". onCreate sets up a
 * linear RecyclerView with an AppMessageAdapter2 and creates a SummaryMessageLoadPresenter for
 * this activity and type. It then requests the first load and clears that type's unread count in
 * IxrarelService. The MessageSelectionListener callbacks apply item changes to the adapter. A long
 * press opens an action sheet whose choice goes to the presenter, and a tap opens the message's
 * deep link through LinkRouter before the message is removed. When scrolling comes to rest at the
 * end, the presenter is asked to load again.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.message.adapter.AppMessageAdapter2;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ui.message.presenter.impl.SummaryMessageLoadPresenter;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.message.e.MessageSelectionListener;
import com.ixrarel.mobile.android.config.link.DeepLinkData;

import java.util.ArrayList;

public class UniversalMessageList extends BaseActivity
        implements AppMessageAdapter2.AppItemClickListener, AppMessageAdapter2.AppItemLongClickListener, MessageSelectionListener {

    @BindView(R.id.title_textview_name)
    JVIEWTextView titleTextviewName;
    @BindView(R.id.list_universal_message)
    RecyclerView listUniversalMessage;

    AppMessageAdapter2 adapter;
    SummaryMessageLoadPresenter presenter7;
    LinearLayoutManager layoutManager;
    ListDialog actionSheet;
    DialogListAdapter actionAdapter;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Holds the total item count, not a position: with 20 items the load fires when the
            // last visible position is 19 and the state is 0 (SCROLL_STATE_IDLE), and it fires
            // again each time scrolling stops at the end.
            int lastVisibleItem = layoutManager.getItemCount();
            // load more once the list has come to rest at its end
            if (lastVisibleItem == layoutManager.findLastVisibleItemPosition() + 1 && newState == 0) {
                presenter7.loadSummary(0L, true, null, 0);
            }
        }
    };

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_message_list);

        Intent i = getIntent();
        String messageType = i.getStringExtra("message_type");

        // Binding must come before titleTextviewName is used on the next line; both bound fields
        // are null until then.
        ButterKnife.bind(this);
        titleTextviewName.setText(getString(R.string.IDS_UNIVERSAL_MESSAGE_TITLE));

        listUniversalMessage.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(this);
        listUniversalMessage.setLayoutManager(layoutManager);
        adapter = new AppMessageAdapter2(new ArrayList<AvatarInfo>());
        adapter.setItemLongClickListener(this);
        adapter.setItemClickListener(this);
        listUniversalMessage.setAdapter(adapter);

        // The presenter receives this activity and the type from the Intent; this first load
        // passes false where the scroll listener passes true.
        presenter7 = new SummaryMessageLoadPresenter(this, messageType);
        presenter7.loadSummary(0L, false, null, 0);

        if (IxrarelService.getInstance() != null) {
            IxrarelService.getInstance().clearUnread(messageType);
        }
        // Creating the sheet here makes actionSheet and actionAdapter exist before any long click
        // reaches onItemLongClick.
        initActionSheet();
    }

    @OnClick(R.id.title_button_return) public void onReturnClick() {
        onBackPressed();
    }

    @Override public JUIBaseActivity self() {
        return this;
    }

    @Override public void onBeforeLayout() {
    }

    @Override public String getPageTag() {
        return null;
    }

    private void initActionSheet() {
        // The null check makes repeated calls keep the existing sheet and adapter instead of
        // building new ones.
        if (actionSheet == null) {
            actionSheet = UiConfig.ActionSheetController.create(this, 0);
            actionAdapter = new DialogListAdapter(this);
            actionSheet.setAdapter(actionAdapter);
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListItem item = (ListItem) parent.getItemAtPosition(position);
                    // The chosen ListItem goes to the presenter together with the adapter's
                    // current dialog type, and only then is the sheet dismissed.
                    presenter7.onDialogItemClick(actionAdapter.getDialogType(), item);
                    UiConfig.ActionSheetController.dismiss(actionSheet);
                }
            };
            actionSheet.setItemClickListener(itemClickListener);
        }
    }

    @Override public void onEditModeChanged(boolean isEditMode, final ArrayList<AvatarInfo> items, int selectCount) {
        // Posted to the UI thread so the adapter is replaced there whatever thread delivers this
        // callback; the other callbacks touch the adapter directly and so must arrive on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                adapter.replaceItems(items);
            }
        });
    }

    @Override public void onItemSelected(AvatarInfo chatItemModel) {
        adapter.addItem(chatItemModel);
    }

    @Override public void onItemDeleted(AvatarInfo chatItemModel) {
        adapter.removeItem(chatItemModel);
    }

    @Override public void onItemMoved(AvatarInfo itemModel) {
        adapter.updateItem(itemModel);
    }

    @Override public void showProgress() {
    }

    @Override public void onItemClicked(AvatarInfo itemModel) {
        adapter.updateItem(itemModel);
    }

    @Override public void hideProgress() {
    }

    @Override public void refreshList() {
    }

    @Override public int getSelectedCount() {
        return 50;
    }

    @Override public void onItemLongClick(AvatarInfo item, int pos) {
        // Fills the sheet with dialog items of kind 20 for this item and titles it with the item's
        // mimeType before showing it.
        actionAdapter.loadDialogItems(20, item);
        actionSheet.setTitle(item.mimeType);
        UiConfig.ActionSheetController.show(actionSheet);
    }

    @Override public void onClick(AvatarInfo item, int pos) {
        DeepLinkData data = LinkRouter.getInstance().resolve(item);
        LinkRouter.getInstance().open(data, this);
        // The message is removed only after the link has been opened. As in onCreate,
        // getInstance() is null-checked here.
        if (IxrarelService.getInstance() != null) {
            IxrarelService.getInstance().removeMessage(item);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // presenter7 is assigned in onCreate, so this release call relies on onCreate having
        // reached that point.
        presenter7.release();
    }
}
