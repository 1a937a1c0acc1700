/*
 * Hosts a two-page ViewPager with download and upload child fragments under a title bar, slides an
 * indicator bar between the two tabs and runs a shared edit (multi-select) mode across both
 * children. onCreate builds and wires the whole view tree once and keeps the root view, which
 * onCreateView detaches from any earlier parent and returns again. Edit mode is toggled from the
 * title bar or by the children through a TransportChangeListener. Entering it hides the right
 * title view, switches all child lists to multiple choice and notifies stateListener; exitEditMode
 * reverses this and empties the static selection lists. onResume is routed through the tracking
 * aspect, which reaches the framework onResume only through SuperOnResumeClosure.
 */
package com.prilaria.updownload.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaria.EBDocuMentActivity;
import com.prilaria.R;
import com.prilaria.SelectionListener;
import com.prilaria.adapter.FragmentListAdapter;
import com.prilaria.base.DocumentBaseFragment;
import com.prilaria.transfer.FileTransferUtil;
import com.prilaria.transfer.PreferenceStore;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.networkdisk.widget.ListViewCompat;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.track.aspect.TrackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

/**
 * 文件传输界面头部fragment，用ViewPager承载下载和上传两个页面
 */
public class EBFileTransportHeadFragment extends DocumentBaseFragment implements View.OnClickListener
{	
	
	/**
	 * Close area on the left of the title bar; it is hidden while editing, and a click on it
	 * closes the activity.
	 */
	private LinearLayout titleLeftLayout;
	
	TextView uploadTab;
	TextView downloadTab;
	/**
	 * Handed to the children so their actions toggle edit mode here; the instance made in onCreate
	 * is replaced in bindClickListeners before being handed out.
	 */
	TransportChangeListener transportListener;
	
	/**
	 * Read by onDeleteClick to choose between confirming and deleting at once; it is only set at
	 * the end of onCreate.
	 */
	PreferenceStore preferences;
	
	/**
	 * 显示顶部编辑图标的
	 */
	private TextView rightTitleView;
	/**
	 * 编辑模式下显示在左侧的取消按钮
	 */
	private TextView leftTitleView;
	
	private TextView titleView;
	
	/**
	 * onResume切点的静态信息
	 */
	private static JoinPoint.StaticPart signature = null;
	
	
	/**
	 * Told onSelectionChanged(true or false, type_transport_del) when edit mode is entered or
	 * left; when null, nobody is notified.
	 */
	public SelectionListener stateListener;

	private FragmentManager childFragmentManager;

	private ArrayList<Fragment> fragments;
	
	private EBFileDownloadFragment downloadFragment;

	private EBFileUpLoadFragment uploadFragment;

	/**
	 * Inflated once in onCreate with no parent and returned by every onCreateView call.
	 */
	private View rootView;


	private Resources resources;

	
	/**
	 * When true, the title shows the local-file text, the right edit view is hidden, both children
	 * start in edit/select mode and they get no toggle listener.
	 */
	private boolean localFileMode;
	
	private int unusedIndex = 0;
	
	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("EBFileTransportHeadFragment.java",
				com.prilaria.updownload.fragment.EBFileTransportHeadFragment.class);
		// Describes onResume's execution for the join point built in onResume; the static
		// initializer sets it before any instance can resume.
		signature = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume",
				"com.prilaria.updownload.fragment.EBFileTransportHeadFragment", "", "", "", "void"), 115);
	}


	public interface TransportChangeListener {
	    void onTransportChanged();
	}

	
	/**
	 * 当前选中的条目
	 */
	public static ArrayList<Object> selectedItems = new ArrayList<Object>();

	/**
	 * 记录当前tab，方便滑动动画
	 */
	private int currentTab = 0;

	private ViewPager viewPager;

	/**
	 * Centre offset for an indicator narrower than one tab, e.g. screen 1080 and declared width
	 * 200 give (540 - 200) / 2 = 170.
	 */
	private int indicatorOffset = 0;
	
	
	private ImageView indicatorBar;
	/**
	 * Distance the indicator slides between tabs, since each tab takes half the screen.
	 */
	private int halfScreenWidth;
	private int indicatorWidth;
	private int fullScreenWidth;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		childFragmentManager = getChildFragmentManager();
		
		fragments = new ArrayList<Fragment>();
		
        transportListener = new EBFileTransportHeadFragment.TransportChangeListener() {
            @Override
            public void onTransportChanged() {
                toggleEditMode();
            }
        };
		
		downloadFragment = new EBFileDownloadFragment();
		uploadFragment = new EBFileUpLoadFragment();
		
		fragments.add(downloadFragment);
		fragments.add(uploadFragment);
		
		// Inflating here with no parent lets onCreate find and wire every view before
		// onCreateView; each init call below reads rootView.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_eb_filetransport, null);
		
		resources = this.getResources();
		//获取从外部传入的值，初始化本地文件模式还是正常模式
		Bundle args = getArguments();
		if (args != null) {
			// Defaults to false when the key is absent; without arguments the field also stays
			// false.
			localFileMode = args.getBoolean("islocalFileWhat", false);
		}
		downloadFragment.setEditMode(localFileMode);
		uploadFragment.setSelectMode(localFileMode);
		// Order matters: bindClickListeners uses the views found by initTitleViews, and
		// initViewPager needs the fragments list already filled.
		initIndicator();
		initTitleViews();
		initViewPager();
		bindClickListeners();
		
		preferences = PreferenceStore.getInstance(getActivity());
	}

	
	/**
	 * Called by SuperOnResumeClosure when the tracking advice proceeds; it runs the framework
	 * onResume for the given fragment.
	 */
	static final void callSuperOnResume(EBFileTransportHeadFragment fragmentAspect,
			JoinPoint joinPoint) {
		fragmentAspect.superOnResume();
	}


	@Override
	public void onResume() {
		//onResume经由埋点切面执行
		try {
			// Wraps this fragment and the join point in a closure for TrackManager's around
			// advice; the framework onResume runs only if the advice invokes that closure.
			JoinPoint joinPoint = Factory.makeJP(signature, this, this);
			TrackManager.aspectOf().aroundFragmentResume(new SuperOnResumeClosure(new Object[] {
					this, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Any throwable from the advice, checked ones included, is rethrown as is, without
			// wrapping.
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * 不经包装地重新抛出任意异常
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T lets a checked exception escape without a throws clause; the method never
		// returns, and its return type only lets callers write throw.
		throw (T) thrown;
	}

	private void superOnResume() {
		// Gives the closure, which lives outside this class, a way to reach the superclass
		// onResume.
		super.onResume();
	}
	

	private void bindClickListeners() {
		titleLeftLayout.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);
		titleLeftLayout.setOnClickListener(this);
		leftTitleView.setOnClickListener(this);
		
		transportListener = new TransportChangeListener() {
            @Override
            public void onTransportChanged() {
                toggleEditMode();
            }
        };
        
        // Without the listener, local-file mode can toggle edit mode only from the title bar.
        if (!localFileMode) {
        	downloadFragment.setSelectListener(transportListener);
    		uploadFragment.setActionListener(transportListener);
		}
	}
	
	public void setTransportListener(SelectionListener transportListener) {
		this.stateListener = transportListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Since the same view is returned on every call, it must leave the parent from an earlier
		// creation before the framework adds it again.
		if (rootView != null) {  
            ViewGroup parent = (ViewGroup) rootView.getParent();  
            if (parent != null) {  
                parent.removeView(rootView);  
            }  
        }
		
        return rootView;
	}

	/**
	 * 初始化指示器
	 */
	private void initIndicator() {
		indicatorBar = (ImageView) rootView.findViewById(R.id.iv_bottom_line);
		// Width as declared in the layout, read before the params are replaced below.
		indicatorWidth = ((FrameLayout.LayoutParams)indicatorBar.getLayoutParams()).width;
		DisplayMetrics metrics = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		int screenWidth  = metrics.widthPixels;
		//得到总体宽度之后的初始化
		indicatorBar.setLayoutParams(new FrameLayout.LayoutParams((int)(screenWidth/2.0), 
				DisplayUtil.dpToPx(getActivity(), 2.0F)));
		//然后重新计算indicator的偏移和距离
		indicatorOffset = (int)(((screenWidth/2.0)- indicatorWidth)/2.0);
		// E.g. widthPixels 1080 gives halfScreenWidth 540 and fullScreenWidth 1080; an odd 1081
		// also gives 540 and 1080 after the int cast.
		halfScreenWidth = (int) (screenWidth/2.0);
		fullScreenWidth = 2*halfScreenWidth;
	}

	/**
	 * 初始化标题栏布局
	 */
	private void initTitleViews() {
		
		titleLeftLayout = (LinearLayout) rootView.findViewById(R.id.eb_title_left_ll_shutdown);
		
		rightTitleView = (TextView) rootView.findViewById(R.id.eb_title_right_tv);
		rightTitleView.setText(getResources().getString(R.string.IDS_COMPAN_TRANSPORT_00003));
		leftTitleView = (TextView) rootView.findViewById(R.id.eb_title_left_tv);
		leftTitleView.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00007));
		titleView = (TextView) rootView.findViewById(R.id.eb_title_title_tv);
		
		//下载Tab
		downloadTab = (TextView)rootView.findViewById(R.id.eb_file_transport_down_tab_tv);
		//上传tab
		uploadTab = (TextView)rootView.findViewById(R.id.eb_file_transport_up_tab_tv);
		
		if (localFileMode) {
			titleView.setText(getResources().getString(R.string.IDS_LOCALFILE_PREVIEW_00010));
			rightTitleView.setVisibility(View.GONE);
		} else {
			titleView.setText(getResources().getString(R.string.IDS_COMPAN_TRANSPORT_00001));
		}
		
		// Positions 0 and 1 match the order download, upload in fragments.
		downloadTab.setOnClickListener(new TabClickListener(0));
		uploadTab.setOnClickListener(new TabClickListener(1));
	}
	
	
	/**
	 * 标签的点击事件
	 *
	 */
	public class TabClickListener implements View.OnClickListener
	{

		private int position = 0;
		
		public TabClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; tab colours and the indicator are updated by onPageSelected.
			viewPager.setCurrentItem(position);
		}
		
	}
 	
	/**
	 * 初始化滑动容器
	 */
	private void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		// Uses the child fragment manager because the pages are nested in this fragment; the list
		// order makes page 0 download and page 1 upload.
		viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
		
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	
	/**
	 * 标签栏滑动监听
	 *
	 */
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener
	{
		
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// The bar animates only when switching from the other tab; selecting the current page
			// again just recolours its tab. E.g. going from 0 to 1 slides the bar from 0 to
			// halfScreenWidth in 300 ms.
			switch (position) {
				case 0:
					if (currentTab == 1) {
						// Starts at halfScreenWidth and slides back to zero, where the bar rests
						// under the download tab.
						animation = new TranslateAnimation(halfScreenWidth, 0, 0, 0);
						uploadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
					}
					downloadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue));
					break;
				case 1:
					
					if (currentTab == 0) {
						animation = new TranslateAnimation(0, halfScreenWidth, 0, 0);
						downloadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue_unenable));
					} 
					uploadTab.setTextColor(resources.getColor(R.color.file_transport_tab_blue));
					break;
			}
			// Stored before animating so the next selection knows where the bar starts.
			currentTab = position;
			if (animation != null) {
				// Keeps the bar at the end of the slide; otherwise it would jump back to its
				// layout position.
				animation.setFillAfter(true);
				animation.setDuration(300);
				indicatorBar.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	@Override
	public void onClick(View v) {
		// The right view enters edit mode and the left cancel view leaves it; both go through
		// toggleEditMode, which picks the direction from the right view's visibility.
		if (v.getId() == R.id.eb_title_right_tv)
		{
			toggleEditMode();
		} 
		else if (v.getId() == R.id.eb_title_left_tv) 
		{
			toggleEditMode();
		}
		else if (v.getId() == R.id.eb_title_left_ll_shutdown) 
		{
		    EBDocuMentActivity.closeActivity(getActivity());
		}
	}
	
	/**
	 * 切换编辑模式ui
	 */
    private void toggleEditMode() {
        // The right view's visibility is the only record of edit mode: VISIBLE means not editing.
        if (rightTitleView.getVisibility() == View.VISIBLE) {
            rightTitleView.setVisibility(View.GONE);
            // While editing, the left view becomes the cancel control and the close area is
            // hidden.
            leftTitleView.setText(getResources().getString(R.string.IDS_COMPAN_TRANSPORT_00004));
            leftTitleView.setVisibility(View.VISIBLE);
            titleLeftLayout.setVisibility(View.GONE);
            //对于子模块的状态改变需要通知相关联的fragment
            if (stateListener != null) {
				stateListener.onSelectionChanged(true, FileTransferUtil.OperationType.type_transport_del);
			}
            setChoiceModeAll(ListView.CHOICE_MODE_MULTIPLE);
            // The activity's countHandler is messaged only when hosted by EBDocuMentActivity.
            if (getActivity() instanceof EBDocuMentActivity) {
				EBDocuMentActivity documentActivity = (EBDocuMentActivity)getActivity();
				documentActivity.countHandler.obtainMessage(2000, 0).sendToTarget();
			}
            
        } else if (rightTitleView.getVisibility() == View.GONE) {
        	//编辑模式下，点了“取消”后退出编辑模式
        	exitEditMode();
        }
    }


	/**
     * 退出编辑模式
     * @return 是否处在编辑模式中，又改变状态的话
     */
	public boolean exitEditMode() {
		// Returns true only when it actually left edit mode; a call outside edit mode changes
		// nothing and returns false.
		boolean result  = false;
	    if (rightTitleView.getVisibility() == View.GONE) {
	    	rightTitleView.setVisibility(View.VISIBLE);
	        leftTitleView.setVisibility(View.GONE);
	        titleLeftLayout.setVisibility(View.VISIBLE);
	        rightTitleView.setText(getResources().getString(R.string.IDS_COMPAN_TRANSPORT_00003));
	        if (stateListener != null) {
				stateListener.onSelectionChanged(false, FileTransferUtil.OperationType.type_transport_del);
			}
	        // Choice mode is reset, then the choices of both children and the static selected
	        // lists of this class and both children are emptied, so no selection carries into the
	        // next edit session.
	        setChoiceModeAll(ListView.CHOICE_MODE_NONE);
	        downloadFragment.clearChoices();
	        uploadFragment.clearSelection();
	        selectedItems.clear();
	        EBFileDownloadFragment.selectedItems.clear();
	        EBFileUpLoadFragment.selectedItems.clear();
	        result = true;
		}
	    return result;
	}

	private void setChoiceModeAll(int choiceMode) {
		// Both children and each of their two lists are null-checked, so any that is missing is
		// skipped.
		if (downloadFragment != null) {
			ListViewCompat listView = downloadFragment.getDownedListView();
			
			if (listView != null) {
				listView.setChoiceMode(choiceMode);
			}
			
			ListViewCompat downingListView = downloadFragment.getDowningListView();
			if (downingListView != null) {
				downingListView.setChoiceMode(choiceMode);
			}
		}
		
		if (uploadFragment != null) {
			ListViewCompat listView = uploadFragment.getDownedList();
			if (listView != null) {
				listView.setChoiceMode(choiceMode);
			}
			ListViewCompat listView2 = uploadFragment.getDowningList();
			if (listView2 != null) {
				listView2.setChoiceMode(choiceMode);
			}
		}
	}



	/**
	 * 更新选中文档的标题
	 * @param tag 是否处于选中状态
	 * @param i 选中的文档的数量
	 */
	public void updateTitle(boolean tag, int i) {
		// When tag is true, the title shows the selected count, if an activity and titleView
		// exist; when false, it resets to the normal transfer title, even in local-file mode.
		if (tag) {
          EBDocuMentActivity baseActivity = (EBDocuMentActivity) this.getActivity();
          if (baseActivity != null && titleView != null) {
              titleView.setText(buildSelectedTitle(i));
          }
        }
		else
        {
            titleView.setText(this.getResources().getString(R.string.IDS_COMPAN_TRANSPORT_00001));
        }
	}

	private String buildSelectedTitle(int currentSelectedCount){
		StringBuffer buffer = new StringBuffer();
		// Joins a prefix string, the count, a space and a suffix string, e.g. count 3 gives prefix
		// + "3 " + suffix.
		return buffer.append(getResources().getString(R.string.IDS_COMPAN_PAN_00008))
				.append(currentSelectedCount).append(" ")
				.append(getResources().getString(R.string.IDS_FILE_TRANS_00030)).toString(); 
	}
	
	/**
	 * Built lazily by ensureConfirmDialog and reused for later deletions.
	 */
	private ConfirmDialog confirmDialog = null;
	
	/**
	 * 删除按钮点击后的处理。
	 */
	public void onDeleteClick() {
		ensureConfirmDialog();
		// A stored true skips the dialog and deletes at once; with the default false the dialog is
		// shown, and its OK button runs the same deletion.
		if (!(Boolean) preferences.getValue(
				"affrimSettingKey", false)) {
			UiConfig.dialogFactory.showDialog(confirmDialog);

		} else {
			downloadFragment.deleteChecked();
			uploadFragment.deleteSelectedTasks();
			UiConfig.dialogFactory.dismissDialog(confirmDialog);
			// Reached from edit mode, this toggle takes the exit branch and clears all selections
			// after the delete.
			toggleEditMode();
		}
	}
	
	private void ensureConfirmDialog() {
		// Built only once; one listener serves both OK and cancel and tells them apart by view id.
		if (confirmDialog == null) {
			confirmDialog = UiConfig.dialogFactory.createMessageDialog(getActivity(),
					R.string.IDS_COMPAN_PAN_00018, R.string.IDS_FILE_TRANS_00031);
			confirmDialog.setOkText(R.string.IDS_FILE_TRANS_00033);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						// Same sequence as the direct path in onDeleteClick: delete in both
						// children, dismiss, then leave edit mode.
						if (v.getId() == R.id.dialog_button_ok) {
							downloadFragment.deleteChecked();
							uploadFragment.deleteSelectedTasks();
							UiConfig.dialogFactory.dismissDialog(confirmDialog);
							toggleEditMode();
						} else if (v.getId() == R.id.dialog_button_cancal) {
							UiConfig.dialogFactory.dismissDialog(confirmDialog);
						} else if (v.getId() == R.id.dialog_rl_select) {
						}
				}
			};
			confirmDialog.setOkListener(listener);
			confirmDialog.setCancelListener(listener);
		}
	}
	
}
