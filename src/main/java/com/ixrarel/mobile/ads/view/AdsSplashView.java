/*
 * Shows a splash ad: showAd inflates a layout, puts the module's image in it with a logo at the
 * top or bottom, hands the view to DialogManager and starts the skip button's countdown with the
 * module's display time. Showing the ad, clicking the image and tapping skip each send the
 * module's matching URL list to AdsDispatcher, with codes 0, 1 and 2, and then call their
 * listener; the end of the countdown goes to timeOutListener. dismissAd removes the view from
 * DialogManager and calls destroy, which drops bitmaps, views and inflater, and a later showAd
 * builds them again. prepareAd, loadAd and cleanAd only post message codes to the internal
 * handler.
 */
package com.ixrarel.mobile.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrarel.mobile.ads.log.AdsLogger;
import com.ixrarel.mobile.ads.bean.BitmapLoader;
import com.ixrarel.mobile.ads.helper.AdsDispatcher;
import com.ixrarel.mobile.ads.helper.DialogManager;
import com.ixrarel.mobile.ads.helper.LogoProvider;
import com.ixrarel.mobile.ads.jingoalmobileads.R;
import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.ads.view.weight.SkipButton;

/**
 * @desc : 启动广告，动态加载Logo，带跳过按钮。
 */
public final class AdsSplashView extends BaseAdView {

    /**
     * When true, a tap on the skip area dismisses the ad after the close listener runs; when
     * false, dismissing is left to the close listener.
     */
    private boolean autoClose = true;

    private RelativeLayout contentLayout;
    private ImageView splashImage;

    private ImageView logoImage;

    /**
     * Set only by buildAdView: true once the bitmap loaded and both image views were added, false
     * when the bitmap could not be loaded. While it is false, showAd dismisses instead of showing.
     */
    private boolean layoutReady = false;

    /**
     * Kept in a field because buildAdView creates a new splash ImageView on every build and
     * applies this value to it.
     */
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    /**
     * Looked up from the inflated layout in initViews; the countdown runs on this button, while
     * the skip click listener sits on skipLayout around it.
     */
    private SkipButton skipButton;
    private LinearLayout skipLayout;

    /**
     * Zero keeps the button's own suffix text; any other value is read as a string resource in
     * setSkipText.
     */
    private int skipTextResId;

    /**
     * 自定义监听事件
     */
    OnAdTimeOutListener timeOutListener;

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built this view. Code 2, posted by cleanAd, clears the images, and any other code is
     * ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2:
                    clearImages();
                    break;
                default:
                    break;
            }
        }
    };
    private LayoutInflater inflater;

    // ////////////////////////////////////////////////////////////////////////
    // ////////////// 构造函数 , 属性相关
    // ////////////////////////////////////////////////////////////////////////
    public AdsSplashView(Context context) {
        super(context);
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * Applies at once to an existing image and is stored for the image that the next buildAdView
     * creates; after destroy the image is null, so only the stored value changes.
     */
    public void setScaleType(ScaleType type) {
        scaleType = type;
        if (splashImage != null) {
            splashImage.setScaleType(scaleType);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // ////////////// 对外接口部分
    // ////////////////////////////////////////////////////////////////////////

    /**
     * 设置倒计时结束时的监听
     */
    public void setOnAdTimeOutListner(OnAdTimeOutListener l) {
        timeOutListener = l;
    }

    @Override
    public void prepareAd() {
        AdsLogger.debug("prepareAd......");
        handler.sendEmptyMessage(0);
    }

    @Override
    public void loadAd(AdsModule adsModule) {
        // The module is stored before anything else; showAd reads it through getAdsModule and does
        // nothing while it is null.
        super.setAdsModule(adsModule);
        AdsLogger.debug("loadAd......");
        handler.sendEmptyMessage(1);
    }

    @Override
    public void cleanAd() {
        AdsLogger.debug("cleanAd......");
        handler.sendEmptyMessage(2);
    }

    /**
     * 显示广告
     *
     * @return 是否成功显示
     * @see #dismissAd()
     */
    public boolean showAd() {
        // Returns true only when the module exists, its display time is positive, the bitmap
        // loaded and DialogManager accepted the view. A failure after initViews tears the view
        // down with dismissAd, while a missing module or zero time returns false without touching
        // the view.
        boolean result = false;
        if (getAdsModule() != null && getAdsModule().getDisplayTime() > 0) {
            initViews();
            if (!isLayoutReady()) {
                dismissAd();
            } else {
                AdsLogger.info("vSkipBtn = " + skipButton);
                result = DialogManager.getInstance().showAds(this);
                if (result) {
                    if (skipButton != null) {
                        // The display time goes straight to the countdown, and SkipButton reads
                        // values under 1000 as seconds, so a time of 5 counts 5000 ms while 3000
                        // counts 3000 ms.
                        skipButton.startCountdown(getAdsModule().getDisplayTime());
                    }
                    // Show URLs are dispatched and the show listener is called only after
                    // DialogManager reported success.
                    onAdShown(getAdsModule());
                } else {
                    dismissAd();
                }
            }
        } else {
            AdsLogger.debug("广告不存在或者显示时间为0");
        }
        return result;
    }

    public void dismissAd() {
        // A failure to remove the view is logged and swallowed, so the timer is still stopped and
        // destroy still runs.
        try {
            DialogManager.getInstance().dismissAds(this);
        } catch (Exception e) {
            AdsLogger.debug("Attempt a Exception!" + e);
        }
        // Stopping the timer keeps it from posting further ticks to the button once the ad is
        // dismissed.
        if (skipButton != null)
            skipButton.stopTimer();
        this.destroy();
    }


    /**
     * 是否关闭Dialog
     */
    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * 判断当前布局是否已经准备就绪
     */
    public boolean isLayoutReady() {
        return layoutReady;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * 跳过按钮显示内容的字符串资源ID
     */
    public void setSkipTextResID(int res) {
        this.skipTextResId = res;
    }

    /**
     * 清理资源：Logo和主图片
     */
    public void clearImages() {
        // Removing the child views detaches the inflated layout; clearing the bitmaps drops the
        // image references, while the ImageView objects stay until destroy nulls them.
        removeAllViews();
        if (splashImage != null) {
            splashImage.setImageBitmap(null);
        }
        if (logoImage != null) {
            logoImage.setImageBitmap(null);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // ////////////// 页面创建部分
    // ////////////////////////////////////////////////////////////////////////

    protected View buildAdView(RelativeLayout layout) {
        // Returns the given layout with image and logo added, or null when the bitmap at the
        // module's file path cannot be loaded; initViews treats null as failure and adds nothing.
        RelativeLayout result = null;
        RelativeLayout.LayoutParams params = null;
        // Both image views are created anew on every call, so views from an earlier build are
        // never reused.
        logoImage = new ImageView(getContext());
        splashImage = new ImageView(getContext());
        LogoProvider logoProvider = LogoProvider.getInstance();
        int logoType = logoProvider.getLogoType();
        int logoSize = logoProvider.getLogoSize();

        // 先加载主图片
        RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The params passed to addView below replace these, with the same width and height.
        splashImage.setLayoutParams(pParams);
        splashImage.setAdjustViewBounds(true);
        splashImage.setScaleType(scaleType);
        splashImage.setId(R.id.id_ads_splash_img);
        Bitmap bm = BitmapLoader.loadBitmap(getAdsModule().getFilePath(), 0);
        if (bm != null) {
            // With GIF support on, showGif decides whether the file is shown animated; when it
            // returns false, the decoded still bitmap is used instead.
            if (isGifEnable()) {
                boolean isGif = BitmapLoader.showGif(splashImage, getAdsModule().getFilePath(), bm);
                if (!isGif) {
                    splashImage.setImageBitmap(bm);
                    AdsLogger.info("显示静态图片");
                }
            } else {
                splashImage.setImageBitmap(bm);
                AdsLogger.info("显示静态图片");
            }

            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            layout.addView(splashImage, params);

            // 再加载Logo
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, logoSize == 0 ? LayoutParams.WRAP_CONTENT : logoSize);

            // A logo size of 0 wraps the drawable's height; any other value is a fixed height in
            // pixels, and the width always fills the parent.
            logoImage.setLayoutParams(logoParams);
            logoImage.setScaleType(ScaleType.FIT_XY);
            logoImage.setAdjustViewBounds(true);
            logoImage.setId(R.id.id_ads_splash_logo);
            logoImage.setImageDrawable(LogoProvider.getInstance().loadLogo(getContext()));
            // Logo位置：1 为顶部，其余为底部
            RelativeLayout.LayoutParams positionParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, logoSize == 0 ? LayoutParams.WRAP_CONTENT : logoSize);
            // Logo type 1 pins the logo to the top edge and any other value pins it to the bottom.
            // Because it is added after the image, it is drawn over it.
            if (logoType == 1) {
                positionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                positionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            // positionParams, not logoParams, are the layout params in effect after this add.
            layout.addView(logoImage, positionParams);
            // The logo is shown only when the module asks for the client logo; INVISIBLE keeps it
            // laid out but not drawn.
            if (getAdsModule().isClientLogo() && logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
            } else {
                logoImage.setVisibility(View.INVISIBLE);
            }
            AdsLogger.info("vSkipBtn = " + skipButton);
            layoutReady = true;
            result = layout;
        } else {
            // With no bitmap the views are emptied and layoutReady becomes false, which makes
            // showAd dismiss.
            clearImages();
            layoutReady = false;
        }

        return result;
    }

    /**
     * An empty spec hides the button. Otherwise the spec is split on commas into text color,
     * background color and border color, and the parts are used only when there are exactly three.
     * For example, "#ffffff,#000000,#ff0000" gives white text on black with a red border, while a
     * two-part spec falls back to all three defaults.
     */
    protected void setSkipText(SkipButton btn, String txt) {
        String fill = null, stroke = null, text = null;
        int style, bg, tx;
        if (TextUtils.isEmpty(txt)) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
            // 格式：文字颜色,背景色,边框色
            String[] array = txt.split(",");
            if (array.length == 3) {
                stroke = array[2];
                fill = array[1];
                text = array[0];
            }
            // Each empty part falls back to its own default; a non-empty part that
            // Color.parseColor cannot read throws IllegalArgumentException.
            style = Color.parseColor(TextUtils.isEmpty(stroke) ? "#00000000" : stroke);
            bg = Color.parseColor(TextUtils.isEmpty(fill) ? "#ccd5db" : fill);
            tx = Color.parseColor(TextUtils.isEmpty(text) ? "#ffffff" : text);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bg);
            // Corner radius 6 and border width 3 are pixel values, as GradientDrawable takes them.
            drawable.setCornerRadius(6);
            drawable.setStroke(3, style);
            btn.setTextColor(tx);
            // setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // noinspection deprecation
                btn.setBackgroundDrawable(drawable);
            } else {
                btn.setBackground(drawable);
            }
            // A nonzero resource id replaces the suffix shown after the countdown number.
            if (skipTextResId != 0) {
                btn.setTextAfter(getResources().getString(skipTextResId));
            }
        }
    }

    /**
     * Rebuilds the whole view tree on each call. Existing children are removed first so repeated
     * showAd calls do not stack layouts, and listeners are attached and the layout added only when
     * buildAdView succeeded.
     */
    private void initViews() {
        this.removeAllViews();
        // destroy sets the inflater to null, so it is recreated here when the view is shown again
        // after dismissal.
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // Inflated without a parent; the root is attached with addView only after the image
        // loaded.
        View layout = inflater.inflate(R.layout.ads_layout_simple, null);
        contentLayout = (RelativeLayout) layout.findViewById(R.id.ads_layout);
        skipButton = (SkipButton) layout.findViewById(R.id.ads_btn_skip);
        skipLayout = (LinearLayout) layout.findViewById(R.id.ads_btn_skip_ll);
        View v = buildAdView(contentLayout);
        if (v != null) {
            setSkipText(skipButton, getAdsModule().getSkip());
            // The end of the countdown is only forwarded to timeOutListener; nothing on this path
            // dismisses the view, which is left to that listener.
            skipButton.setTimeOutLisnter(new SkipButton.OnTimeOutListener() {

                @Override
                public boolean onTimeOut(long millisUnitFinished) {
                    if (timeOutListener != null) {
                        timeOutListener.onTimeOut(getAdsModule());
                    }
                    return false;
                }
            });

            // Skip taps are taken on the surrounding layout, not on the button itself.
            skipLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSkipClicked(getAdsModule());
                }

            });
            // A tap anywhere on the content layout counts as an ad click.
            contentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onAdClicked(getAdsModule());
                }
            });
            addView(layout);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // ////////////// 内部事件监听部分
    // ////////////////////////////////////////////////////////////////////////
    private void onAdShown(AdsModule adsModule) {
        AdsLogger.info("广告显示");
        // 分发显示URL
        AdsDispatcher.getInstance().dispatch((byte) 0, adsModule.getShowUrls(), adsModule);
        if (showListener != null) {
            showListener.onAdShow(adsModule);
        }
    }

    private void onAdClicked(AdsModule adsModule) {
        AdsLogger.info("点击广告");
        // Click URLs go out with code 1 before the click listener runs, and the listener always
        // gets action type 0.
        AdsDispatcher.getInstance().dispatch((byte) 1, adsModule.getClickUrls(), adsModule);
        if (clickListener != null) {
            clickListener.onClick(0, getAdsModule());
        }
    }

    private void onSkipClicked(AdsModule adsModule) {
        AdsLogger.info("关闭广告");

        // Skip URLs go out with code 2, and the close listener runs before any dismissal, so it
        // still sees the view intact.
        AdsDispatcher.getInstance().dispatch((byte) 2, adsModule.getSkipUrls(), adsModule);
        if (closeListener != null) {
            closeListener.onAdClose(getAdsModule());
        }
        if (isAutoClose())
            dismissAd();
    }

    /**
     * Releases what showAd built: images are cleared and both image views nulled, the skip
     * button's timer and handler are released, the skip layout is emptied and nulled, and the
     * inflater is dropped. showAd can still rebuild afterwards, because initViews and buildAdView
     * recreate what they need.
     */
    public void destroy() {
        clearImages();
        AdsLogger.info("AdsSplashView destroy....");
        handler.removeCallbacks(null);
        if (splashImage != null) {
            splashImage.removeCallbacks(null);
            splashImage.setImageBitmap(null);
            splashImage = null;
        }
        if (logoImage != null) {
            logoImage.removeCallbacks(null);
            logoImage.setImageBitmap(null);
            logoImage = null;
        }
        if (skipButton != null) {
            skipButton.removeCallbacks(null);
            skipButton.release();
        }
        if (skipLayout != null) {
            skipLayout.removeCallbacks(null);
            skipLayout.removeAllViews();
            skipLayout = null;
        }
        removeAllViews();
        removeCallbacks(null);
        inflater = null;
    }

    /**
     * Receives the module when the skip button's countdown runs out; set through
     * setOnAdTimeOutListner.
     */
    public interface OnAdTimeOutListener {
        void onTimeOut(AdsModule adsModule);
    }

}
