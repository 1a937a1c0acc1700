/*
 * Shows the photo held in AttendanceReportLocationActivity.previewPhoto and lets the user delete
 * it. onCreate binds the views first, then wires the delete button, then loads the image, because
 * the later steps use the view fields. Delete posts that same shared photo object on the
 * attendance event bus under the tag "AD_ReportLocation_Picture_DEL" and closes the screen, so
 * subscribers to that tag receive the photo.
 */
package com.ralmetro.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralmetro.R;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.io.File;

public class AtteShowCameraViewActivity extends JUIBaseActivity implements View.OnClickListener {

	private TouchImageView pictureView;
	private Button deleteButton;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_camera_view);
		// Must run before the two calls below, which read the fields it assigns.
		initViews();
		getContainerId2();
		getPhotoListFragment();
	}

	private void getPhotoListFragment() {
		// With no preview photo, or a path whose file no longer exists, nothing is loaded and the
		// view keeps whatever its layout gives it.
		if (AttendanceReportLocationActivity.previewPhoto != null && new File(AttendanceReportLocationActivity.previewPhoto.path).exists()) {
			// loadRotatedBitmap reads the file at that path.
			Bitmap bitmap = BitmapHelper.loadRotatedBitmap(AttendanceReportLocationActivity.previewPhoto.path);
			pictureView.setImageBitmap(bitmap);
		} 
	}

	private void getContainerId2() {
		deleteButton.setOnClickListener(this);
	}

	private void initViews() {
		pictureView = (TouchImageView) findViewById(R.id.iv_atte_show_showcameraview);
		deleteButton = (Button) findViewById(R.id.btn_atte_showcamera_del);
	}

	public void onClick(View v) {

		if (v.getId() == R.id.btn_atte_showcamera_del) {
			// The posted object is the static preview photo itself, so subscribers get the same
			// instance this screen displayed.
			AttendanceEventPoster.getEventBus().post(AttendanceReportLocationActivity.previewPhoto, "AD_ReportLocation_Picture_DEL");
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBeforeLayout() {
		
	}

	@Override
	public JUIBaseActivity self() {
		return this;
	}

	@Override
	public String getPageTag() {
		return null;
	}

}
