/*
 * Shows the work log's send queue from WorkLogState.items in a list that neither refreshes nor
 * loads more, and keeps it current from bus events. onCreate registers a SendListEventHandler
 * through onItemClick2, which BaseActivity makes return true, so the view setup in
 * getPhotoListFragment always follows registration. Tapping a row retries that message when its
 * kind or flags allow it. onDestroy runs the framework teardown first, then clears the adapter,
 * releases the list and unregisters the listener.
 */
package com.ui.worklog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.MessageHeader;
import com.ui.adapter.MessageAdapter;
import com.ui.worklog.presenter.EventMessage;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.ErrorMessageHelper;

/** 发送列表 **/
public class SendListActivity extends BaseActivity {
    private JUIBaseCustomListView listView = null;
    private MessageAdapter adapter = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendlist_layout);
        // The handler must exist before it is registered; onDestroy unregisters this same
        // instance.
        eventListener = new SendListEventHandler(this);
        
        if (onItemClick2(eventListener)) {
            getPhotoListFragment();
        }
    }
    
    class SendListEventHandler extends WeakActivityListener {
        public SendListEventHandler(Activity activity) {
            super(activity);
        }
        
        @Override
        public void onEvent2(WeakActivityListener targetInstance, Object eventInstance) {
            // Each event delivered here is cast to EventMessage, so any other event type would
            // throw ClassCastException.
            EventMessage eventMessage = (EventMessage)eventInstance;
            switch (eventMessage.getEventType()) {
            // Event 31 carries its action as a number in the text of getData: 1 removes the header
            // held in getExtra from the list, 2 only redraws, and any other number is ignored.
            // Text that is not a number makes Integer.valueOf throw NumberFormatException.
            case 31:
                if (adapter != null) {
                    switch (Integer.valueOf(eventMessage.getData().toString())) {
                    case 1:
                        adapter.removeItem((MessageHeader)eventMessage.getExtra());
                        break;
                    case 2:
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                    }
                }
                break;
            // Events 36, 39, 46 and 49 only redraw the list from the adapter's current items.
            case 36:
            case 39:
            case 46:
                adapter.notifyDataSetChanged();
                break;
            case 49:
            	adapter.notifyDataSetChanged();
            	break;
            default:
                break;
            }
            
        }
    }
    
    private void getPhotoListFragment() {
        Button button = (Button) findViewById(R.id.title_btn_back);
        
        // Title bar controls this screen doesn't use are hidden, and the title is made a plain,
        // unclickable label.
        findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_corner).setVisibility(View.GONE);
        findViewById(R.id.send_list).setVisibility(View.GONE);
        
        ((Button) findViewById(R.id.title_text)).setText(R.string.sendlisttitle);
        findViewById(R.id.title_text).setBackgroundResource(R.color.transparent);
        ((RelativeLayout)findViewById(R.id.title_text_rl)).setClickable(false);
        
        button.setBackgroundResource(R.drawable.title_back_selecter);
        
        listView = (JUIBaseCustomListView) findViewById(R.id.sendlist);
        
        // Pull-to-refresh and load-more are turned off; the listeners below end any such gesture
        // as soon as it starts.
        listView.setCanRefreshable(false);
        listView.setCanLoadable(false);
        
        adapter = new MessageAdapter(this);
        // The rows come from WorkLogState.items.
        adapter.setItems(WorkLogState.items);
        listView.setAdapter(adapter);
        
        listView.setOnLoadListener(new JUIBaseCustomListView.OnLoadListener() {
            @Override
            public void onLoad() {
                listView.onLoadComplete();
            }
        });
        
        listView.setOnRefreshListener(new JUIBaseCustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listView.onRefreshComplete();
            }
        });
        
        listView.setOnItemClickListener(new SendListItemClickListener());
    }
    
    /**
     * 界面点击事件监听器
     * @param view
     */
    public void button_onclick(View view) {
        if (view.getId() == R.id.title_btn_back) {
            finish();
        }
    }
    
    class SendListItemClickListener implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // canClear decides whether a tap retries the message. A ComplexMessage qualifies when
            // its kind is 2 or 4; any other header qualifies only when flags is 3 and
            // ErrorMessageHelper.shouldShowError agrees. For example, a plain header with flags 1
            // is never retried.
            MessageHeader item = (MessageHeader) parent.getAdapter().getItem(position);
            boolean canClear = false;
            if (item instanceof ComplexMessage) {
                ComplexMessage complexMessage = (ComplexMessage) item;
                canClear = (complexMessage.kind == 2 || complexMessage.kind == 4);
            } else {
                if (item.flags == 3) {
                    canClear = ErrorMessageHelper.shouldShowError(item);
                }
            }
            
            if (canClear) {
                // retryTask gets 0 here, while deleteItem passes 1 to the same call; the list is
                // then redrawn to show the row's new state.
                WorklogUtils.account.retryTask(item, 0);
                adapter.notifyDataSetChanged();
            }
            
        }
    }
    
    
    /**
     * 按键监听器
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        switch (keyCode) {
        // Back finishes the activity, and the key event is still passed to the superclass
        // afterwards.
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The row is dropped from the list first, then the draft is deleted through the account.
     */
    public void updateItem(MessageHeader item) {
        adapter.removeItem(item);
        WorklogUtils.account.deleteDraft(item);
    }
    
    public void deleteItem(MessageHeader item) {
        WorklogUtils.account.retryTask(item, 1);
    }
    
    @Override
    public JUIBaseActivity self() {
        return this;
    }
    
    @Override
    public void onBeforeLayout() {
        
    }
    
    @Override
    public String getPageTag() {
        return null;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
        
        if (listView != null) {
            listView.release();
            listView = null;
        }
        
        // This unregisters the same listener that onCreate registered; the field is cleared
        // afterwards so the listener is not used again.
        removeObserver(eventListener);
        eventListener = null;
    }
    
}
