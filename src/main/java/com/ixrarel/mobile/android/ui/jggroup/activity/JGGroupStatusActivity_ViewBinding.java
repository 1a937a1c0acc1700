/*
 * Binds JGGroupStatusActivity's annotated fields to views found under the source view and routes
 * clicks on both title buttons to the activity's onClick. Clicks go through debouncing listeners;
 * unbind clears the fields and detaches those listeners.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupStatusActivity_ViewBinding<T extends JGGroupStatusActivity> implements Unbinder {
	/**
	 * Set to null by unbind; that null is how a second unbind is detected.
	 */
	protected T target;
	/**
	 * The two clickable views are kept so unbind can remove their click listeners.
	 */
	private View titleBackView;
	private View titleOperView;

	public JGGroupStatusActivity_ViewBinding(final T target, View source) {
		this.target = target;
		target.tv_titlename = Utils.findRequiredViewAsType(source, R.id.titlepb_textview_name, "field 'tv_titlename'", JVIEWTextView.class);
		// findRequiredView throws when the id is absent; the description string names the field
		// and method in that error.
		View view = Utils.findRequiredView(source, R.id.titlepb_button_return, "field 'titleBackBtn' and method 'onClick'");
		target.titleBackBtn = Utils.castView(view, R.id.titlepb_button_return, "field 'titleBackBtn'", Button.class);
		titleBackView = view;
		// A debouncing listener drops rapid repeat clicks, so a double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		View view1 = Utils.findRequiredView(source, R.id.titlepb_button_oper, "field 'titleOprateBtn' and method 'onClick'");
		target.titleOprateBtn = Utils.castView(view1, R.id.titlepb_button_oper, "field 'titleOprateBtn'", Button.class);
		titleOperView = view1;
		view1.setOnClickListener(new DebouncingOnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.topTitleView = Utils.findRequiredView(source, R.id.jggroup_status_title, "field 'topTitleView'");
		target.lineView = Utils.findRequiredView(source, R.id.full_fill_view, "field 'lineView'");
		target.onPermissVs = Utils.findRequiredViewAsType(source, R.id.group_empty_nopermiss_viewstub, "field 'onPermissVs'", ViewStub.class);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			target.tv_titlename = null;
			target.titleBackBtn = null;
			target.titleOprateBtn = null;
			target.topTitleView = null;
			target.lineView = null;
			target.onPermissVs = null;

			titleBackView.setOnClickListener(null);
			titleBackView = null;
			titleOperView.setOnClickListener(null);
			titleOperView = null;
			this.target = null;
		}
	}
}
