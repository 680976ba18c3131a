/*
 * Backs a ViewPager with a fixed array of ImageViews repeated without end; each page reuses the
 * array's view at its position modulo the array length.
 */
package com.jalbetro.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 轮播图：页数不设上限，第 position 页显示第 position % 图片数 张图片
 */
public class MyPagerAdapter extends PagerAdapter {

	private ImageView[] mImageViews;

	public MyPagerAdapter(ImageView[] imageViews) {
		mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		// An empty array gives zero pages, which also keeps instantiateItem from taking a modulo
		// by zero.
		return mImageViews.length == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with three images, position 7 gives index 7 % 3 = 1.
		ImageView imageView = mImageViews[position % mImageViews.length];
		// 图片少于三张时同一视图会被相邻页再次使用，先从原位置移除
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 视图可能已被相邻页重新使用，不在这里移除
	}
}
