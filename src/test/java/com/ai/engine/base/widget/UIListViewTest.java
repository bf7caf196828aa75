/*
 * Fills list, grid and pager views from a small adapter under Robolectric and drives them with
 * synthetic touches. Each test checks which items are present by id and where they sit after
 * layout, scrolling, paging, a tap and a shrinking data set. The helpers show a view with its
 * adapter, drag in even steps and read children back by id.
 */
package com.ai.engine.base.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ai.engine.base.primitives.ArrayView;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import app.ui.dialog.MenuActivity;
import testsupport.Frames;
import ui.engine.core.BaseEngine;

@RunWith(RobolectricTestRunner.class)
public class UIListViewTest {
    private MenuActivity activity;
    private BaseEngine engine;

    /** Each item's id is its position; height -1 fills the cell. */
    class Adapter extends UIBaseAdapter {
        int count;
        final float height;

        Adapter(int count, float height) {
            this.count = count;
            this.height = height;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public UIView getView(int position, UIView convertView, UIViewContainer parent) {
            if (convertView == null) convertView = new ArrayView(engine, -1, height);
            // Setting the id on every call keeps a recycled view's id in step with its new
            // position.
            convertView.setId(position);
            return convertView;
        }
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        engine = activity.getEngine();
    }

    /**
     * Sets the adapter before the view joins the tree, then gives a surface and one frame so the
     * first items are laid out.
     */
    private <T extends UIAdapterView> T show(T list, UIAdapter adapter) {
        list.setAdapter(adapter);
        activity.getBlurLayer().addChild(list);
        Frames.surface(engine);
        Frames.frame(engine);
        return list;
    }

    /**
     * Drags by (dx, dy) dp in four moves from a point off the centre (the centre lies on the
     * diagonal that splits a hit box into triangles); a hold before the release stops a fling.
     */
    private void drag(float dx, float dy, long moveMs, long holdMs) {
        long t = SystemClock.uptimeMillis();
        Frames.touch(engine, MotionEvent.ACTION_DOWN, t, 20, -100);
        for (int i = 1; i <= 4; i++) {
            Frames.idle(moveMs);
            Frames.touch(engine, MotionEvent.ACTION_MOVE, t, 20 + dx * i / 4, -100 + dy * i / 4);
        }
        Frames.idle(holdMs);
        Frames.touch(engine, MotionEvent.ACTION_MOVE, t, 20 + dx, -100 + dy);
        Frames.touch(engine, MotionEvent.ACTION_UP, t, 20 + dx, -100 + dy);
        // Sixty frames, 16 ms apart, then run for the view to settle before the caller asserts.
        Frames.frames(engine, 60, 16);
    }

    /**
     * A sorted set makes the result independent of child order.
     */
    private static String ids(UIViewContainer list) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (UIView child : list.children()) ids.add(child.getId());
        return ids.toString();
    }

    /**
     * Returns null when no child has that id.
     */
    private static UIView item(UIViewContainer list, int id) {
        for (UIView child : list.children()) if (child.getId() == id) return child;
        return null;
    }

    @Test
    public void listShowsTheItemsThatFitAndADragBringsInTheNext() {
        UIListView list = show(new UIListView(engine, 300, 450), new Adapter(20, 100));
        assertEquals("[0, 1, 2, 3, 4]", ids(list));
        // The 450 tall list has its top at 225, so item 0, 100 tall, is centred at 175. Each next
        // item sits 100 lower, which puts item 4 at -225 with half of it below the bottom edge.
        assertEquals(175f, item(list, 0).layout().y, 0.01f);
        assertEquals(-225f, item(list, 4).layout().y, 0.01f);

        // A 230 dp drag moves the content by 230, so item 2 goes from -25 to 205. Items 0 and 1
        // have left the view and items 5 and 6 have come in.
        drag(0, 230, 50, 300);
        assertEquals("[2, 3, 4, 5, 6]", ids(list));
        assertEquals(205f, item(list, 2).layout().y, 0.01f);
    }

    @Test
    public void gridFillsRowsOfCellsAndScrolls() {
        UIGridView grid = new UIGridView(engine, 300, 450);
        grid.setHorizontalCount(3);
        show(grid, new Adapter(60, -1));
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14]", ids(grid));
        UIView last = item(grid, 14);
        // Three columns in a width of 300 give cells 100 wide. Item 14 is in row 4, column 2, so
        // its centre is -150 + 250 = 100 across and 175 - 400 = -225 down.
        assertEquals(100f, last.getWidth(), 0.01f);
        assertEquals(100f, last.layout().x, 0.01f);
        assertEquals(-225f, last.layout().y, 0.01f);

        drag(0, 230, 50, 300);
        // The same 230 drag scrolls two whole rows out, so the rows from item 6 on show, with item
        // 6's row at 205.
        assertEquals("[6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20]", ids(grid));
        assertEquals(205f, item(grid, 6).layout().y, 0.01f);
    }

    @Test
    public void pagerSwipeMovesToTheNextPage() {
        UIViewPager pager = show(new UIViewPager(engine, 300, 500), new Adapter(4, -1));
        final int[] selected = {-1};
        pager.setOnPageChangeListener(new UIViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int pixels) {}
            public void onPageSelected(int position) { selected[0] = position; }
            public void onPageScrollStateChanged(int state) {}
        });
        assertEquals(0f, item(pager, 0).layout().x, 0.01f);

        // A fast 120 dp swipe left with no hold selects the next page, which then settles centred.
        drag(-120, 0, 10, 0);
        assertEquals(1, selected[0]);
        assertEquals(0f, item(pager, 1).layout().x, 0.5f);

        drag(120, 0, 10, 0);
        assertEquals(0, selected[0]);
        assertEquals(0f, item(pager, 0).layout().x, 0.5f);
    }

    @Test
    public void pagerTakesASwipeOverAClickablePageAfterThePageHeldTheLastGesture() {
        UIViewPager pager = show(new UIViewPager(engine, 300, 500), new Adapter(4, -1));
        item(pager, 0).setOnClickListener(new UIView.OnClickListener() {
            public void onClick(UIView view) {}
        });
        long t = SystemClock.uptimeMillis();
        Frames.touch(engine, MotionEvent.ACTION_DOWN, t, 20, -100);
        // The page makes its disallow request during the tap, and the swipe after it still reaches
        // the pager. So the request does not outlast that gesture.
        pager.requestDisallowInterceptTouchEvent(true);
        Frames.touch(engine, MotionEvent.ACTION_UP, t, 20, -100);

        drag(-120, 0, 10, 0);
        assertEquals("[1]", ids(pager));
    }

    @Test
    public void pagerReportsIdleAfterATap() {
        UIViewPager pager = show(new UIViewPager(engine, 300, 500), new Adapter(4, -1));
        final List<Integer> states = new ArrayList<>();
        pager.setOnPageChangeListener(new UIViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int pixels) {}
            public void onPageSelected(int position) {}
            public void onPageScrollStateChanged(int state) { states.add(state); }
        });
        // A drag of zero length still passes through dragging and settling before idle.
        drag(0, 0, 10, 0);
        assertEquals(Arrays.asList(UIViewPager.SCROLL_STATE_DRAGGING,
                UIViewPager.SCROLL_STATE_SETTLING, UIViewPager.SCROLL_STATE_IDLE), states);
    }

    @Test
    public void pagerOnAPageThatGoesShowsTheNewLastPage() {
        Adapter adapter = new Adapter(4, -1);
        UIViewPager pager = show(new UIViewPager(engine, 300, 500), adapter);
        drag(-120, 0, 10, 0);
        assertEquals("[1]", ids(pager));
        // Dropping the count to 1 while page 1 shows leaves only page 0. The pager then shows page
        // 0 and centres it.
        adapter.count = 1;
        adapter.notifyDataSetChanged();
        Frames.frames(engine, 3, 16);
        assertEquals("[0]", ids(pager));
        assertEquals(0f, item(pager, 0).layout().x, 0.5f);
    }
}
