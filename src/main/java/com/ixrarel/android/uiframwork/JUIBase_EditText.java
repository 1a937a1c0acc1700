/*
 * An EditText subclass whose three constructors each store the given context and fetch the
 * clipboard service from it into public fields. The overridden context-menu, text-watcher and
 * setText methods add no behaviour: each passes its arguments straight to the superclass.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

public class JUIBase_EditText extends EditText{
	
	public Context context = null;
	/**
	 * Filled by every constructor from the context's clipboard system service and cast to the
	 * android.text ClipboardManager type.
	 */
	public ClipboardManager clipboard = null;

	public JUIBase_EditText(Context context) {
		super(context);
		this.context = context;
		this.clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public JUIBase_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
  		this.context = context;
  		this.clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
 	}
	
	public JUIBase_EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
 		this.context = context;
 		this.clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
 	}
	
	//当文本被选择并且用户选择了一个选项在文本项的下拉菜单时被调用
	//id：当文本项被点击时进行的操作（Cut：剪切、Paste：粘贴、Copy：复制）
	@Override
	public boolean onTextContextMenuItem(int id) {
		return super.onTextContextMenuItem(id);
	}
	
	/**
	 * Delegates unchanged, so watchers attach exactly as on a plain EditText unless a subclass
	 * overrides this again.
	 */
	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
	}

}
