/*
 * Robolectric tests for list helpers: the ListView MergeAdapter that chains single views and
 * adapters, the RecyclerView MergeAdapter with footers, and StickyListView pinning a copy of the
 * top row. Each test builds its views on one set-up Activity, drives the adapters or the scroll
 * callback directly, and checks positions, view types and children.
 */
package com.melrerel.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.commons.rv.adapter.BaseAdapter;
import com.melrerel.commons.view.StickyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListHelpersTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Builds a plain ArrayAdapter of count rows named "row 0", "row 1" and so on, each drawn as a
     * single TextView.
     */
    private ArrayAdapter<String> rows(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add("row " + i);
        return new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, list);
    }

    /**
     * Sets parent as the content, forces an exact 480 by 800 measure and layout, then runs pending
     * main-looper work so the list has created its rows; it returns the list it was given.
     */
    private ListView laidOut(ListView listView, View parent) {
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return listView;
    }

    @Test
    public void mergeAdapterJoinsViewsAndAdaptersAndFollowsTheirChanges() {
        View header = new View(activity), footer1 = new View(activity), footer2 = new View(activity);
        ArrayAdapter<String> rows = rows(3);
        MergeAdapter merge = new MergeAdapter();
        merge.addView(header);
        merge.addAdapter(rows);
        merge.addViews(footer1, footer2);

        // One header, three rows and two footers give 6; position 2 is "row 1" because the header
        // takes position 0.
        assertEquals(6, merge.getCount());
        assertSame(header, merge.getView(0, null, null));
        assertEquals("row 1", merge.getItem(2));
        assertSame(footer2, merge.getView(5, null, null));
        // The two footers at 4 and 5 must get different view types so one is never recycled as the
        // other, while rows 1 and 3 from the same adapter share one.
        assertNotEquals(merge.getItemViewType(4), merge.getItemViewType(5));
        assertEquals(merge.getItemViewType(1), merge.getItemViewType(3));

        ListView listView = new ListView(activity);
        listView.setAdapter(merge);
        // The merge adapter has to pass the inner adapter's change notice on to the ListView,
        // which then sees 7 items.
        rows.add("row 3");
        assertEquals(7, listView.getCount());
    }

    /**
     * A fixed-size adapter where every row has the same view type and is bound as "type:position"
     * text.
     */
    static class Items extends BaseAdapter<RecyclerView.ViewHolder> {
        final int count, type;

        Items(int count, int type) {
            this.count = count;
            this.type = type;
        }

        @Override
        public int getItemViewType(int position) {
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(type + ":" + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void recyclerMergeAdapterKeepsFootersLastAndReportsInsertions() {
        com.melrerel.commons.rv.adapter.MergeAdapter merge = new com.melrerel.commons.rv.adapter.MergeAdapter();
        final List<String> inserted = new ArrayList<>();
        merge.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        FrameLayout footer = new FrameLayout(activity);
        View progress = new View(activity);
        progress.setId(R.id.search_sub_view);
        footer.addView(progress);

        merge.addAdapter(new Items(3, 1));
        merge.addFooterView(footer);
        merge.addAdapter(new Items(2, 2));

        // The first adapter inserts 3 at 0 and the footer 1 at 3; the second adapter then goes in
        // at 3, ahead of the footer, so footers stay last.
        assertEquals("[0+3, 3+1, 3+2]", inserted.toString());
        // The view with R.id.search_sub_view is found inside the footer.
        assertSame(progress, merge.findStaticView());
        RecyclerView recyclerView = new RecyclerView(activity);
        RecyclerView.ViewHolder holder = merge.onCreateViewHolder(recyclerView, merge.getItemViewType(4));
        // Position 4 is index 1 of the second adapter, so its text is "2:1".
        merge.onBindViewHolder(holder, 4);
        assertEquals("2:1", ((TextView) holder.itemView).getText().toString());
        RecyclerView.ViewHolder last = merge.onCreateViewHolder(recyclerView, merge.getItemViewType(5));
        merge.onBindViewHolder(last, 5);
        assertSame(footer, last.itemView);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void stickyListViewPinsAViewForTheTopRow() {
        StickyListView sticky = new StickyListView(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(rows(30));
        sticky.addView(listView);
        sticky.setListView(listView);
        sticky.setStickyAdapter(new StickyListView.StickyAdapter() {
            @Override
            public View createStickyView(View headerView) {
                TextView view = new TextView(activity);
                bindStickyView(headerView, view);
                return view;
            }

            @Override
            public void bindStickyView(View headerView, View stickyView) {
                ((TextView) stickyView).setText(((TextView) headerView).getText());
            }
        });
        laidOut(listView, sticky);

        // Called directly with first visible row 0 rather than by scrolling; the sticky view is
        // then added after the list as child 1 and takes the text of row 0.
        sticky.onScroll(listView, 0, listView.getChildCount(), 30);
        assertEquals(2, sticky.getChildCount());
        assertEquals("row 0", ((TextView) sticky.getChildAt(1)).getText().toString());
    }
}
