/*
 * Shows advert images as a full-screen overlay on an activity's window, paged with indicator dots,
 * and reports opens and closes to StatAgent. showAd turns each AdImage file path into a Drawable.
 * showAdImages then calls setupImages, which on its first call with images inflates the overlay,
 * creates the ImagePagerAdapter, attaches the root view to the decor view, and loads the pages and
 * dots. showAdImages next wires the page-click and close handlers on those views and calls
 * makeVisible. The views and adapter are fields kept across calls, so a later call reuses the same
 * overlay.
 */
package com.ixrarel.mobile.android.ui.advert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseViewPagerControlScroll;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.AdvertHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.pager.ImagePagerAdapter;
import com.ixrarel.mobile.android.ui.pager.listener.OnDismissListener;
import com.ixrarel.mobile.android.ui.pager.listener.OnItemClickListener;
import com.ixrarel.mobile.android.ui.pager.listener.OnItemSelectedListener;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.talrabex.agent.StatAgent;

import java.util.ArrayList;
import java.util.List;

public class AdvertDialog {

    /**
     * These stay null until setupImages first runs with at least one drawable, and are reused by
     * every later call. While they are null, showAdImages attaches no listeners.
     */
    private View rootView;
    private ImageView closeButton;
    private LinearLayout pagesLayout;
    private JUIBaseViewPagerControlScroll viewPager;
    ImagePagerAdapter adapter;

    public AdvertDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns false and shows nothing for a null adResource; otherwise it returns whatever
     * showAdImages returns.
     */
    public boolean showAd(final BaseActivity activity, View tabWidget, final AdResource adResource, boolean forceClose, OnItemSelectedListener onItemSelectedListener, final OnDismissListener dismissListener) {
        boolean visible = false;
        if (adResource != null) {
            // One path per AdImage, in list order; for example, three images give three paths.
            String adPaths[] = new String[adResource.getImages().size()];
            for (int i = 0; i < adResource.getImages().size(); i++) {
                AdImage adImage = adResource.getImages().get(i);
                adPaths[i] = adImage.getFilePath();
            }
            // Null ids send loadDrawables down the path branch. A path that fails to decode is
            // dropped, so three paths with one bad file give two pages.
            ArrayList<Drawable> images = loadDrawables(activity, null, adPaths);
            visible = showAdImages(activity, tabWidget, adResource, images, forceClose, onItemSelectedListener, dismissListener);
        }
        return visible;
    }

    /**
     * Returns false and shows nothing when forceClose is set or adResource is null. Otherwise
     * returns true only when makeVisible returns true and a root view exists, even if logging throws.
     */
    public boolean showAdImages(final BaseActivity activity, View tabWidget, final AdResource adResource, ArrayList<Drawable> images, boolean forceClose, OnItemSelectedListener onItemSelectedListener, final OnDismissListener dismissListener) {
        boolean visible = false;
        boolean invisible = forceClose || adResource == null;
        if (!invisible) {
            List<AdImage> lstImgs = adResource.getImages();
            for (int i = 0; i < lstImgs.size(); i++) {
            }
            setupImages(activity, images);
            // If no image decoded and no earlier call built the overlay, setupImages created
            // nothing. The adapter, close button and root view then stay null, and the method
            // returns false.
            if (adapter != null) {
                // An image whose file fails to decode has no page, so a page's position counts
                // only the images that load, in list order.
                final List<AdImage> shownImages = new ArrayList<>();
                for (AdImage image : adResource.getImages()) {
                    if (AdvertHelper.hasLocalImage(image)) {
                        shownImages.add(image);
                    }
                }
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onItemClick(int position, int resId) {
                        // position is the tapped page index from ImagePagerAdapter and picks the
                        // matching AdImage. The adapter always passes resId 0, which is forwarded
                        // unchanged.
                        AdvertHelper.getInstance().handleAdClick(activity, shownImages.get(position));
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(position, resId);
                        }
                    }
                });
            }
            // closeButton is null only while setupImages has never built the overlay.
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Closing hides the overlay with GONE instead of removing it, so it stays
                        // attached and a later makeVisible or setupImages reuses it.
                        if (rootView != null) {
                            rootView.setVisibility(View.GONE);
                        }
                        // The listener runs first, so it hears of the close even if building the
                        // event throws.
                        notifyClose(dismissListener);
                        // The image id is sent as null when the image list is empty.
                        StatAgent.send((byte) 8,
                                true,
                                new EventParams()
                                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                        .put("event_stamp", StatAgent.getTimestamp())
                                        .put("product_tag", "main_ad")
                                        .put("event_id", "ad_close_skip")
                                        .put("event_entrance", adResource.getAdType())
                                        .put("action_tag", "click")
                                        .put("event_param1", adResource.getAdId())
                                        .put("event_param2", adResource.getImages().isEmpty() ? null : adResource.getImages().get(0).getImgId())
                                        .put("event_param3", null)
                                        .put("event_param_other", null)
                        );
                    }
                });
            }
            // Any exception here, such as get(0) on an empty image list, is logged and leaves the
            // result as already set from the visibility check.
            try {
                // makeVisible always returns true, so the root view is checked as well.
                boolean shown = makeVisible() && rootView != null;
                visible = shown;
                if (shown) {
                    if (adResource != null) {
                        // Sent only once the overlay is actually shown, so an unbuilt overlay logs
                        // no open.
                        StatAgent.send((byte) 8,
                                true,
                                new EventParams()
                                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                        .put("event_stamp", StatAgent.getTimestamp())
                                        .put("product_tag", "main_ad")
                                        .put("event_id", "ad_open")
                                        .put("event_entrance", adResource.getAdType())
                                        .put("action_tag", "click")
                                        .put("event_param1", adResource.getAdId())
                                        .put("event_param2", adResource.getImages().get(0).getImgId())
                                        .put("event_param_other", null)
                        );
                    }
                }

            } catch (Exception e) {
                Logger.error(getClass(), e.getMessage());
                e.printStackTrace();
            }
        }
        return visible;

    }

    /**
     * Does nothing for a null or empty list, leaving any earlier overlay and pages as they were.
     * Otherwise it builds the overlay on first use, then replaces the dots and the adapter's pages
     * with the new drawables.
     */
    public void setupImages(BaseActivity activity, ArrayList<Drawable> drawables) {
        if (drawables != null && !drawables.isEmpty()) {
            if (rootView == null) {
                // Inflated without a parent and attached to the decor view below only inside this
                // null check, so repeat calls never add a second overlay.
                rootView = activity.getLayoutInflater().inflate(R.layout.advert_layout, null);
                closeButton = (ImageView) rootView.findViewById(R.id.advert_close_img);
                pagesLayout = (LinearLayout) rootView.findViewById(R.id.advert_pages_layout);
                viewPager = (JUIBaseViewPagerControlScroll) rootView.findViewById(R.id.advert_viewpager);
                adapter = new ImagePagerAdapter(activity);
                // The adapter has no images, and so no pages, until setImages runs at the end of
                // this method.
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Logger.debug("pos:" + position);
                        // Each dot's child index matches its page index, so the dot at position
                        // gets the focused image and every other dot the plain one. This relies on
                        // every child of pagesLayout being an ImageView.
                        for (int i = 0; i < pagesLayout.getChildCount(); i++) {
                            ImageView imageView = (ImageView) pagesLayout.getChildAt(i);
                            if (i == position) {
                                imageView.setImageResource(R.drawable.indicator_kaoqin_fucus);
                            } else {
                                imageView.setImageResource(R.drawable.indicator_kaoqin);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                ((ViewGroup) activity.getWindow().getDecorView()).addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Old dots are cleared first so repeated calls do not stack them.
            pagesLayout.removeAllViews();
            // Dots appear only for two or more images: three drawables give three dots with the
            // first focused, while one drawable gives none.
            if (drawables.size() > 1) {
                for (int i = 0; i < drawables.size(); ++i) {
                    ImageView pageView = new ImageView(activity.getApplicationContext());
                    pageView.setBackgroundColor(Color.TRANSPARENT);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageView.getLayoutParams();
                    // Falls back to new WRAP_CONTENT RelativeLayout params when the fresh
                    // ImageView has none set.
                    if (layoutParams == null) {
                        layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    pageView.setLayoutParams(layoutParams);
                    if (i == 0) {
                        pageView.setImageResource(R.drawable.indicator_kaoqin_fucus);
                    } else {
                            pageView.setImageResource(R.drawable.indicator_kaoqin);
                    }
                    // Inserted at index i so the dot order matches the page order that
                    // onPageSelected relies on.
                    pagesLayout.addView(pageView, i);
                }
            }
            // Handing over the list rebuilds every page, since the adapter reports POSITION_NONE
            // for old ones.
            adapter.setImages(drawables);
        }
    }

    /**
     * Sets the root view to VISIBLE only when one exists, which reopens an overlay the close
     * button set to GONE.
     */
    public boolean makeVisible() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * A null listener is ignored.
     */
    public void notifyClose(OnDismissListener dismissListener) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Resource ids take precedence over paths: a non-empty id array is loaded and paths are
     * ignored. With no ids, each path is decoded with Drawable.createFromPath and a null result is
     * skipped. Null or empty input gives an empty list, never null.
     */
    private ArrayList<Drawable> loadDrawables(Context context, int[] drawables, String[] paths) {
        ArrayList<Drawable> images = new ArrayList<>();
        if (drawables == null || drawables.length == 0) {
            if (paths != null && paths.length != 0) {
                for (String path : paths) {
                    Drawable drawable = Drawable.createFromPath(path);
                    if (drawable != null) {
                        images.add(drawable);
                    }
                }
            }
        } else {
            for (int drawableId : drawables) {
                Drawable drawable = context.getResources().getDrawable(drawableId);
                if (drawable != null) {
                    images.add(drawable);
                }
            }
        }
        return images;
    }
}
