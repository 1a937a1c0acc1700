/*
 * Shows a two-wheel province and city picker over area data from DataResCache and reports the
 * choice through DynamicDraftManager. onCreate binds the views, listens for province changes and
 * clicks, then loads provinces and fills the city wheel. The static selectedData supplies the
 * initial positions and is passed back with the result. Confirm builds the selected items before
 * finishing, cancel finishes without them, and the overridden finish sends the callback only when
 * items exist. onResume is routed through TrackManager with an AspectJ join point before the base
 * onResume runs.
 */
package com.teldalin.ecircle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldalin.campo.jsobject.MultiData;
import com.teldalin.ecircle.campo.DynamicDraftManager;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.wheel.widget.WheelView;
import com.ixrarel.android.uiframwork.wheel.widget.adapters.ArrayWheelAdapter;
import com.ixrarel.mobile.apiframework.model.data.CodeNameItem;
import com.ixrarel.mobile.apiframework.model.data.DataResCache;
import com.ixrarel.mobile.apiframework.model.data.ProvinceItem;
import com.ixrarel.track.aspect.TrackManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

public class AreaWheelActivity extends JUIBaseActivity implements View.OnClickListener,
        WheelView.OnWheelChangedListener, WheelView.OnWheelScrollListener {

    /**
     * Static, so set it before starting this activity. It is read for the initial positions and
     * handed to the callback unchanged.
     */
    public static MultiData selectedData = null;

    private ArrayList<CodeNameItem> selectedItems = null;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private Button confirmButton;
    private Button cancelButton;

    ArrayList<ProvinceItem> provinces = null;

    private ArrayWheelAdapter<ProvinceItem> provinceAdapter = null;
    private ArrayWheelAdapter<Object> cityAdapter = null;

    private TextView titleView = null;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.areawheel_layout);
        this.bindResToId();
        this.bindBtnGroupEvent();
        loadData();
    }

    

    private void bindResToId() {
        this.titleView = (TextView) this.findViewById(R.id.whell_title_txt);
        this.titleView.setText(getResources().getString(R.string.ecircle_area));
        this.provinceWheel = (WheelView) this.findViewById(R.id.id_province);
        this.cityWheel = (WheelView) this.findViewById(R.id.id_city);

        this.confirmButton = (Button) this.findViewById(R.id.btn_confirm);
        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);

    }

    private void bindBtnGroupEvent() {
        this.provinceWheel.addChangingListener(this);
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    private void loadData() {
        provinces = DataResCache.getAreaData().getProvinceList();
        // Finishing here leaves selectedItems null, so finish sends no callback.
        if (provinces == null) {
            finish();
            return;
        }
        provinceAdapter = new ArrayWheelAdapter<ProvinceItem>(this);
        cityAdapter = new ArrayWheelAdapter<Object>(this);
        provinceAdapter.setItems(provinces);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setVisibleItems(3);
        cityWheel.setVisibleItems(3);
        this.updateCities(true);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities(false);
        } else if (wheel == cityWheel) {
        }
    }

    private void updateCities(boolean inited) {
        // Example: dataPos ["3","1"] on first load selects province 3, then city 1. Any other
        // size, or a later province change, skips this. The entries must be numeric strings for
        // parseInt.
        boolean needDefault = inited && this.selectedData != null && this.selectedData.dataPos != null && this.selectedData.dataPos.size() == 2 ? true : false;// areawheel弹出框之前已经选过的值

        if (needDefault) {
            this.provinceWheel.setCurrentItem(Integer.parseInt(this.selectedData.dataPos.get(0)));
        }
        int pCurrent = provinceWheel.getCurrentItem();
        ProvinceItem pItem = DataResCache.getAreaData().getProvinceList().get(pCurrent);
        ArrayList<Object> cities = pItem.getCitys();

        // Provinces without cities get an empty list, so the city wheel shows nothing rather than
        // keeping the previous province's cities.
        if (null == cities) {
            cities = new ArrayList<Object>();
        }
        this.cityAdapter.setItems(cities);
        this.cityWheel.setViewAdapter(this.cityAdapter);

        // Only the first fill restores the saved city; scrolling to another province later resets
        // the city wheel to its first item.
        if (needDefault) {
            this.cityWheel.setCurrentItem(Integer.parseInt(this.selectedData.dataPos.get(1)));
        } else {
            this.cityWheel.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            int pCurrent = provinceWheel.getCurrentItem();
            int cCurrent = cityWheel.getCurrentItem();
            selectedItems = new ArrayList<CodeNameItem>();
            ProvinceItem pItem = DataResCache.getAreaData().getProvinceList().get(pCurrent);
            CodeNameItem item = new CodeNameItem();
            item.setName(pItem.getName());
            item.setCode(pItem.getCode());
            selectedItems.add(item);
            if (DataResCache.getAreaData().getProvinceList().get(pCurrent).getCitys().size() >= cCurrent + 1) {//过滤掉没有二级列表的省份
                // Example: with five cities, cCurrent 4 passes the size check and a non-null entry
                // is appended through a raw ArrayList cast, since cities are typed Object.
                // Otherwise only the province is sent.
                if (DataResCache.getAreaData().getProvinceList().get(pCurrent).getCitys().get(cCurrent) != null) {
                    ((ArrayList) selectedItems).add(DataResCache.getAreaData().getProvinceList().get(pCurrent).getCitys().get(cCurrent));
                }
            }
            // finish sends selectedItems, so the list must be built before this call.
            finish();
        } else if (view.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (wheel.equals(this.provinceWheel)) {
            provinceWheel.setCurrentItem(provinceWheel.getCurrentItem());
        } else if (wheel.equals(this.cityWheel)) {
            cityWheel.setCurrentItem(cityWheel.getCurrentItem());
        }
    }

    @Override
    public void finish() {
        // Cancel and the early exit in loadData reach here with selectedItems null, so only a
        // confirmed choice is sent.
        super.finish();
        if (this.selectedItems != null) {
            DynamicDraftManager.sendMultiCallBack(this.selectedItems, this.selectedData);
        }
    }

	@Override
	protected void onResume() {
		try {
			// The activity and the join point are packed into the handler's args and passed to
			// TrackManager.trackResume.
			JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
			TrackManager trackManager = TrackManager.aspectOf();
			Object[] args = { this, joinPoint };
			trackManager.trackResume(new AreaWheelResumeHandler(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// rethrow casts to an unchecked type parameter, so any Throwable, checked or not,
			// propagates unchanged without wrapping.
			throw rethrow(throwable);
		}
	}

	// 由织入的闭包调用，执行原本的 onResume
	static final void onResumeBody(AreaWheelActivity activity, JoinPoint joinPoint) {
		activity.superOnResume();
	}

	/**
	 * Needed because the static onResumeBody cannot call super.onResume directly.
	 */
	private void superOnResume() {
		super.onResume();
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static JoinPoint.StaticPart onResumeStaticPart = null;

	static {
		// Runs at class load, so onResumeStaticPart exists before any onResume call needs it.
		initJoinPoints();
		selectedData = null;
	}

	private static void initJoinPoints() {
		// The static part records onResume's signature for the join point built in each onResume
		// call.
		Factory factory = new Factory("AreaWheelActivity.java", AreaWheelActivity.class);
		onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.teldalin.ecircle.AreaWheelActivity", "", "", "", "void"), 48);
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

}
