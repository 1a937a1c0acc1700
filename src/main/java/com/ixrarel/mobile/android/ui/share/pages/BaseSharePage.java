/*
 * Base view for one share page. The constructor inflates a shared title bar, hides its action
 * button and sends clicks on its back button and back text to the ShareActivity. It then inflates
 * the subclass layout from getLayoutId() and nests it under the bar, filling the page. Subclasses
 * finish setup in their own constructors after super() returns, pass the activity as share
 * listener through setShareOnItemClick, and get hooks for data changes and release.
 */
package com.ixrarel.mobile.android.ui.share.pages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.share.ShareActivity;
import com.ixrarel.mobile.android.ui.share.ShareListener;

public abstract class BaseSharePage extends LinearLayout {
	/**
	 * These fields are filled in the base constructor, so subclasses can use activity, inflater,
	 * contentView and the title views as soon as super() returns.
	 */
	ShareActivity activity = null;
	protected LayoutInflater inflater = null;
	ViewGroup contentView = null;
	protected ShareListener shareItemListener = null;
	LinearLayout headView = null;

	/* 标题文本 */
	JVIEWTextView titleText = null;
	JVIEWTextView returnText = null;
	Button returnButton = null;

	public BaseSharePage(ShareActivity a) {
		super(a);
		activity = a;
		inflater = LayoutInflater.from(activity);

		headView = (LinearLayout) inflater
				.inflate(R.layout.share_choice_head_layout, null);
		headView.findViewById(R.id.title_button_oper).setVisibility(View.GONE);
		titleText = (JVIEWTextView) headView
				.findViewById(R.id.title_textview_name);// 标题文本
		returnText = (JVIEWTextView) headView
				.findViewById(R.id.title_textview_return);
		returnButton = (Button) headView.findViewById(R.id.title_button_return);// 标题：返回按钮
		// The activity is the one click handler for both the back button and the back text.
		returnButton.setOnClickListener(activity);
		returnText.setOnClickListener(activity);
		// getLayoutId() runs here, inside the base constructor and before any subclass field
		// initialisers, so implementations must return a constant and not read instance state.
		contentView = (ViewGroup) inflater.inflate(this.getLayoutId(), null);
		headView.addView(contentView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		this.addView(headView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract void setShareOnItemClick(ShareListener listener);

	protected abstract int getLayoutId();

	/**
	 * 数据更新处理
	 * 
	 * @param updater
	 *            传入的 WeakActivityListener 更新者实例
	 * @param data
	 *            可选 参数
	 */
	public abstract void onDataChanged(WeakActivityListener updater, Object data);

	/**
	 * 释放所有对象内存(可在此处建立观察者模式的移除)
	 */
	public abstract void onRelease();
}
