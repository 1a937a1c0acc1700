/*
 * Full-screen guide: a ViewPager of guide pages, plus a separate ImageView showing the image from
 * tableImages that matches the current page. The image is set once for the starting page and then
 * again on each page selection. startWorkLog opens MainActivity and closes the guide.
 */
package com.ui.worklog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ui.pager.GuidePagerAdapter;

/** 界面显示类  **/
public class ShowView extends BaseActivity {
    ViewPager guideViewPager = null;
    private GuidePagerAdapter pagerAdapter;
    /**
     * Indexed by page position, so these cover pages 0 to 3.
     */
    int[] tableImages = {R.drawable.table_1, R.drawable.table_2, R.drawable.table_3, R.drawable.table_4};
    ImageView tableImage = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.show_context);
        View titleView = findViewById(R.id.show_context_title);
        // The shared title bar is hidden on this screen.
        titleView.setVisibility(View.GONE);
        guideViewPager = (ViewPager) findViewById(R.id.guidePages);
        tableImage = (ImageView) findViewById(R.id.table);
        tableImage.setVisibility(View.VISIBLE);
        pagerAdapter = new GuidePagerAdapter(this);
        guideViewPager.setAdapter(pagerAdapter);
        tableImage.setBackgroundResource(tableImages[guideViewPager.getCurrentItem()]);
        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only runs when the page changes; the image for the initial page is set in
                // onCreate.
                tableImage.setBackgroundResource(tableImages[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        
    }
    
    /**
     * 界面监听事件  跳转到主界面
     * @param view
     */
    public void startWorkLog(View view) {
        startActivity(new Intent(ShowView.this, MainActivity.class));
        // Finishing means back from the main screen does not return to the guide.
        finish();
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

    protected void onDestroy() {
        super.onDestroy();

        // The image's bitmap is recycled and the array and pager adapter are dropped, so the
        // destroyed activity keeps none of them.
        BitmapHelper.recycle(tableImage);
        tableImage = null;
        tableImages = null;

        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }

        guideViewPager = null;
    }
}
