/*
 * Exercises MyCommonRefreshView around a FrameLayout that holds a 40-row ListView. A pull must
 * start a refresh only when the list is at its top, and autoRefresh calls the refresh listener at
 * once. Load-more fires once when the list reaches its end, fires again only after
 * loadMoreComplete(true), and never after loadMoreComplete(false) or while it is disabled.
 * refreshes and loads count the listener calls; idle advances the main looper by one second so
 * scrolls, animations and posted work settle between steps.
 */
package com.garreria.app.views.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.app.views.refresh.interfaces.OnLoadMoreListener;
import com.jalbetro.jalbetro.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCommonRefreshViewTest {
    private MyCommonRefreshView refreshView;
    private ListView list;
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refreshView = new MyCommonRefreshView(activity);
        FrameLayout content = new FrameLayout(activity);
        list = new ListView(activity);
        String[] rows = new String[40];
        for (int i = 0; i < rows.length; i++) rows[i] = "row " + i;
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        content.addView(list);
        // The list sits one level down, inside content, rather than as the refresh view's direct
        // child.
        refreshView.addView(content);
        activity.setContentView(refreshView);
        refreshView.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                refreshes++;
            }
        });
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loads++;
            }
        });
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Drags at x 100 from y 10 through moves at y 30, 50 and on up to 990, all with the same
     * timestamp, then releases at y 1000; idle lets the release settle.
     */
    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1000; y += 20) {
            refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        idle();
    }

    @Test
    public void pullStartsRefreshOnlyWhenListIsAtTop() {
        // With row 20 at the top, the list can still scroll up, so the pull goes to the list and
        // no refresh starts.
        list.setSelection(20);
        idle();
        pullDown();
        assertFalse(refreshView.isRefreshing());

        list.setSelection(0);
        idle();
        pullDown();
        assertTrue(refreshView.isRefreshing());
        // refreshComplete ends the refreshing state at once, with no idle needed before the check.
        refreshView.refreshComplete();
        assertFalse(refreshView.isRefreshing());
    }

    @Test
    public void autoRefreshCallsListener() {
        // No idle is needed: the listener count and the refreshing state are already set when
        // autoRefresh returns.
        refreshView.autoRefresh();
        assertEquals(1, refreshes);
        assertTrue(refreshView.isRefreshing());
    }

    @Test
    public void loadMoreAtListEndOnceUntilComplete() {
        // Selecting the last row (index 39) brings the list to its end; load-more is not yet
        // enabled, so nothing fires.
        list.setSelection(39);
        idle();
        assertEquals("load-more is off until enabled", 0, loads);

        refreshView.setLoadMoreEnable(true);
        list.setSelection(39);
        idle();
        assertEquals(1, loads);
        // Going back to the top and down to the end again would fire a second time if the first
        // load were treated as finished.
        list.setSelection(0);
        idle();
        list.setSelection(39);
        idle();
        assertEquals("no second call while loading", 1, loads);

        // true means more may follow, so the next arrival at the end loads again and loads goes
        // from 1 to 2.
        refreshView.loadMoreComplete(true);
        list.setSelection(0);
        idle();
        list.setSelection(39);
        idle();
        assertEquals(2, loads);

        // false means all is loaded: later arrivals at the end call nothing, and the footer hint
        // reads 已加载全部.
        refreshView.loadMoreComplete(false);
        list.setSelection(0);
        idle();
        list.setSelection(39);
        idle();
        assertEquals("nothing more after hasMore false", 2, loads);
        TextView footerHint = (TextView) list.findViewById(R.id.footerHint);
        assertEquals("已加载全部", footerHint.getText().toString());

        refreshView.setLoadMoreEnable(false);
        // Disabling load-more takes the footer off the list.
        assertEquals(0, list.getFooterViewsCount());
    }
}
