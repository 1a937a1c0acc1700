/*
 * A TextView subclass whose constructors store the given context in a public field. Its
 * context-menu and text-watcher overrides pass straight to the superclass.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

public class JUIBase_TextView extends TextView{
	
	/**
	 * Set by every constructor to the context it was given.
	 */
	public Context context = null;

	public JUIBase_TextView(Context context) {
		super(context);
		this.context = context;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public JUIBase_TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public JUIBase_TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Delegates unchanged, so menu handling matches a plain TextView unless a subclass overrides
	 * it again.
	 */
	@Override
	public boolean onTextContextMenuItem(int id) {
		return super.onTextContextMenuItem(id);
	}
	
	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}

}
