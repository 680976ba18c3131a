/*
 * An auto-cycling image carousel built on an internal ViewPager. setImageResources builds one
 * center-cropped ImageView per bean and hands each to the listener, which loads its image and
 * receives its clicks. It then installs an adapter over that list and starts the timer. The mCycle
 * runnable moves forward one page every CYCLE_DELAY ms, wrapping from the last page to the first,
 * and reposts itself until pushImageCycle removes it.
 */
package com.garreria.app.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garreria.app.beans.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：图片由 BannerViewListener.displayImage() 加载，每隔几秒切换到下一张，点击回调 onImageClick()。
 */
public class BannerView extends FrameLayout {
    private static final long CYCLE_DELAY = 4000;   //切换间隔（毫秒）
    private final ViewPager mPager;
    /**
     * These are the adapter's pages. Each setImageResources call clears and refills this list, so
     * the adapter always reads the current images.
     */
    private final List<ImageView> mImages = new ArrayList<>();

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface BannerViewListener {
        void displayImage(String url, ImageView imageView);

        void onImageClick(BannerBean bean, int position, View imageView);
    }

    /**
     * 设置轮播数据并开始轮播
     */
    public void setImageResources(ArrayList<BannerBean> list, final BannerViewListener listener) {
        mImages.clear();
        for (int i = 0; i < list.size(); i++) {
            final BannerBean bean = list.get(i);
            // Copied into a final local so that each click listener reports its own index rather
            // than the loop variable.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onImageClick(bean, position, view);
                }
            });
            // Loading is delegated: the listener gets the URL and the target view and fills the
            // view itself.
            listener.displayImage(bean.getImage(), imageView);
            mImages.add(imageView);
        }
        // A new adapter on each call makes the pager rebuild its pages from the new list.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each index maps to one fixed ImageView, so that view also serves as the page key
                // that isViewFromObject compares.
                container.addView(mImages.get(position));
                return mImages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startImageCycle();
    }

    /**
     * 开始轮播
     */
    public void startImageCycle() {
        // Removing the pending post first keeps a single timer, even when start is called several
        // times.
        removeCallbacks(mCycle);
        postDelayed(mCycle, CYCLE_DELAY);
    }

    /**
     * 停止轮播
     */
    public void pushImageCycle() {
        // This only cancels the next tick, so the current page stays where it is.
        removeCallbacks(mCycle);
    }

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            // With zero or one image there is nothing to flip to, but the timer still reposts.
            // With 3 images, page 2 goes to (2+1)%3 = 0.
            if (mImages.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };
}
