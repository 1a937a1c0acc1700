/*
 * Background job that compresses each PhotoItem into targetDir, records its send path, and then
 * lets a subclass process the list. A non-cancelable progress dialog is shown from the constructor
 * and dismissed after the result is delivered.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

import android.app.Activity;
import android.os.AsyncTask;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

import java.util.List;

public abstract class ProcessTask extends AsyncTask<Void, Void, Object> {
	List<PhotoItem> items;
	String targetDir;
	Activity activity;
	MessageDialog progressDialog;

	int maxWidth, maxHeight;

	@Override
	protected Object doInBackground(Void... params) {
		return compressItems(params);
	}

	public ProcessTask(Activity activity, List<PhotoItem> items, String targetDir, int maxWidth, int maxHeight) {
		super();
		this.items = items;
		this.targetDir = targetDir;
		this.activity = activity;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		// The dialog appears when the task is created, not when it is executed.
		progressDialog = UiConfig.dialogFactory.createConfirmDialog(activity, R.string.IDS_PHOTO_105);
		UiConfig.dialogFactory.showDialog(progressDialog);
		progressDialog.setCancelable(false);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	protected Object compressItems(Void... params) {
		Object obj = null;
		try {
			// With no items or no target directory, nothing is compressed and the result is null.
			if (items != null && targetDir != null) {
				for (int i = 0; i < items.size(); i++) {
					String path = ImageCompressor.compressPhoto(items.get(i), targetDir, maxWidth, maxHeight);
					// A failed or skipped item gets a null send path, which PhotoItem.getSendPath
					// reports as an empty string.
					items.get(i).setSendPath(path);
				}
				obj = processItems(items);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception, the raw item list becomes the result instead of processItems'
			// output.
			obj = items;
		}
		return obj;
	}

	public abstract Object processItems(List<PhotoItem> items);

	@Override
	protected void onPostExecute(Object items) {
		// Receives the task's own list plus the result; the dialog closes after this callback
		// returns.
		onItemsProcessed(this.items, items);
		UiConfig.dialogFactory.dismissDialog(progressDialog);
	}

	public abstract void onItemsProcessed(List<PhotoItem> items,Object processObject);
}
