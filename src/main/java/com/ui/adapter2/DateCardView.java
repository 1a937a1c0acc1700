/*
 * Renders the date header card of the work log list and drives its operation menu, keeping the
 * last bound card's views in one shared holder on a single shared instance. getView inflates or
 * reuses the layout, then calls refreshDate, which fills the week, month or year and day texts
 * from the current work log's daily record. refreshDate also shows the unread line and picks menu
 * and arrow behaviour from GlobalConfig.platform and the login name. Tapping the top image flips
 * the shared expanded flag and calls animateExpand, which animates between date mode and menu mode
 * and calls refreshOperateMenu to fill the grid through updateOperateItems. refreshDate,
 * refreshOperateMenu and onArrowClick use holder without a null check, so getView must have run
 * first.
 */
package com.ui.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.SyncPayload;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.adapter.FileIconLoader;
import com.ui.adapter.MultiTypeAdapter;
import com.ui.adapter.OperateAdapter;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.DateListController;
import com.ui.worklog.MainActivity;
import com.ui.worklog.R;
import com.ui.worklog.ToastUtil;

import app.data.GlobalConfig;

import java.io.File;
import java.util.Calendar;

public class DateCardView implements MultiTypeAdapter.ItemCreator {

	/**
	 * Shared instance returned by getInstance; reset leaves it in place.
	 */
	private static DateCardView instance = null;
	/**
	 * Set from the context on each getView call and used afterwards for resources, animations and
	 * screen actions.
	 */
	MainActivity activity = null;
 	/* 加载参数相关 */
 	String imagePath;
    FileIconLoader dataHelper = null;
    
	/**
	 * Holder of the card bound most recently by getView; every later method and listener acts on
	 * this one holder.
	 */
	DateViewHolder holder = null;
    /**
     * True while the card is in menu mode. The top image click flips it. refreshDate, the
     * animation end handler in animateExpand and reset force it back to false.
     */
    public boolean expanded = false; // 操作菜单是否展开

	private DateCardView() {
		dataHelper = new FileIconLoader(activity);
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static DateCardView getInstance() {
		if (instance == null) {
			instance = new DateCardView();
		}
		return instance;
	}

	/**
	 * A null convertView gets a freshly inflated layout whose views are found once, wired to
	 * listeners and stored in a DateViewHolder tag; a recycled view gets its holder back from the
	 * tag. Both paths then refresh the date texts and set the top background from the loader, so
	 * that drawable replaces whatever the inflate branch set.
	 */
	@SuppressWarnings("deprecation")
	@Override
    public View getView(Context context, LayoutInflater inflater, Object data,View convertView) {

    	// context must be a MainActivity; any other context fails this cast with
    	// ClassCastException.
    	activity = (MainActivity)context;
    	holder = null;
    			
        if (convertView == null) { // 初始化XML布局，找到相应View控件
        	holder = new DateViewHolder();
           	convertView = inflater.inflate(R.layout.type_date,null);
        	holder.rootView = convertView;
            // 日期相关元素
                      
           	holder.dateView = convertView.findViewById(R.id.date);
           	// 顶部背景图片
           	holder.topImage = (ImageView) convertView.findViewById(R.id.type_date_top);
           	// A null or empty imagePath, or one naming no existing regular file, falls back to the
           	// load_bg resource.
           	if(TextUtils.isEmpty(imagePath)) {
                holder.topImage.setBackgroundResource(R.drawable.load_bg);
            } else {
                File file = new File(imagePath);
                if(file != null && file.isFile() && file.exists()) {
                    holder.topImage.setBackgroundDrawable(Drawable.createFromPath(imagePath));
                } else {
                    holder.topImage.setBackgroundResource(R.drawable.load_bg);
                }
            }
            // 未读线
           	holder.unreadLine = (TextView) convertView.findViewById(R.id.unread_line);
                        
            // Date view clicks go to DateClickListener, which opens the dropdown only while the
            // date view is visible.
            holder.dateView.setOnClickListener(new DateClickListener());
            // 操作菜单
            
            holder.operateGrid = (GridView) convertView.findViewById(R.id.operate);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.operate_progressbar);
            holder.operateGrid.setOnItemClickListener(new OperateItemClickListener());
            holder.operateGrid.setFocusable(true);
            // Each inflated card gets its own OperateAdapter; updateOperateItems later chooses
            // which items it loads.
            holder.operateAdapter = new OperateAdapter(context);
            holder.operateGrid.setAdapter(holder.operateAdapter);
          
            // 箭头按钮
            holder.arrowsButton = (Button) convertView.findViewById(R.id.arrows);
            
            // A new holder always has a null controller here, so each inflated card gets its own
            // DateListController, which onArrowClick uses to open the dropdown.
            if (holder.dateListController == null) {
            	holder.dateListController = new DateListController(activity);
            }
            // 存储查找到的view,以便节省时间
            convertView.setTag(holder);
            
        } else {
        	// Reused views carry the holder stored by setTag above, so no view lookup is repeated.
        	holder = (DateViewHolder) convertView.getTag();
        }
        // holder is null only when a recycled view carries no tag; such a view is returned without
        // a refresh.
        if(holder !=null){
        	refreshDate();
        	 //背景图加载		
            Drawable drawable = dataHelper.loadDrawable(context,R.drawable.load_bg, "TYPE_SPECIAL",WorklogUtils.storagePath);
            holder.topImage.setBackgroundDrawable(drawable);
        	}
        return convertView;
    }

    /**
     * Fills the card from WorkLogState.currentWorkLog rather than from the data given to getView,
     * and needs holder set by getView first.
     */
    public void refreshDate() {
    	// 设置日期
    	SyncPayload sp = WorkLogState.currentWorkLog;
   		// The unread line starts hidden and comes back below only when a date is shown and the
   		// account has pending uploads. A missing daily record, or a dayStartMillis of exactly 1,
   		// hides the whole date view.
   		holder.unreadLine.setVisibility(View.GONE);
   		
        // 如果数据不存在日期，就不显示日期这一项
   		if (sp.dailyRecord == null || sp.dailyRecord.dayStartMillis == 1) {
    		holder.dateView.setVisibility(View.GONE);
    	} else {
    		// A date view that is not visible, for instance after an expand, is brought back by
    		// collapsing; for the user's own log the collapse animation's end handler makes it
    		// visible again.
    		if (holder.dateView.getVisibility() != View.VISIBLE) {
                expanded = false;
                animateExpand(expanded);
    		}
    		// The parts are used here as index 0 year, 1 month, 2 day and 3 weekday text.
    		String[] dateStr = WorklogUtils.getDateParts(this.activity, sp.dailyRecord.dayStartMillis,true);
    		TextView weekView = (TextView)holder.dateView.findViewById(R.id.week);
    		weekView.setText(dateStr[3]);
    		
    		TextView yearView = (TextView) holder.dateView.findViewById(R.id.year);
    		// The year line has three forms. For the day equal to GlobalConfig.lastSyncTime it
    		// shows the month and day of month with the localized month and day words. Within the
    		// current year it shows only the month. Otherwise it shows year, a dash and a
    		// two-digit month, so month 7 becomes 07 and 11 stays 11. The first test is exact
    		// equality to the millisecond.
    		if(sp.dailyRecord.dayStartMillis == GlobalConfig.lastSyncTime){
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(sp.dailyRecord.dayStartMillis);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                yearView.setText(dateStr[1] + activity.getResources().getString(R.string.month) + day + activity.getResources().getString(R.string.day));
            }else if(WorklogUtils.isSameYearAsNow(sp.dailyRecord.dayStartMillis)){
    			yearView.setText(dateStr[1]+activity.getResources().getString(R.string.month));
    		}else{
    			// dateStr[1] must be a plain integer here, because parseInt throws
    			// NumberFormatException otherwise.
    			int month = Integer.parseInt(dateStr[1]); 			
    			yearView.setText(dateStr[0]+"-"+(month>9?dateStr[1]:("0"+dateStr[1])));
    		}
    		TextView dayView = (TextView) holder.dateView.findViewById(R.id.day);
    		
    		dayView.setText(dateStr[2]);
    		float date_textsize = activity.getResources().getDimension(R.dimen.date_num_textsize);
    		// A numeric day part gets the normal size without bold, and any other text, the today
    		// case, gets the larger today size with fake bold. Both branches set bold explicitly,
    		// so a recycled view never keeps the other style.
    		if(StringUtils.isNumber(dateStr[2])){
    			//非当天
    			dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX,date_textsize);
    			dayView.getPaint().setFakeBoldText(false);
    		}else{
    			//当天
    			float date_today_textsize = activity.getResources().getDimension(R.dimen.date_today_textsize);
    			dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX,date_today_textsize);
    			
    			 TextPaint tp = dayView.getPaint(); 
    			 tp.setFakeBoldText(true);  
    		}
    		// A null account counts as nothing pending, so the line stays hidden.
    		boolean isUnreadLineShow = WorklogUtils.account!=null&&WorklogUtils.account.hasPendingUploads(sp.userName);
    		holder.unreadLine.setVisibility(isUnreadLineShow?View.VISIBLE:View.GONE);
    	}
   		
    	// Platform 2 forces the menu collapsed and platform 3 refreshes it in place; any other
    	// value leaves the menu as it was.
    	if (GlobalConfig.platform == 2) {
            expanded = false;
            animateExpand(expanded);
    	} else if (GlobalConfig.platform == 3) {
    		refreshOperateMenu();
    	}
   		//设置箭头是否可点
   		String loginName = ApiSession.getInstance().getLoginName();
   		// Only when the non-null login name equals the work log's user does the arrow show and the
   		// top image toggle the menu. For another user's log the listener is removed, so taps on
   		// the image do nothing.
   		if (loginName!=null&&loginName.equals(WorkLogState.currentWorkLog.userName)) {
   			holder.arrowsButton.setVisibility(View.VISIBLE);
   			holder.topImage.setClickable(true);
   			holder.topImage.setOnClickListener(new DateClickListener());
   		} else {
   			holder.arrowsButton.setVisibility(View.GONE);

   			holder.topImage.setClickable(false);
   			holder.topImage.setOnClickListener(null);
   		}
    }
    
    // 维护操作菜单
    public void refreshOperateMenu() {
		// 负责加载该view的操作，有两处地方会调用该方法
        WorklogUtils.account.retryFailed();
        // Platform 3 shows the grid only while expanded and fills it, and platform 1 shows the
        // progress bar instead. Any other value makes the grid INVISIBLE, which unlike GONE keeps
        // its layout space. The retryFailed call above runs on every refresh and needs
        // WorklogUtils.account to be set.
        if (GlobalConfig.platform == 3) {
            if(!expanded){
                holder.operateGrid.setVisibility(View.GONE);   
                 }else{
                      holder.operateGrid.setVisibility(View.VISIBLE);
                          }
            holder.progressBar.setVisibility(View.GONE);
			updateOperateItems();
		} else if (GlobalConfig.platform == 1) {
			// 加载中
            holder.operateGrid.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			// 未加载完成，隐藏操作菜单
             holder.operateGrid.setVisibility(View.INVISIBLE);
             holder.progressBar.setVisibility(View.GONE);
		}
    }
    
    // 维护操作列表
 	private void updateOperateItems() {
 		// With no daily record the adapter keeps whatever items it already had.
 		SyncPayload sp = WorkLogState.currentWorkLog;
 		if(sp.dailyRecord == null){
 			return;
 		}
 		// The record's start day is compared with GlobalConfig.lastSyncTime to choose which item
 		// set the grid loads.
 		switch(WorklogUtils.compareLongs(sp.dailyRecord.dayStartMillis, GlobalConfig.lastSyncTime)){
 		case -1://过去时间
 			holder.operateAdapter.loadItemsByPlanStatus();
 			break;
 		case 0://当天时间
 			holder.operateAdapter.loadItems();
 			break;
 		case 1://将来时间
 			holder.operateAdapter.loadItemsAfter();
 			break;
 		// Any other comparison result leaves the items unchanged.
 		default:
 			break;
 		}
    }
 	
 	/**
 	 * Passing true slides the background, date and arrow up and reveals the grid, and false slides
 	 * them down and hides it. Nothing happens for another user's log or before getView has set
 	 * holder. One date animation drives both the date view and the arrow, and its end handler sets
 	 * their final visibility.
 	 */
 	public void animateExpand(boolean expand) {
		// 仅对自己的日志生效
		if (this.activity.isSelf(WorkLogState.currentWorkLog.userName)
				&& holder != null) {
			Animation animRootImage = null;
			Animation animText = null;
			Animation animOperate = null;

			if (expand) { // 多项操作模式
				animRootImage = AnimationUtils.loadAnimation(activity,
						R.anim.load_bg_anim_up); // 背景动画
				animText = AnimationUtils.loadAnimation(activity,
						R.anim.date_anim_up);// 日期动画
				animOperate = AnimationUtils.loadAnimation(activity,
						R.anim.operate_item_anim_up);
			} else {// 只有简单日期模式
				animRootImage = AnimationUtils.loadAnimation(activity,
						R.anim.load_bg_anim_down); // 背景动画
				animText = AnimationUtils.loadAnimation(activity,
						R.anim.date_anim_down);// 日期动画
				animOperate = AnimationUtils.loadAnimation(activity,
						R.anim.operate_item_anim_down);
			}
			// Grid items start the operate animation in turn, each offset by half of that
			// animation's duration from the previous one.
			LayoutAnimationController lac = new LayoutAnimationController(
					animOperate, 0.5f);

			// Fill-after keeps the background and date texts at their end positions once the
			// animations finish.
			animRootImage.setFillAfter(true);
			animText.setFillAfter(true);

			holder.topImage.setAnimation(animRootImage);
			holder.dateView.setAnimation(animText);
			holder.arrowsButton.setAnimation(animText);

			animText.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if (holder != null) {
						holder.dateView.clearAnimation();
						if (expand) { // expand
							holder.dateView.setVisibility(View.GONE);
							holder.arrowsButton.setVisibility(View.GONE);
						} else {
							holder.dateView.setVisibility(View.VISIBLE);
							holder.arrowsButton.setVisibility(View.VISIBLE);
						}
						// 未能及时加载完成的，在动画完成后将显示重置
						if (GlobalConfig.platform != 1
								&& GlobalConfig.platform != 3 && expanded) {
							// If the card is still expanded when the platform is neither 1 nor 3,
							// the menu did not load in time, so the card collapses again and shows
							// a failure toast. The recursive call passes false, so this branch
							// cannot repeat.
							expanded = false;
							animateExpand(expanded);
							ToastUtil.showToast(activity,
									R.string.toast_opera_faild);
						}
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			// On expand, platform 1 shows the progress bar in place of the grid. Otherwise the
			// grid appears with the staggered animation and the date view stops taking focus.
			// refreshOperateMenu then sets the final grid and progress visibility by platform.
			if (expand) {
				if (GlobalConfig.platform == 1) {
					holder.operateGrid.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.operateGrid.setLayoutAnimation(lac);
					holder.operateGrid.setVisibility(View.VISIBLE);
					holder.dateView.setFocusable(false);
				}
				refreshOperateMenu();
			} else {
				// Collapsing clears the layout animation and hides the grid and progress bar at
				// once, without waiting for the date animation.
				holder.operateGrid.setLayoutAnimation(null);
				holder.operateGrid.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Grid items are drawable resource ids. The four text operations map to editor codes 1 to 4
     * and open in the editor, while picture and voice start their own actions.
     */
    class OperateItemClickListener implements AdapterView.OnItemClickListener {
        
    	@Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        	// 获得item图标的id
            Integer opItem = (Integer) adapterView.getAdapter().getItem(position);
            if (opItem == R.drawable.operate_plan) {
                opItem = 1;
            } else if (opItem == R.drawable.operate_record) {
                opItem = 2;
            } else if (opItem == R.drawable.operate_summary) {
                opItem = 3;
            } else if (opItem == R.drawable.operate_supp) {
                opItem = 4;
            } else if (opItem == R.drawable.operate_picture) {
            	activity.pickImage();
            } else if (opItem == R.drawable.operate_voice) {
            	activity.checkSdcardAndRecord();
            }
            // 图片和语音已单独处理
            if(opItem != R.drawable.operate_picture && opItem != R.drawable.operate_voice){
                // An id matching none of the six drawables reaches openEditor unchanged.
                activity.openEditor(opItem); // 指定编辑位置，并且打开编辑界面
            }
        }
    }

	/**
	 * Clears the expanded flag and releases the icon loader. The instance and its holder stay in
	 * place, unlike SummaryCardView.reset, which drops its instance.
	 */
	@Override
	public void reset() {
		expanded = false;
		if(dataHelper!=null){
			dataHelper .release();
		}
	}
	
	/**
	 * View references found once per inflated date layout and kept as that layout's tag.
	 */
	class DateViewHolder {
		/* 顶部 图标相关 */
		ImageView topImage = null;
		
		/* 操作相关 */
		GridView operateGrid = null;
		OperateAdapter operateAdapter = null;

		Button arrowsButton = null; // 箭头按钮
		View dateView = null; // 单独日历显示
		View rootView = null; // 根view
		
		 ProgressBar progressBar = null;
		// 下拉菜单
	        DateListController dateListController = null;
	   
	        TextView unreadLine = null;
	}
	
	/**
	 * Shared by the date view and the top image, told apart by view id.
	 */
	class DateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// When hideKeyboard returns true, the tap only closes the keyboard.
			if(activity.hideKeyboard()){
	        	return;
	        }
			// A date tap counts only while the date is visible, and the dropdown is anchored at
			// the holder's root view.
			if (v.getId() == R.id.date && v.getVisibility() == View.VISIBLE) {
				// 下拉菜单弹出
                if(holder!=null){
                onArrowClick(holder.rootView);
                }
			}
			// Each tap on the top image flips expanded and animates to the new mode.
			if (v.getId() == R.id.type_date_top) {
				if(!expanded){
					// 没展开，就需要换成展开
                    expanded = true;
                    animateExpand(expanded);
				} else {
					// 展开，就需要换成不展开
					expanded = false;
					animateExpand(expanded);
				}
			}	
		}
	}
	
	/**
	 * Stops any playing attachment before opening the dropdown anchored at v; holder must already
	 * be set.
	 */
	public void onArrowClick(View v) {
        activity.stopPlayingAttachment();
        holder.dateListController.openMenu(v);
	}
	
}
