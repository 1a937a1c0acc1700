/*
 * Shows a full-screen launch advert dialog with one image and an optional styled skip button with
 * a countdown, and reports open, skip, timeout and click events through StatAgent. show decodes
 * the image files of an AdResource and hands the drawables to showAdvert. showAdvert reads the
 * account from secure storage, then has setupView build or reuse the dialog and wire four
 * callbacks, and finally shows the dialog and starts the countdown. The dialog and its views are
 * created once per instance and reused by later calls. Closing goes through dismiss or close, and
 * both release the skip button.
 */
package com.ixrarel.mobile.android.ui.advert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrarel.mobile.android.baseui.JVIEW_ADSkipButton;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.common.AdvertHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.storage.LoginInfo;
import com.ixrarel.mobile.android.storage.SecureStorage;
import com.ixrarel.mobile.android.ui.pager.listener.ActionItem;
import com.ixrarel.mobile.android.ui.pager.listener.ItemFilter;
import com.ixrarel.mobile.android.ui.pager.listener.OnDismissListener;
import com.ixrarel.mobile.android.ui.pager.listener.OnItemClickListener;
import com.ixrarel.mobile.android.ui.pager.listener.OnItemScrollListener;
import com.ixrarel.mobile.android.ui.pager.listener.RetryCallback;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品启动广告
 */
public class AdvertDialog2 {

    /**
     * Created lazily by setupView, and stays null while no drawables have been supplied, so
     * showDialog and isShowing then report false.
     */
    Dialog dialog;
    private ImageView adImage;
    private JVIEW_ADSkipButton skipButton;
    private LinearLayout skipLayout;
    RetryCallback callback;
    /**
     * Account string from the stored login info, from which each event derives its domain and uid.
     * If parsing fails it keeps whatever value it had before.
     */
    private String userId;

    /**
     * Returns false for a null resource. Otherwise it collects one file path per image, in order,
     * and decodes them; files that fail to decode are dropped, so a drawable's position need not
     * match its image's position.
     */
    public boolean show(BaseActivity activity, final AdResource adResource, long showTime, RetryCallback callback, final ActionItem actionItem, final ItemFilter itemFilter) {
        if (null == adResource) {
            return false;
        }

        String[] filePaths = new String[adResource.getImages().size()];
        for (int i = 0; i < adResource.getImages().size(); i++) {
            filePaths[i] = adResource.getImages().get(i).getFilePath();
        }
        // Passing null resource ids makes loadDrawables take its file-path branch.
        ArrayList<Drawable> drawables = loadDrawables(activity, null, filePaths);

        return showAdvert(activity, adResource, drawables, showTime, callback, actionItem, itemFilter);
    }

    /**
     * Returns false at once for a destroyed activity, and true only when the dialog ends up
     * showing. An exception while showing or reporting also gives false, but one thrown inside
     * setupView is not caught here.
     */
    public boolean showAdvert(final BaseActivity activity, final AdResource adResource, ArrayList<Drawable> drawables, long showTime, final RetryCallback callback, final ActionItem actionItem, final ItemFilter itemFilter) {
        if (activity.destroyed) {
            return false;
        }

        boolean ret = false;

        // Values under 1000 are taken as seconds and turned into milliseconds, e.g. 5 becomes
        // 5000, while 3000 stays 3000; 0 stays 0, which later skips the countdown.
        if (showTime < 1000) {
            showTime *= 1000;
        }

        // Must run before any callback below builds an event, since each one reads userId.
        loadUserId();

        if (null != adResource) {
            List<AdImage> images = adResource.getImages();

            String[] filePaths = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                filePaths[i] = images.get(i).getFilePath();
            }
            // A resource without skip passes null and one with skip but no style passes an empty
            // string; setupView hides the button for both, so only a non-empty style makes it
            // visible.
            setupView(activity, drawables, filePaths, adResource.isHasSkip() ? (adResource.getSkipStyle() == null ? "" : adResource.getSkipStyle()) : null, showTime, new OnItemScrollListener() {

                @Override
                public void onItemScroll(int firstVisibleItem, int visibleItemCount) {
                    int stime = 0;

                    // Takes the smaller of the two arguments; the skip click passes the same value
                    // twice, so stime equals that value.
                    if (firstVisibleItem <= visibleItemCount) {
                        stime = firstVisibleItem;
                    } else {
                        stime = visibleItemCount;
                    }

                    // The skip, timeout and open events always name the first image, whichever
                    // image is displayed.
                    AdImage image = adResource.getImages().get(0);
                    EventParams ep = new EventParams().put("", CommonUtils.getAccountDomain(userId))//
                            .put("uid", CommonUtils.getAccountUserId(userId))//
                            .put("event_stamp", StatAgent.getTimestamp())//
                            .put("product_tag", "main_ad")//
                            .put("event_id", "ad_close_skip")//
                            .put("event_entrance", adResource.getAdType())//
                            .put("action_tag", "click")//
                            .put("event_param1", adResource.getAdId())//
                            .put("event_param2", image.getImgId())//
                            .put("event_param3", stime)//
                            .put("event_param_other", null);
                    StatAgent.report((byte) 8, true, ep);
                }
            }, new JVIEW_ADSkipButton.CountdownFinishCallback() {

                @Override
                public boolean onFinish(long millisUntilFinished) {
                    // 广告停留时间
                    Logger.error(adResource.getAdType() + "" + millisUntilFinished);
                    AdImage image = adResource.getImages().get(0);
                    EventParams ep = new EventParams().put("", CommonUtils.getAccountDomain(userId))//
                            .put("uid", CommonUtils.getAccountUserId(userId))//
                            .put("event_stamp", StatAgent.getTimestamp())//
                            .put("product_tag", "main_ad")//
                            .put("event_id", "ad_close_timeout")//
                            .put("event_entrance", adResource.getAdType())//
                            .put("action_tag", "click")//
                            .put("event_param1", adResource.getAdId())//
                            .put("event_param2", image.getImgId())//
                            .put("event_param3", millisUntilFinished / 1000)//
                            .put("event_param_other", null);
                    StatAgent.report((byte) 8, true, ep);
                    if (null != callback) {
                        callback.getItemId((int) (millisUntilFinished / 1000));
                    }
                    return false;
                }
            }, new OnItemClickListener() {

                @Override
                public void onItemClick(int firstVisibleItem, int visibleItemCount) {
                    // Only an image with a non-empty advert URL reacts. With an itemFilter, the
                    // filter's answer decides whether the dialog closes; without one, AdvertHelper
                    // handles the click and the dialog always closes. The click event is reported
                    // only when the URL also passes isValidUrl.
                    if (!TextUtils.isEmpty(adResource.getImages().get(firstVisibleItem).getAdvertUrl())) {
                        boolean b = false;
                        if (null != itemFilter) {
                            b = itemFilter.acceptsItem(adResource.getImages().get(firstVisibleItem));
                        } else {
                            AdvertHelper.getInstance().handleAdClick(activity, adResource.getImages().get(firstVisibleItem));
                            b = true;
                        }
                        // 广告停留时间
                        AdImage image = adResource.getImages().get(firstVisibleItem);
                        if (AdvertHelper.isValidUrl(image.getAdvertUrl())) {
                            EventParams ep = new EventParams().put("", CommonUtils.getAccountDomain(userId))//
                                    .put("uid", CommonUtils.getAccountUserId(userId))//
                                    .put("event_stamp", StatAgent.getTimestamp())//
                                    .put("product_tag", "main_ad")//
                                    .put("event_id", "ad_click")//
                                    .put("event_entrance", adResource.getAdType())//
                                    .put("action_tag", "click")//
                                    .put("event_param1", adResource.getAdId())//
                                    .put("event_param2", image.getImgId())//
                                    .put("event_param3", visibleItemCount)//
                                    .put("event_param_other", null);
                            StatAgent.report((byte) 8, true, ep);
                        }
                        if (b) {
                            dismiss();
                        }
                    }
                }
            }, new OnDismissListener() {

                @Override
                public void onDismiss() {
                    // With an actionItem, the dialog is dismissed only when canShow is true;
                    // without one it is dismissed whenever it is showing.
                    if (null != actionItem) {
                        if (actionItem.canShow() && null != dialog) {
                            if (dialog.isShowing()) {
                                dismiss();
                            }
                        }
                    } else {
                        if (null != dialog) {
                            if (dialog.isShowing()) {
                                dismiss();
                            }
                        }
                    }
                }
            });
        }

        try {
            // The countdown starts only after showDialog returns, and not at all when showTime is
            // zero or negative.
            ret = showDialog(activity, activity.getWindow().getDecorView(), drawables);
            if (showTime > 0) {
                skipButton.startCountdown(showTime);
            }
            // The open event is reported whenever no exception occurred, even if showDialog
            // returned false.
            AdImage image = adResource.getImages().get(0);
            EventParams ep = new EventParams().put("", CommonUtils.getAccountDomain(userId))//
                    .put("uid", CommonUtils.getAccountUserId(userId))//
                    .put("event_stamp", StatAgent.getTimestamp())//
                    .put("product_tag", "main_ad")//
                    .put("event_id", "ad_open")//
                    .put("event_entrance", adResource.getAdType())//
                    .put("action_tag", "click")//
                    .put("event_param1", adResource.getAdId())//
                    .put("event_param2", image.getImgId())//
                    .put("event_param_other", null);
            StatAgent.report((byte) 8, true, ep);
        } catch (Exception e) {
            Logger.log(getClass(), e.getMessage());
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private void loadUserId() {
        String string = SecureStorage.getInstance(AppHelper.getContext()).getString("LoginInfo");
        // A missing or unparsable login record leaves userId unchanged.
        LoginInfo parse = LoginInfo.parse(string);
        if (null != parse) {
            this.userId = parse.getAccount();
        }
    }

    /**
     * @param mapping （字号颜色,按钮填充颜色,按钮边框颜色）
     */
    @SuppressLint("NewApi")
    private void setupView(Activity activity, ArrayList<Drawable> drawables, String[] filePaths, String mapping, final long showTime, final OnItemScrollListener scrollListener, JVIEW_ADSkipButton.CountdownFinishCallback countdownFinishCallback, final OnItemClickListener clickListener, final OnDismissListener onDismissListener) {
        this.callback = this.callback;
        // When drawables is null or empty nothing is built, dialog stays null, and showDialog
        // later returns false.
        if (drawables != null && !drawables.isEmpty()) {
            // Views are inflated only on the first call; later calls reconfigure the same image,
            // button and listeners.
            if (this.dialog == null) {
                this.dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                View view = activity.getLayoutInflater().inflate(R.layout.advert_layout_simple, null);
                this.adImage = (ImageView) view.findViewById(R.id.simple_advert_img);
                this.skipButton = (JVIEW_ADSkipButton) view.findViewById(R.id.simple_advert_btn_skip);
                this.skipLayout = (LinearLayout) view.findViewById(R.id.simple_advert_btn_skip_ll);
                this.dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }

            // Only a null first element can reach the fallback image here, because the outer check
            // already excludes a null or empty list. loadDrawables never adds null, but showAdvert
            // is public and can receive a caller's list.
            if (null == drawables || drawables.size() == 0 || drawables.get(0) == null) {
                this.adImage.setImageResource(R.drawable.ixrarel_logshow_bg);
            } else {
                this.adImage.setImageDrawable(drawables.get(0));
            }
            // Both null and an empty string hide the button.
            if (TextUtils.isEmpty(mapping)) {
                skipButton.setVisibility(View.GONE);
            } else {
                skipButton.setVisibility(View.VISIBLE);
                // The expected form is "text,background,stroke". Any other number of parts leaves
                // all three null, so every colour falls back to its default, e.g. "#fff,#000" uses
                // all three defaults. An unparsable part makes Color.parseColor throw
                // IllegalArgumentException.
                String[] s = mapping.split(",");
                String textColor = null;
                String background = null;
                String stroke = null;
                if (s.length == 3) {
                    stroke = s[2];
                    background = s[1];
                    textColor = s[0];
                }

                int str = Color.parseColor(TextUtils.isEmpty(stroke) ? "#00000000" : stroke);
                int back = Color.parseColor(TextUtils.isEmpty(background) ? "#ccd5db" : background);
                int text = Color.parseColor(TextUtils.isEmpty(textColor) ? "#ffffff" : textColor);

                Logger.log("" + mapping);
                Logger.log("" + (TextUtils.isEmpty(stroke) ? "" : stroke));
                Logger.log("" + (TextUtils.isEmpty(background) ? "" : background));
                Logger.log("" + (TextUtils.isEmpty(textColor) ? "" : textColor));

                // Rounded rectangle with a corner radius of 6 and a 3-pixel stroke, filled with
                // the background colour.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(back);// 背景颜色
                gd.setCornerRadius(6);
                gd.setStroke(3, str);// 边框颜色

                skipButton.setTextColor(text);
                // setBackground exists only from API 16 on, so older devices use
                // setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    skipButton.setBackgroundDrawable(gd);
                else
                    skipButton.setBackground(gd);
            }

            // The finish callback set here is the one showAdvert supplies, which reports the
            // timeout.
            skipButton.setITimeButtonCallbace(countdownFinishCallback);
            // The tap target is the surrounding layout rather than the button itself.
            skipLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The timer is stopped first, then close runs the dismiss listener and
                    // releases the button, and only then is the skip event reported.
                    skipButton.stopTimer();
                    close(onDismissListener);
                    if (null != scrollListener) {
                        // Integer division truncates to whole seconds.
                        int stime = (int) ((System.currentTimeMillis() - showTime) / 1000);
                        scrollListener.onItemScroll(stime, stime);
                    }
                }
            });
            if (null != clickListener) {
                adImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int stime = (int) ((System.currentTimeMillis() - showTime) / 1000);
                        if (null != clickListener) {
                            // Index 0 is always passed, so only the first image's advert URL is
                            // ever considered for a click.
                            clickListener.onItemClick(0, stime);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resource ids take precedence, and paths are read only when ids are null or empty. If both
     * are empty the result is an empty list, and any null drawable is skipped.
     */
    private ArrayList<Drawable> loadDrawables(Context context, int[] imgResId, String[] paths) {
        ArrayList<Drawable> drawables = new ArrayList<Drawable>();
        if (imgResId == null || imgResId.length == 0) {
            if (paths == null || paths.length == 0) {
            } else {
                for (int i = 0; i < paths.length; i++) {
                    String path = paths[i];
                    Drawable d = BitmapDrawable.createFromPath(path);
                    if (d != null) {
                        drawables.add(d);
                    }
                }
            }
        } else {
            for (int i = 0; i < imgResId.length; i++) {
                int stringR = imgResId[i];
                Drawable stringDrawable = context.getResources().getDrawable(stringR);
                if (stringDrawable != null) {
                    drawables.add(stringDrawable);
                }
            }
        }
        return drawables;
    }

    /**
     * Does not dismiss the dialog itself; dismissal comes from the listener, which in showAdvert
     * calls dismiss.
     */
    public void close(OnDismissListener onDismissListener) {
        if (null != onDismissListener) {
            onDismissListener.onDismiss();
        }
        if (null != skipButton) {
            skipButton.release();
        }
    }

    /**
     * Returns true only when it actually closed a showing dialog, and releases the button only in
     * that case, so a second call returns false.
     */
    public boolean dismiss() {
        boolean b = false;
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            b = true;
            if (null != skipButton) {
                skipButton.release();
            }
        }

        return b;
    }

    public boolean showDialog(BaseActivity activity, View window, ArrayList<Drawable> drawables) {
        boolean b = false;
        // Bails out when there is no dialog or no drawables; this mirrors the check in setupView
        // that decides whether the dialog was built.
        if (activity == null || drawables == null || drawables.size() == 0 || null == dialog) {
            return false;
        }
        try {
            dialog.show();
            b = dialog.isShowing();
        } catch (Exception e) {
            Logger.log("");
        }
        return b;
    }

    public boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }

    public void release() {
    }

}
