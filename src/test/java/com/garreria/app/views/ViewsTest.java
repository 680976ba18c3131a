/*
 * Robolectric checks of four custom views on an Activity that has been set up. SmoothCheckBox
 * toggles on each click, and NoScrollViewPager stays on page 0 under a leftward swipe. MyListView,
 * measured with an unbounded height, reports the height of all its rows. BannerView hands each
 * image to its listener, reports clicks with the matching bean, turns pages on a timer and stays
 * put after pushImageCycle. twoBlankPages is also used by the indicator test.
 */
package com.garreria.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreria.app.beans.BannerBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {
    private Activity activity;

    /** A pager adapter of two empty pages. */
    public static PagerAdapter twoBlankPages() {
        // Each page is a bare View that is its own key, so isViewFromObject is an identity check;
        // destroyItem keeps PagerAdapter's default, which two pages within the default offscreen
        // limit of one never reach.
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        };
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void smoothCheckBoxClickToggles() {
        SmoothCheckBox box = new SmoothCheckBox(activity);
        box.performClick();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
    }

    @Test
    public void noScrollViewPagerIgnoresSwipe() {
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        pager.setAdapter(twoBlankPages());
        activity.setContentView(pager);
        // Lets the pager lay out, so the touch coordinates below fall inside it.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Down at x 300, then moves in 20 px steps to x 0 with 20 ms between them, ending with UP
        // at t + 300: a leftward drag that a plain ViewPager would turn into page 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 280; x >= 0; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 0, 100, 0));
        // One second of looper time lets any settle finish before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void myListViewMeasuresAllRows() {
        MyListView list = new MyListView(activity);
        // Without a divider each row adds exactly its 20 px, so the expected height is 30 × 20 =
        // 600.
        list.setDivider(null);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 30;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(activity);
                row.setLayoutParams(new AbsListView.LayoutParams(100, 20));
                return row;
            }
        });
        // 在 ScrollView 里时高度不受限制
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A plain ListView measured with UNSPECIFIED height reports only its first row, so 600
        // shows that all 30 rows are counted.
        assertEquals(30 * 20, list.getMeasuredHeight());
    }

    @Test
    public void bannerShowsEachImageRotatesAndReportsClicks() {
        BannerView banner = new BannerView(activity);
        activity.setContentView(banner);
        final List<String> shown = new ArrayList<>();
        final List<BannerBean> clicked = new ArrayList<>();
        ArrayList<BannerBean> beans = new ArrayList<>();
        beans.add(new BannerBean("a", "http://img/a.png", "http://link/a"));
        beans.add(new BannerBean("b", "http://img/b.png", "http://link/b"));
        final List<ImageView> images = new ArrayList<>();
        banner.setImageResources(beans, new BannerView.BannerViewListener() {
            @Override
            public void displayImage(String url, ImageView imageView) {
                shown.add(url);
                images.add(imageView);
            }

            @Override
            public void onImageClick(BannerBean bean, int position, View imageView) {
                clicked.add(bean);
            }
        });
        // displayImage is called once per bean, in list order, while setImageResources runs.
        assertEquals("[http://img/a.png, http://img/b.png]", shown.toString());

        // Clicking the second image view reports the second bean, the same object that was passed
        // in.
        images.get(1).performClick();
        assertSame(beans.get(1), clicked.get(0));

        // The banner's first child is taken to be its ViewPager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Five seconds of looper time move the pager from page 0 to page 1 on the banner's own
        // timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        banner.pushImageCycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Still page 1 after another five seconds: once pushImageCycle has run, the timer turns no
        // more pages.
        assertEquals(1, pager.getCurrentItem());
    }
}
