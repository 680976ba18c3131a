/*
 * Wires a MagicIndicator to a two-page ViewPager through a CommonNavigator with two
 * ColorFlipPagerTitleView titles and a LinePagerIndicator. It then checks that the title of the
 * current page shows the selected color and the other title the normal one, first on page 0 and
 * again after turning to page 1. The titles list collects the views as the adapter creates them,
 * so their colors and widths can be read. The layout is a fixed 400×50 indicator above a 400×400
 * pager in a vertical LinearLayout.
 */
package com.garreria.app.views.indicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.garreria.app.views.ViewsTest;
import com.garreria.app.views.indicator.buildins.commonnavigator.CommonNavigator;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.garreria.app.views.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.garreria.app.views.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicIndicatorTest {

    @Test
    public void selectedPageTitleIsMarked() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        MagicIndicator indicator = new MagicIndicator(activity);
        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(ViewsTest.twoBlankPages());
        root.addView(indicator, new LinearLayout.LayoutParams(400, 50));
        root.addView(pager, new LinearLayout.LayoutParams(400, 400));
        activity.setContentView(root);

        final List<SimplePagerTitleView> titles = new ArrayList<>();
        CommonNavigator navigator = new CommonNavigator(activity);
        // Adjust mode shares the indicator's width among the titles instead of sizing each to its
        // text: 400 px over 2 titles gives 200 each, as asserted below.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The list's element type requires ColorFlipPagerTitleView to be a
                // SimplePagerTitleView, which supplies the color setters and getCurrentTextColor.
                SimplePagerTitleView title = new ColorFlipPagerTitleView(context);
                title.setText(index == 0 ? "跨城" : "同城");
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.RED);
                titles.add(title);
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new LinePagerIndicator(context);
            }
        });
        indicator.setNavigator(navigator);
        // Links the pager's page changes to the indicator; the assertions after setCurrentItem
        // depend on this link.
        ViewPagerHelper.bind(indicator, pager);
        // Lets layout and posted work run, so the widths and the initial selection of page 0 are
        // in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, titles.get(0).getCurrentTextColor());
        assertEquals(Color.GRAY, titles.get(1).getCurrentTextColor());
        assertEquals("adjust mode shares the width", 200, titles.get(1).getWidth());

        pager.setCurrentItem(1);
        // Runs the work posted by the page change before the colors are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GRAY, titles.get(0).getCurrentTextColor());
        assertEquals(Color.RED, titles.get(1).getCurrentTextColor());
    }
}
