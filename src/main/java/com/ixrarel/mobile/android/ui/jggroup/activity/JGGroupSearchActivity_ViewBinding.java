/*
 * Binds the group search screen's views and handlers to its activity. Editor actions on the edit
 * box go to searchAction, the cancel text and the clear image go through debounced listeners to
 * onClick, and four more views are only looked up and assigned. unbind can run only once; it nulls
 * the assigned fields, detaches each listener and drops the target.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupSearchActivity_ViewBinding<T extends JGGroupSearchActivity> implements Unbinder {
	protected T target;

	private View searchEditView;

	private View cancelTextView;

	private View searchClearView;

	/**
	 * Each required lookup fails with the quoted field or method name if the layout lacks the id,
	 * so the layout must contain all seven ids.
	 */
	public JGGroupSearchActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.searchuser_item_edittext, "field 'mSearchEdit' and method 'searchAction'");
		target.mSearchEdit = Utils.castView(view, R.id.searchuser_item_edittext, "field 'mSearchEdit'", EditText.class);
		searchEditView = view;
		((TextView)view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return target.searchAction(v, actionId, event);
			}
		});
		view = Utils.findRequiredView(source, R.id.jggroup_cancel_text, "field 'mCannelTv' and method 'onClick'");
		target.mCannelTv = Utils.castView(view, R.id.jggroup_cancel_text, "field 'mCannelTv'", TextView.class);
		cancelTextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyview, "field 'mEmptyView'", LinearLayout.class);
		target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'mLoadingBar'", ProgressBar.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
		target.topRl = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topRl'", RelativeLayout.class);
		// The clear image comes from another package's resources and has no field, so only its
		// view is kept, to detach the listener in unbind.
		view = Utils.findRequiredView(source, com.ralmetro.R.id.search_imageview_clear, "method 'onClick'");
		searchClearView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mSearchEdit = null;
		target.mCannelTv = null;
		target.mEmptyView = null;
		target.mLoadingBar = null;
		target.mRecyclerView = null;
		target.topRl = null;

		((TextView) searchEditView).setOnEditorActionListener(null);
		searchEditView = null;
		cancelTextView.setOnClickListener(null);
		cancelTextView = null;
		searchClearView.setOnClickListener(null);
		searchClearView = null;

		this.target = null;
	}
}
