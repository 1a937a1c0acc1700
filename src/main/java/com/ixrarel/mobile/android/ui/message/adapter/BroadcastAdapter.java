/*
 * Feeds a list of message threads to a ListView, turning each TreeItem into a row with title,
 * sender name, time, a content preview and read or send-state markers. getView inflates or reuses
 * a row, keeps its child views in a ViewHolder, resets the state icons and then sets them from the
 * item's boxType, state and count. When mode is 1 the preview goes through ViewHolder.bindContent,
 * which reads spannableCache or starts a SpannableLoadTask. The task fills the cache on a worker
 * thread and writes to the view only if the view's tag still holds the same msgId. setItems,
 * prependItem, refreshItem and removeItem edit the shared items list and each calls
 * notifyDataSetChanged, while release empties the caches and drops the list.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.face.FaceManager;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;

public class BroadcastAdapter extends BaseInflaterAdapter {
    private Context                adapterContext   = null;
    private int                    viewMode         = 0;

    ArrayList<Object>              items            = new ArrayList<Object>();
    HashMap<String, Drawable>      drawableCache;
    private Drawable               unreadFlagDrawable    = null;
    private Drawable               quitPressDrawable     = null;
    private int                    itemMinHeight = 0;
    /**
     * Keyed by the msgId string of a row. android.util.LruCache counts each entry as one by
     * default, so at most 1024 built spannables are kept and the least recently used goes first.
     * SpannableLoadTask writes it from worker threads and bindContent reads it on the main thread.
     */
    LruCache<String, SpannableStringBuilder> spannableCache;

    public BroadcastAdapter(Context context){
        adapterContext = context;
        inflater = obtainInflater(context);
        drawableCache = new HashMap<String, Drawable>();
        unreadFlagDrawable = context.getResources().getDrawable(R.drawable.sysmes_unread_flag);
        quitPressDrawable = context.getResources().getDrawable(com.prilaria.R.drawable.title_quit_press);
        spannableCache = new LruCache<String, SpannableStringBuilder>(1024);
        
        // Converted once here with DisplayUtil.dpToPx, so getView applies a ready pixel value to
        // every bound row instead of converting per row.
        itemMinHeight = DisplayUtil.dpToPx(adapterContext, 78.0F);
    }

    /**
     * Replaces the whole list: the old entries are cleared before the new ones are copied in, so
     * afterwards the list holds only the entries of newMessageList.
     */
    public void setItems(ArrayList<TreeItem> newMessageList) {
        // 设置新的数据
        items.clear();
        items.addAll(newMessageList);
        notifyDataSetChanged();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Row type 0 is a full message row bound from a TreeItem. Type 1 is a placeholder that gets a
     * zero-height layout and no holder, and it is returned before any binding. For type 0 every
     * icon, colour and divider is reset or set again on each call, because a recycled view still
     * carries the values of whatever row it showed before.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = null;
        int viewType = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            switch(viewType){
            case 0:
                holder = new ViewHolder();
        		view = inflater.inflate(R.layout.broad_item, null);
        		holder.readIcon = (ImageView)view.findViewById(R.id.sysitem_imageview_read);
        		holder.failIcon = (ImageView)view.findViewById(R.id.sysitem_imageview_fail);
        		holder.waitProgress = (ProgressBar)view.findViewById(R.id.sysitem_wait_pb);
                holder.nameView = (JVIEWTextView)view.findViewById(R.id.sysitem_imageview_name);
                holder.timeView = (JVIEWTextView)view.findViewById(R.id.sysitem_textview_time);
                holder.contentView = (JVIEWTextView)view.findViewById(R.id.sysitem_textview_content);
                holder.titleView = (JVIEWTextView)view.findViewById(R.id.sysitem_textview_title);
                holder.fullFillView = view.findViewById(R.id.full_fill_view);
                holder.partFillView = view.findViewById(R.id.part_fill_view);
        		view.setTag(holder);
                break;
            case 1:
                // placeholder row with zero height
                view = inflater.inflate(R.layout.broad_item, null);
                // The layout params must be AbsListView's because the view is handed to the list
                // directly as a row.
                view.setLayoutParams(new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT,
                        DisplayUtil.dpToPx(adapterContext, 0.0F)));
                view.setBackgroundDrawable(null);
                return view;
            }
        } else {
            // A recycled view keeps the holder it was given when inflated; a recycled
            // placeholder view has no holder and is returned as it is.
            if (viewType == 1) {
                return view;
            }
            holder = (ViewHolder)view.getTag();
        }
        
        //设置最小高度
        view.setMinimumHeight(itemMinHeight);
        
		// The cast requires every entry at a type-0 position to be a TreeItem; only entries equal
		// to the string "NULL" are sent to the placeholder branch above.
		TreeItem item = (TreeItem) items.get(position);
		
        holder.titleView.setFocusable(false);
        
        // Defaults before the branches below: the unread flag is hidden but keeps its space, the
        // fail icon and progress bar take no space, and the content is black.
        holder.readIcon.setVisibility(View.INVISIBLE);
        holder.failIcon.setVisibility(View.GONE);
        holder.contentView.setTextColor(adapterContext.getResources().getColor(com.teldalin.ecircle.R.color.black));
        holder.waitProgress.setVisibility(View.GONE);
        if(item != null){
            holder.titleView.setTextColor(adapterContext.getResources().getColor(com.teldalin.ecircle.R.color.black));
            // boxType 2 rows turn the content brt_un_replay only when sender is 0 and parent is 2,
            // and show the unread flag when state is 1. All other rows use state 4 for the
            // progress bar and 5 for the fail icon when boxType is 1, and show the unread flag
            // whenever count is 1, whatever their boxType.
            if (item.boxType == 2) {
                if (item.sender == 0 && item.parent == 2) {
                    holder.contentView.setTextColor(adapterContext.getResources().getColor(R.color.brt_un_replay));
                }
                if (item.state == 1) {
                    holder.readIcon.setBackgroundDrawable(unreadFlagDrawable);
                    holder.readIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (item.boxType == 1) {
                    switch (item.state) {
                    	case 4:
                            holder.waitProgress.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            holder.failIcon.setVisibility(View.VISIBLE);
                            holder.readIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
                if (item.count == 1) {
                    holder.readIcon.setBackgroundDrawable(unreadFlagDrawable);
                    holder.readIcon.setVisibility(View.VISIBLE);
                }
            }
            // A null, empty or whitespace-only text falls back to the resource string; for
            // example, text "   " trims to length 0 and takes the fallback. mode == 1 is passed on
            // as the second flag in both branches.
            if(item.text == null || item.text.trim().length() <= 0){
                holder.titleView.setFormattedText(adapterContext.getResources().getString(R.string.IDS_MESSAGE_00104), (item.mode == 1), true);
            }else{
                holder.titleView.setFormattedText(item.text != null ? item.text : "", (item.mode == 1), true);
            }
        }else{
            holder.titleView.setFormattedText(item.content != null ? item.content : "", true, false);
        }

        // 设置会话标题
        holder.nameView.setText(item.targetUrl);
        // 设置时间
        holder.timeView.setText(TimeFormatter.formatListTime(adapterContext, getItemTime(item)));
        //设置内容id
        holder.contentView.setTag("" + item.msgId);

        // The msgId tag set just above is what SpannableLoadTask.applyText compares against, so it
        // has to be in place before bindContent runs. The preview is cut to 200 characters: a
        // 250-character content keeps its first 200, a 150-character one is kept whole, and null
        // or empty content becomes an empty string.
        String text;
        // 设置内容
        if (!TextUtils.isEmpty(item.content)) {
            int maxContentLength = 200;
            if( item.content.length() > maxContentLength ){
                text = item.content.substring(0, maxContentLength);
            } else {
                text = item.content;
            }
        } else {
            text = "";
        }

        // Mode 1 text is built into a spannable off the main thread and cached by msgId; other
        // modes are formatted straight into the view.
        if (item.mode == 1) {
            holder.bindContent(holder.contentView, text, "" + item.msgId);
        } else {
            holder.contentView.setFormattedText(text, item.mode == 1, true);
        }
        holder.contentView.setFormattedText(item.content,  item.mode == 1, true);

        // 判断是否是最后一项,全尺寸线显示
        if (position + 1 == getCount()) {
            // Only the last row shows the full-width divider; with 5 rows, position 4 meets 4 + 1
            // == 5 and every other row shows the partial one.
            holder.fullFillView.setVisibility(View.VISIBLE);
            holder.partFillView.setVisibility(View.GONE);
        } else {
            holder.fullFillView.setVisibility(View.GONE);
            holder.partFillView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry equal to the string "NULL" is the placeholder type 1 and everything else is
        // type 0; items is declared over Object, so it can hold such strings next to TreeItems.
        Object item = items.get(position);
        return item.equals("NULL") ? 1 : 0;
    }
    
    @Override
    public int getViewTypeCount() {
        // Two types, matching the 0 and 1 returned by getItemViewType, so the list recycles
        // placeholder rows and message rows in separate pools.
        return 2;
    }
    
    /**
     * A thread with children shows the lastActive of its first child, otherwise its own; for
     * example, a thread with children [c0, c1] shows c0.lastActive.
     */
    private long getItemTime(TreeItem item){
    	if(item != null && item.children != null && item.children.size() > 0){
    		return item.children.get(0).lastActive;
    	}
    	
    	return item.lastActive;
    }

    /**
     * After this call items is null, so the adapter must not be asked for rows or edited except
     * through removeItem, which checks for null. The two shared drawables are passed to
     * BitmapHelper.recycleBitmapAndDrawable with a null bitmap.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        if (spannableCache != null) {
            spannableCache.evictAll();
        }
        spannableCache = null;
        
        if (drawableCache != null) {
            drawableCache.clear();
        }
        drawableCache = null;
        
        BitmapHelper.recycleBitmapAndDrawable(null, unreadFlagDrawable);
        BitmapHelper.recycleBitmapAndDrawable(null, quitPressDrawable);
    }

    /**
     * Moves an item to the top. An equal entry already in the list is removed first, so the item
     * never appears twice; for example, [A, B, C] with C prepended becomes [C, A, B]. A null item
     * changes nothing, but the list is still notified.
     */
    public void prependItem(TreeItem item) {
        if (item != null) {
            if (items.indexOf(item) >= 0) {
                items.remove(item);
            }
            items.add(0, item);
        }
        notifyDataSetChanged();
    }
    
    /**
     * position is not read. Only an item already in the list is moved to the front, so [A, B, C]
     * with B becomes [B, A, C]; an item that is not present is not added, and the list is notified
     * either way.
     */
    public void refreshItem(int position, TreeItem item){
        if(item != null && items.indexOf(item) >= 0){
            items.remove(item);
            items.add(0, item);
        }
        notifyDataSetChanged();
    }

    /**
     * With one entry or none the list is emptied whatever item is passed; otherwise only the first
     * entry equal to item is removed.
     */
    public void removeItem(TreeItem item) {
        if (items != null) {
            if (items.size() <= 1) {
                items.clear();
            } else {
                items.remove(item);
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Child views of one message row, stored as the row's tag so that a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        ImageView readIcon;
        ImageView failIcon;
        ProgressBar waitProgress;
        JVIEWTextView titleView;
        JVIEWTextView nameView;
        JVIEWTextView timeView;
        JVIEWTextView contentView;
        View fullFillView;
        View partFillView;
        
        /**
         * A cached spannable for key is applied at once. On a miss a SpannableLoadTask builds one
         * from text in the background and caches it under key, so later binds of the same msgId
         * hit the cache.
         */
        void bindContent(JVIEWTextView textView, String text, String key){
            if(spannableCache.get(key) != null){
                SpannableStringBuilder spannable = spannableCache.get(key);
                textView.setFormattedText(spannable, true, false);
            }else{
                new SpannableLoadTask(textView, key).execute(text);
            }
        }
    }

    /**
     * Builds the face spannable for one row's text on a worker thread and applies it on the main
     * thread, holding the target view and the msgId key it was started for.
     */
    class SpannableLoadTask extends AsyncTask<String, Void, SpannableStringBuilder>{

        Context context;
        JVIEWTextView textView;
        String key;
        
        public SpannableLoadTask(JVIEWTextView textView, String key){
            this.textView = textView;
            this.key = key;
            this.context = textView.getContext();
        }
        
        @Override
        protected SpannableStringBuilder doInBackground(String... infos) {
            // Only the first argument is used; an empty or null array gives FaceManager a null
            // info.
            String info = infos != null && infos.length > 0 ? infos[0]: null;
            SpannableStringBuilder spannable = FaceManager.getInstance().buildFaceSpannable(info, context, null);
            // The result is cached before returning, so a row that was recycled while the task ran
            // still finds the spannable on its next bind.
            synchronized(spannableCache){
                spannableCache.put(key, spannable);
            }
            return spannable;
        }
        
        @Override
        protected void onPostExecute(SpannableStringBuilder spannable) {
            applyText(spannable);
        }
        
        protected void applyText(SpannableStringBuilder spannable){
            // A null spannable, or a view whose tag is missing or not a String, leaves the view
            // unchanged.
            if(spannable != null && textView.getTag() != null && textView.getTag() instanceof String){
                String existKey = (String) textView.getTag();
                // only apply if the view still shows the same item
                if(key.equals(existKey)){
                    textView.setText(spannable);
                }
            }
        }
    }

}
