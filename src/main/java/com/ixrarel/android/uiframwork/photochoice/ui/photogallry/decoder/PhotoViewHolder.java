/*
 * Holds one page's image view and progress bar. recycle locks the view and clears its drawable
 * only when that drawable is a TouchDrawable, then drops both references.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

public class PhotoViewHolder {
	public TouchImageView imageView;
	public ProgressBar progressBar;

	public PhotoViewHolder() {
	}

	public void recycle(){
		if(imageView != null){
			Drawable drawable = imageView.getImageDrawable();
			if(drawable instanceof TouchDrawable){
				imageView.lock();
				imageView.setImageDrawable(null);
			}
			imageView.destroyDrawingCache();
			imageView = null;
		}
		if(progressBar != null){
			progressBar = null;
		}
	}
}
