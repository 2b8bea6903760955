/*
 * Supplies a ViewPager with one ImageView per drawable resource id in the given array:
 * instantiateItem builds a fit-centred view, attaches it and returns it as the page key,
 * destroyItem detaches that same view, and isViewFromObject therefore matches by identity. Item
 * ids are simply page positions.
 */
package com.vallalio.makemeslimbodyshape;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class AdapterPager extends PagerAdapter {
	private Context mContext;
	private int[] dataList;

	public AdapterPager(Context context, int[] data) {
		mContext = context;
		dataList = data;
	}
	
	@Override
	public int getCount() {
		return dataList.length;
	}

	public int getItem(int position) {
		return dataList[position];
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(dataList[position]);
		((ViewPager) container).addView(imageView);
		return imageView;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
