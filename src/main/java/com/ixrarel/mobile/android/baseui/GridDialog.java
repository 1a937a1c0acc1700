package com.ixrarel.mobile.android.baseui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixrarel.android.uiframwork.face.FaceGridAdapter;
import com.ixrarel.android.uiframwork.dialog.BaseDialog;

/**
 * The grid adapter and listeners are bound on every show, so gridView, its adapter and the
 * listeners must be assigned before show.
 */
public class GridDialog extends BaseDialog {
	protected GridView gridView;
	protected FaceGridAdapter gridAdapter;
	protected AdapterView.OnItemClickListener itemClickListener;
	protected View.OnKeyListener keyListener;
	
	public void bindGrid() {
		if(gridView != null) {
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(itemClickListener);
			gridView.setOnKeyListener(keyListener);
		}
	}

	@Override
	public void show() {
		super.show();
		bindGrid();
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	protected GridDialog(Context context) {
		super(context);
	}
}
