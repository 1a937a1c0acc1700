/*
 * Shows a full-screen, swipeable preview of the images in the static imageArray, starting at
 * imageInfo.pos, and lets the user delete the image on screen after confirming. Callers must set
 * imageArray and imageInfo before the activity is created. onCreate turns each imglist map into an
 * ImageItem, builds the pager adapter, then attaches the adapter and a load listener to the pager.
 * A delete removes the same index from the local list and from the draft's image array, so both
 * lists must keep the same order. Leaving finishes the activity and sends the draft's image array
 * back as JSON together with imageInfo.
 */
package com.teldalin.ecircle;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.jsobject.ImageArr;
import com.teldalin.campo.jsobject.ImageInfo;
import com.teldalin.campo.view.CampoActivity;
import com.teldalin.campo.view.handler.JsResponses;
import com.teldalin.ecircle.gallery.ImageItem;
import com.teldalin.ecircle.campo.DynamicDraftManager;
import com.teldalin.ecircle.config.AppConfig2;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.KeyedPhotoPagerAdapter;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePreViewWithDeleteActivity extends CampoActivity implements
		View.OnClickListener {

	private static JoinPoint.StaticPart onResumeJoinPoint7;
	/**
	 * Static and shared with the anonymous listeners: it indexes both imageList and the draft
	 * imglist, and it is updated whenever a pager item becomes ready.
	 */
	public static int currentPosition = 0;
	public static ImageArr imageArray;
	public static ImageInfo imageInfo = null;
	KeyedPhotoPagerAdapter<ImageItem> galleryAdapter;
	GalleryViewPager galleryPager;
	List<ImageItem> imageList = null;
	View titleBar = null;
	View bottomView = null;
	ImageView backButton = null;
	ImageView commitButton = null;
	TextView titleText = null;
	private ConfirmDialog deleteDialog = null;

	static {
		initJoinPoints3();
	}

	private static void initJoinPoints3() {
		Factory factory = new Factory("ImagePreViewWithDeleteActivity.java",
				ImagePreViewWithDeleteActivity.class);
		// Static description of onResume's execution; onResume turns it into a JoinPoint on every
		// call.
		onResumeJoinPoint7 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.teldalin.ecircle.ImagePreViewWithDeleteActivity", "", "", "", "void"), 57);
	}

	public ImagePreViewWithDeleteActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagepreviewwithtext);
		findViews();
		loadImages();
		// The adapter is built from imageList here, so loadImages must run first, and setupGallery
		// must run after this because it uses galleryAdapter.
		getMiuiUiVersionCode();
		setupGallery();
	}

	// Original onResume body, run through the tracking closure.
	static final void onResumeBody(ImagePreViewWithDeleteActivity activity, JoinPoint joinPoint) {
		activity.superOnResume();
	}

	@Override
	protected void onResume() {
		try {
			// The super call is not made here directly; the join point and this instance go to
			// TrackManager.track, and super.onResume is reached only through superOnResume, which
			// onResumeBody calls.
			JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint7, this, this);
			TrackManager trackManager = TrackManager.getInstance();
			Object[] args = {this, joinPoint};
			trackManager.track(new ImagePreViewWithDeleteResumeHandler(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// rethrowUnchecked throws the original Throwable unchanged, checked or not, so nothing
			// is wrapped.
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Any exception is printed and swallowed, which leaves galleryAdapter null if construction
	 * fails.
	 */
	private void getMiuiUiVersionCode() {
		try {
			galleryAdapter = new KeyedPhotoPagerAdapter<ImageItem>(this);
			galleryAdapter.setMatchParent(true);

			galleryAdapter.setItems(imageList);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The dialog is built lazily, only on the first delete request; one listener serves both
	 * buttons and tells them apart by view id.
	 */
	private void initJoinPoints() {
		if (deleteDialog == null) {
			deleteDialog = UiConfig.dialogFactory.createMessageDialog(this,
					R.string.ecircle_del_image,
					R.string.ecircle_del_image_confirm);
			View.OnClickListener mOnClickListener = new View.OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.dialog_button_ok) {
						// Proceeds only while currentPosition is a valid index, that is, less than
						// the list size.
						if (currentPosition + 1 <= imageList.size()) {
							ImageItem item = imageList
									.get(currentPosition);

							AppConfig2.netService.deleteCachedImages(item
									.getPath());

							UiConfig.dialogFactory
									.dismissDialog(deleteDialog);
							imageList.remove(currentPosition);

							// The same index is removed from the draft image array, so the JSON
							// sent back on exit no longer contains the deleted image.
							DynamicDraftManager.getCampo().getImageArr().imglist.remove(currentPosition);
							// If the list is now empty, formatPageTitle finishes the activity and
							// sends the response.
							updateTitle(currentPosition);
							galleryAdapter.removeItem(item.getPath());

							// Picks the page to show next. Deleting index 0 of 3 images jumps to
							// index 1, the new last page. Deleting index 2 of 4 gives size 3, and
							// 2 equals the new last index, so the pager stays at 2. Deleting index
							// 1 of 4 steps back to index 0.
							if (currentPosition == 0) {
								galleryPager.setCurrentItem(imageList.size() - 1);
							} else {
								if (currentPosition == imageList.size() - 1) {
									galleryPager.setCurrentItem(currentPosition);

								} else {

									galleryPager.setCurrentItem(--currentPosition);

								}
							}
						}
					} else if (v.getId() == R.id.dialog_button_cancal) {
						UiConfig.dialogFactory.dismissDialog(deleteDialog);
					}
				}

			};
			deleteDialog.setOkListener(mOnClickListener);
			deleteDialog.setCancelListener(mOnClickListener);
		}
	}

	private void findViews() {
		galleryPager = (GalleryViewPager) findViewById(R.id.ecircle_preview_gallery);
		titleBar = findViewById(R.id.ecircle_preview_title);
		// The bottom bar and the detail view are hidden on this screen.
		findViewById(R.id.ecircle_preview_bottom).setVisibility(View.GONE);
		findViewById(R.id.circle_detail).setVisibility(View.GONE);

		backButton = (ImageView) findViewById(R.id.circle_title_back);
		commitButton = (ImageView) findViewById(R.id.circle_title_commit);
		titleText = (TextView) findViewById(R.id.circle_title_name);
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	public void updateTitle(int pos) {
		titleText.setText(formatPageTitle(pos));
	}

	/**
	 * Gives "2/5" for pos 1 with five images. With an empty list it calls getPackageInfo instead
	 * and returns null.
	 */
	public String formatPageTitle(int pos) {
		String page = null;
		if (imageList.size() == 0) {
			getPackageInfo();
		} else {
			page = (pos + 1) + "/" + imageList.size();
		}
		return page;
	}

	private void loadImages() {
		// Reads the static imageInfo and imageArray. A map missing any of the four keys makes
		// toString throw a NullPointerException.
		currentPosition = this.imageInfo.pos;
		this.imageList = new ArrayList<ImageItem>();

		for (HashMap map : this.imageArray.imglist) {
			ImageItem item = new ImageItem();
			item.setUrl(map.get("img").toString());
			item.setPath(map.get("sourcePath").toString());
			item.setDesc(map.get("compressPath").toString());
			item.setThumbUrl(map.get("base64").toString());
			item.setChecked(true);
			item.setProgress(8);
			imageList.add(item);
		}
	}

	private void setupGallery() {
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		try {
			galleryAdapter
					.setPhotoAdapter(new KeyedPhotoPagerAdapter.ItemLoadListener<ImageItem>() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onItemReady(ImageItem t, int position) {
							// Keeps the shared index on the page now shown, so a delete acts on
							// that page.
							ImagePreViewWithDeleteActivity.currentPosition = position;
							updateTitle(currentPosition);
							galleryAdapter.markItemLoaded(t.getPath());
						}

						@Override
						public void onLoadStateChanged(int position, int offset,
								ImageItem t) {

						}

					});

			galleryPager.setAdapter(galleryAdapter);
			galleryPager.setCurrentItem(currentPosition);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is handled, and it is consumed, so the activity
		// finishes through getPackageInfo.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			getPackageInfo();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.circle_title_back) {
			getPackageInfo();
			// The exit animation is applied after getPackageInfo has called finish.
			overridePendingTransition(0, R.anim.exitalpha);

		}
		if (v.getId() == R.id.circle_title_commit) {
			initJoinPoints();
			UiConfig.dialogFactory.showDialog(deleteDialog);
		}
	}

	public void getPackageInfo() {
		// The draft's image array is serialized after any deletes, so the response reflects what
		// is left.
		this.finish();

		String jsonString = JsonHelper.getMapper().toJson(DynamicDraftManager.getCampo()
				.getImageArr());
		JsResponses.respondWithImageInfo(imageInfo, jsonString);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (galleryPager != null) {
			galleryPager.resetPages();
			galleryPager = null;
		}
		if (galleryAdapter != null) {
			try {
				galleryAdapter.release();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			galleryAdapter = null;
		}

		if (imageList != null) {
			imageList.clear();
			imageList = null;
		}
		titleBar = null;
		bottomView = null;
		backButton = null;
		commitButton = null;
		titleText = null;
		// currentPosition is static and outlives this instance, so it is reset here.
		currentPosition = 0;
	}

	private static <T extends java.lang.Throwable> RuntimeException rethrowUnchecked(java.lang.Throwable thrown) throws
    T {
		throw (T) thrown;
		}

	private void superOnResume() {
		super.onResume();
	}
}
