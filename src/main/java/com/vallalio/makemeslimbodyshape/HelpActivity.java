/*
 * Shows help pages in a ViewPager, one full-screen image per page taken from Constant.BACKGROUND,
 * and keeps the screen on while they are shown.
 */
package com.vallalio.makemeslimbodyshape;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

public class HelpActivity extends AppCompatActivity {
    private ViewPager mPager;

    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPager = findViewById(R.id.viewpager1);
        adapter = new MyPagerAdapter(HelpActivity.this, Constant.BACKGROUND);
        mPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates one ImageView per page on demand, adds it to the pager and removes it when the page
     * is destroyed. The view itself is the page key, so isViewFromObject compares the view with
     * that object.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private Context mContext;
        private int[] dataList;


        public MyPagerAdapter(Context c, int[] data) {
            this.mContext = c;
            this.dataList = data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final ImageView imageview = new ImageView(mContext);
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // getCount is fixed at 5, so Constant.BACKGROUND needs at least five entries;
            // otherwise this index throws for a later page.
            imageview.setImageResource(dataList[position]);
            container.addView(imageview);

            return imageview;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the zero-based page index as text, "0" to "4".
            return String.valueOf(position);
        }

        @Override
        public int getCount() {
            return 5;
        }


    }

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
