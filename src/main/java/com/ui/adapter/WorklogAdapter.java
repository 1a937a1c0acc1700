package com.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.EventItem;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.adapter2.AddLogTitleRenderer;
import com.ui.adapter2.CommentRenderer;
import com.ui.adapter2.DateCardView;
import com.ui.adapter2.NoContentItemFactory;
import com.ui.adapter2.PlanRenderer;
import com.ui.adapter2.RichTextRenderer;
import com.ui.adapter2.SummaryCardView;
import com.ui.adapter2.TextRenderer;
import com.ui.adapter2.TitleItemFactory;
import com.ui.adapter2.VoiceItemAdapter;
import com.ui.adapter2.VoiceSummaryRenderer;
import com.ui.model.DefaultHolder;
import com.ui.model.MarkerHolder;
import com.ui.model.ObjectHolder;
import com.ui.model.SyncStatus;
import com.ui.worklog.MainActivity;

import java.util.ArrayList;

/**
 * The work-log list (MainActivity): the day's card first, then the rows the presenter lists (plans,
 * records, summaries, supplements, files, the comments' title, the comments and their files), or one
 * no-content row when the day has none. The view types are the ones MainActivity opens a row by
 * (1 a record, 2 a summary, 3 a supplement, 9 a plan).
 */
public class WorklogAdapter extends BaseAdapter {

	static final int TYPE_CARD = 0, TYPE_RECORD = 1, TYPE_SUMMARY = 2, TYPE_SUPPLEMENT = 3, TYPE_TITLE = 4,
			TYPE_COMMENT = 5, TYPE_NO_CONTENT = 6, TYPE_VOICE = 7, TYPE_FILE = 8, TYPE_PLAN = 9,
			TYPE_COMMENT_VOICE = 10;

	private MainActivity activity;
	private LayoutInflater inflater;
	private final ArrayList<Object> items = new ArrayList<Object>();
	/** false once the user logged out in the settings: the list shows nothing more. */
	private boolean active = true;
	/** The server refused the shown user's log: only the card stays. */
	private boolean noPermission = false;
	private boolean cardShown = false;

	public WorklogAdapter(MainActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setItems(ArrayList<Object> collection) {
		items.clear();
		items.addAll(collection);
		noPermission = false;
		notifyDataSetChanged();
	}

	public void add(Object item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void reload() {
		notifyDataSetChanged();
	}

	public boolean hasNoComments() {
		for (Object item : items) {
			if (item instanceof GroupInfo || item instanceof ObjectHolder) {
				return false;
			}
		}
		return true;
	}

	public void setActive(boolean active) {
		this.active = active;
		notifyDataSetChanged();
	}

	public void setNoPermission(boolean noPermission) {
		this.noPermission = noPermission;
		notifyDataSetChanged();
	}

	/** A page failed to load: the rows shown stay, the next load starts again from them. */
	public void onLoadFailed() {
		notifyDataSetChanged();
	}

	/** The day's card once the list has drawn it, else null. */
	public DateCardView getCurrentCard() {
		return cardShown ? DateCardView.getInstance() : null;
	}

	public void release() {
		items.clear();
		DateCardView.getInstance().reset();
		TextRenderer.getInstance().reset();
		PlanRenderer.getInstance().reset();
		CommentRenderer.getInstance().reset();
		SummaryCardView.getInstance().reset();
		AddLogTitleRenderer.getInstance2().reset();
		TitleItemFactory.getInstance().release();
		NoContentItemFactory.getInstance().release();
		RichTextRenderer.getInstance().release();
		VoiceItemAdapter.getInstance().release();
		VoiceSummaryRenderer.getInstance().release();
		cardShown = false;
	}

	private boolean showsRows() {
		return active && !noPermission;
	}

	@Override
	public int getCount() {
		if (!active || WorkLogState.currentWorkLog == null) {
			return 0;
		}
		if (!showsRows()) {
			return 1;
		}
		return 1 + (items.isEmpty() ? 1 : items.size());
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return WorkLogState.currentWorkLog;
		}
		return items.isEmpty() ? new DefaultHolder() : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 11;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_CARD;
		}
		Object item = getItem(position);
		if (item instanceof CountdownRecord) {
			return TYPE_PLAN;
		}
		if (item instanceof ResultStatus) {
			return TYPE_RECORD;
		}
		if (item instanceof ReadyEntries) {
			return TYPE_SUMMARY;
		}
		if (item instanceof TimeRange) {
			return TYPE_SUPPLEMENT;
		}
		if (item instanceof MarkerHolder) {
			return TYPE_TITLE;
		}
		if (item instanceof GroupInfo || item instanceof ObjectHolder) {
			return TYPE_COMMENT;
		}
		if (item instanceof SyncStatus) {
			return ((SyncStatus) item).getPlan() instanceof EventItem ? TYPE_COMMENT_VOICE : TYPE_FILE;
		}
		if (item instanceof EventItem) {
			return TYPE_VOICE;
		}
		if (item instanceof DefaultHolder) {
			return TYPE_NO_CONTENT;
		}
		return TYPE_FILE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		switch (getItemViewType(position)) {
		case TYPE_CARD:
			cardShown = true;
			return DateCardView.getInstance().getView(activity, inflater, item, convertView);
		case TYPE_PLAN:
			return PlanRenderer.getInstance().getView(activity, inflater, item, convertView);
		case TYPE_RECORD:
			return TextRenderer.getInstance().getView(activity, inflater, item, convertView);
		case TYPE_SUMMARY:
			return SummaryCardView.getInstance().getView(activity, inflater, item, convertView);
		case TYPE_SUPPLEMENT:
			return AddLogTitleRenderer.getInstance2().getView(activity, inflater, item, convertView);
		case TYPE_TITLE:
			return TitleItemFactory.getInstance().getView(activity, inflater, item, convertView);
		case TYPE_COMMENT:
			return CommentRenderer.getInstance().getView(activity, inflater, item, convertView);
		case TYPE_VOICE:
			return VoiceSummaryRenderer.getInstance().getView(activity, inflater, item, convertView);
		case TYPE_COMMENT_VOICE:
			return VoiceItemAdapter.getInstance().getView(activity, inflater, item, convertView);
		case TYPE_NO_CONTENT:
			return NoContentItemFactory.getInstance().getView(activity, inflater, item, convertView);
		default:
			return RichTextRenderer.getInstance().getView(activity, inflater, item, convertView);
		}
	}
}
