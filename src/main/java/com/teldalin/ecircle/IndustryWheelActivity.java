/*
 * Two-wheel picker for an industry and its sub-industry, drawn from DataResCache. Changing the
 * first wheel refills the second with that industry's childIndustry list. A caller can preselect
 * both wheels through the static selectedData.dataPos. Confirm builds a list with the parent
 * CodeNameItem plus the chosen child when one exists, and finish passes that list with
 * selectedData to DynamicDraftManager.sendMultiCallBack. Cancel, or a missing industry list,
 * finishes without the callback. onResume is routed through TrackManager.
 */
package com.teldalin.ecircle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.jsobject.MultiData;
import com.teldalin.ecircle.campo.DynamicDraftManager;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.wheel.widget.WheelView;
import com.ixrarel.android.uiframwork.wheel.widget.adapters.ArrayWheelAdapter;
import com.ixrarel.mobile.apiframework.model.data.ChildIndustryItem;
import com.ixrarel.mobile.apiframework.model.data.CodeNameItem;
import com.ixrarel.mobile.apiframework.model.data.DataResCache;
import com.ixrarel.mobile.apiframework.model.data.IndustryItem;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

public class IndustryWheelActivity extends JUIBaseActivity implements
		View.OnClickListener, WheelView.OnWheelChangedListener, WheelView.OnWheelScrollListener {
	private static JoinPoint.StaticPart onResumeJoinPoint8;

	static {
		initJoinPoints();
		selectedData = null;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("IndustryWheelActivity.java", IndustryWheelActivity.class);
		onResumeJoinPoint8 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.teldalin.ecircle.IndustryWheelActivity", "", "", "", "void"), 47);
	}

	/**
	 * Set by the caller. dataPos, when present with exactly two numeric strings, holds the parent
	 * and child indexes to preselect, and the object is handed back in the callback.
	 */
	public static MultiData selectedData = null;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private Button confirmButton;
	private Button cancelButton;

	ArrayList<IndustryItem> industries = null;
	/**
	 * Stays null until confirm; finish uses null to skip the callback.
	 */
	private ArrayList<CodeNameItem> selectedIndustries = null;
	private ArrayWheelAdapter<IndustryItem> industryAdapter = null;
	private ArrayWheelAdapter<ChildIndustryItem> childIndustryAdapter = null;
	private TextView titleText = null;

	public IndustryWheelActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areawheel_layout);
		// Views are looked up, listeners attached, and data loaded, in that order, since each step
		// uses the fields set by the one before.
		getPhotoListFragment();
		getContainerId2();
		loadIndustries();
	}

	// Original onResume body, run through the tracking closure.
	static final void onResumeBody(IndustryWheelActivity activity, JoinPoint joinPoint) {
		activity.superOnResume();
	}

	@Override
	protected void onResume() {
		try {
			JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint8, this, this);
			TrackManager trackManager = TrackManager.getInstance();
			Object[] args = {this, joinPoint};
			trackManager.track(new IndustryWheelResumeHandler(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	private void getPhotoListFragment() {

		titleText = (TextView) findViewById(R.id.whell_title_txt);
		titleText.setText(getResources()
				.getString(R.string.ecircle_tndustry));
		provinceWheel = (WheelView) findViewById(R.id.id_province);
		cityWheel = (WheelView) findViewById(R.id.id_city);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
	}

	private void getContainerId2() {

		// Only the first wheel gets a changing listener, because the second wheel's contents
		// depend on it.
		provinceWheel.addChangingListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void loadIndustries() {
		industries = DataResCache.getIndustryData().getIndustryList();
		// With no industry list the activity finishes at once, and no callback is sent because
		// selectedIndustries is still null.
		if (industries == null) {
			finish();
			return;
		}
		industryAdapter = new ArrayWheelAdapter<IndustryItem>(this);
		childIndustryAdapter = new ArrayWheelAdapter<ChildIndustryItem>(this);

		industryAdapter.setItems(industries);

		provinceWheel.setViewAdapter(industryAdapter);
		provinceWheel.setVisibleItems(3);
		cityWheel.setVisibleItems(3);
		// true applies the caller's preselection, but only on this initial load.
		restoreSelection(true);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			restoreSelection(false);
		} else if (wheel == cityWheel) {

		}

	}

	private void restoreSelection(boolean needUseGivenSeletion) {
		// Integer.parseInt throws NumberFormatException if a dataPos entry is not numeric.
		boolean needUse = needUseGivenSeletion && selectedData != null
				&& selectedData.dataPos != null
				&& selectedData.dataPos.size() == 2;

		if (needUse) {
			provinceWheel.setCurrentItem(Integer
					.parseInt(selectedData.dataPos.get(0)));
		}
		// The first wheel's index is read after any preselection, so the child list matches it. A
		// null childIndustry becomes an empty list.
		int p_pos = provinceWheel.getCurrentItem();
		IndustryItem p_item = DataResCache.getIndustryData().getIndustryList()
				.get(p_pos);
		ArrayList<ChildIndustryItem> childIndustries = p_item.childIndustry;
		if (childIndustries == null) {
			childIndustries = new ArrayList<ChildIndustryItem>();
		}

		childIndustryAdapter.setItems(childIndustries);

		cityWheel.setViewAdapter(childIndustryAdapter);

		if (needUse) {
			cityWheel.setCurrentItem(Integer
					.parseInt(selectedData.dataPos.get(1)));
		} else {
			// When the first wheel changes, the second wheel restarts at index 0.
			cityWheel.setCurrentItem(0);

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			int p_pos = provinceWheel.getCurrentItem();
			int c_pos = cityWheel.getCurrentItem();
			selectedIndustries = new ArrayList<CodeNameItem>();
			IndustryItem p_item = DataResCache.getIndustryData().getIndustryList()
					.get(p_pos);
			CodeNameItem item = new CodeNameItem();
			item.setName(p_item.getName());
			item.setCode(p_item.getCode());
			selectedIndustries.add(item);
			// The child is added only if the list exists, c_pos is inside it, and the entry is not
			// null. With three children, c_pos 2 passes (3 >= 3) but c_pos 3 does not, so the
			// result holds one or two items, parent first.
			if (DataResCache.getIndustryData().getIndustryList().get(p_pos).childIndustry != null
					&& DataResCache.getIndustryData().getIndustryList().get(p_pos).childIndustry
					.size() >= c_pos + 1
					&& DataResCache.getIndustryData().getIndustryList().get(p_pos).childIndustry
							.get(c_pos) != null) {
				selectedIndustries.add(DataResCache.getIndustryData()
						.getIndustryList().get(p_pos).childIndustry.get(c_pos));
			}

			this.finish();
		} else if (v.getId() == R.id.btn_cancel) {
			this.finish();
		}

	}

	@Override
	public void finish() {
		super.finish();
		// The callback runs after super.finish and only after a confirm.
		if (selectedIndustries != null) {
			DynamicDraftManager.sendMultiCallBack(selectedIndustries,
					selectedData);
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (wheel.equals(provinceWheel)) {
			provinceWheel.setCurrentItem(provinceWheel.getCurrentItem());
		} else if (wheel.equals(cityWheel)) {
			cityWheel.setCurrentItem(cityWheel.getCurrentItem());
		}

	}

	@Override
	public JUIBaseActivity self() {
		return this;
	}

	@Override
	public void onBeforeLayout() {

	}

	@Override
	public String getPageTag() {
		return null;
	}

	private static <T extends java.lang.Throwable> RuntimeException rethrowUnchecked(java.lang.Throwable thrown) throws
    T {
		throw (T) thrown;
		}

	private void superOnResume() {
		super.onResume();
	}
}
