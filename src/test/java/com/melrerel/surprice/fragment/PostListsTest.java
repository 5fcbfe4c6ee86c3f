/*
 * Tests the home feed list and the popular grid as the main screen's tabs. The page size is two,
 * so ann's three posts arrive as a page of two and a page of one. The second page loads when a
 * scroll stops at the end. Tests also make the views again while data is kept or still loading,
 * rebind a row to another post, refresh from the first page, and open comments, posts and owners
 * from rows.
 */
package com.melrerel.surprice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.adapter.PostsAdapter;
import com.melrerel.surprice.adapter.PostsV2Adapter;
import com.melrerel.surprice.fragment.tab.TabHomeFragment;
import com.melrerel.surprice.fragment.tab.TabPopularFragment;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.request.Reply;

import org.junit.Before;
import org.junit.Test;

/**
 * The home feed (PostsFragment) and the popular grid (PostsV2Fragment) as the main screen's tabs
 * show them.
 */
public class PostListsTest extends ScreensTest {
    @Before
    public void setUp() {
        // Two per page: third and second load first, and first comes with the next page.
        server.server().setPageSize(2);
    }

    /**
     * Returns the last post, which is the newest and so the top row of both lists.
     */
    private static Post annsThreePosts() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        Reply.post("first", "KRW", 1000);
        Reply.post("second", "KRW", 2000);
        return Reply.post("third", "KRW", 3000);
    }

    @Test
    public void theHomeFeedPagesLikesAndOpensCommentsAndOwners() throws Exception {
        final Post third = annsThreePosts();

        final MainActivity activity = startMain();
        final TabHomeFragment home = home(activity, 2);
        final ListView list = home.getListView();
        assertEquals("third", text(row(list, 0), R.id.summary).toString());
        assertEquals("Ann Lee", text(row(list, 1), R.id.name).toString());
        // The top row's owner stays pinned over the list.
        assertSame(home.getView().findViewById(R.id.sticky_list_view), ((PostsAdapter.ViewHolder) row(list, 0).getTag()).profile.getParent());

        // Scrolled to the end, the list asks for the next page once the scroll stops.
        row(list, 0);
        ((PostsFragment) home).scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page brings the third post. nextUrl "EOF" then marks that no more pages
        // remain.
        TestServer.await(() -> home.posts.size() == 3);
        assertEquals("EOF", ((PostsFragment) home).nextUrl);

        final CompoundButton like = (CompoundButton) row(list, 0).findViewById(R.id.like);
        like.performClick();
        // The feed row's label reads "Likes", unlike the post screen's "Like".
        assertEquals("Likes 1", like.getText().toString());
        TestServer.await(() -> fetch(third.getUuid()).isLiked());

        row(list, 0).findViewById(R.id.comment).performClick();
        // The comments screen gets the post as the KEY_POST parcelable, equal to the one tapped.
        assertEquals(third, awaitTop(activity, CommentsFragment.class).getArguments().getParcelable("KEY_POST"));

        // The row is looked up again from the tab on top after going back.
        activity.onBackPressed();
        ((PostsAdapter.ViewHolder) row(awaitTop(activity, TabHomeFragment.class).getListView(), 0).getTag()).profile.performClick();
        assertEquals("ann", awaitTop(activity, ProfileFragment.class).user.getUsername());
    }

    @Test
    public void theHomeFeedMadeAgainShowsEachPostOnceAndPagesOn() throws Exception {
        annsThreePosts();

        final MainActivity activity = startMain();
        final TabHomeFragment home = home(activity, 2);
        // The next page is asked for, and the view goes before it comes.
        row(home.getListView(), 0);
        ((PostsFragment) home).scrollListener.onScrollStateChanged(home.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The view goes while the page request is still in flight. The wait lets that request
        // finish before the view is made again.
        detach(activity, home, true);
        TestServer.await(() -> !((PostsFragment) home).isLoading);
        detach(activity, home, false);

        // The two posts and the footer, once each; scrolled to the end, the page is asked for again.
        final ListView list = home.getListView();
        // Three rows: the two posts and the footer, with nothing shown twice.
        assertEquals(3, list.getCount());
        row(list, 0);
        ((PostsFragment) home).scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.await(() -> home.posts.size() == 3);
    }

    @Test
    public void aRowMadeForAPostWithoutSummaryLikesThatPost() throws Exception {
        annsThreePosts();
        // Posted last, this summary-less post is the newest, so it is adapter position 0.
        final Post bare = Reply.post(null, "KRW", 4000);

        final MainActivity activity = startMain();
        final TabHomeFragment home = home(activity, 2);
        final ListView list = home.getListView();
        // The second post's row, bound again to the first post, which has no summary.
        final View row = home.adapter.getView(0, home.adapter.getView(1, null, list), list);
        row.findViewById(R.id.like).performClick();
        TestServer.await(() -> fetch(bare.getUuid()).isLiked());
    }

    @Test
    public void thePopularGridPagesRefreshesAndOpensPostsAndOwners() throws Exception {
        final Post third = annsThreePosts();

        final MainActivity activity = startMain();
        final PostsV2Fragment popular = popular(activity, 2);
        // The view made again shows each post once, and its footer.
        detach(activity, popular, true);
        detach(activity, popular, false);
        // layOut is applied so the grid has view holders to look up.
        final RecyclerView grid = layOut(popular.getView().findViewById(android.R.id.list));
        // Two posts and the footer.
        assertEquals(3, grid.getAdapter().getItemCount());
        final PostsV2Adapter.ViewHolder cell = (PostsV2Adapter.ViewHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals("third", cell.summary.getText().toString());
        assertEquals("Ann Lee", cell.name.getText().toString());
        // Likes and comments each have a mark of their own colour.
        assertNotEquals(((GradientDrawable) cell.likes.getCompoundDrawables()[0]).getColor().getDefaultColor(), ((GradientDrawable) cell.comments.getCompoundDrawables()[0]).getColor().getDefaultColor());

        // The laid-out grid shows its last cell; once the scroll stops the next page comes.
        popular.scrollListener.onScrollStateChanged(grid, RecyclerView.SCROLL_STATE_IDLE);
        // The idle scroll on the laid-out grid fetches the second page, making three posts.
        TestServer.await(() -> popular.posts.size() == 3);

        // A swipe down reloads from the first page, with the newest post on top.
        Reply.post("fourth", "KRW", 4000);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) popular.getView().findViewById(R.id.m_swipeRefreshLayout);
        // The test sets the spinner on itself and calls onRefresh directly, then waits for it to
        // stop.
        swipe.setRefreshing(true);
        popular.onRefresh();
        TestServer.await(() -> !swipe.isRefreshing());
        // A refresh starts again from the first page, so the fourth post is on top.
        assertEquals("fourth", popular.posts.get(0).getSummary());
        // Only the two posts of the first page remain, so the pages loaded before are dropped.
        assertEquals(2, popular.posts.size());

        // A failed refresh stops the spinner too.
        server.server().stop();
        // Even with the server down, the refresh ends with the spinner stopped.
        swipe.setRefreshing(true);
        popular.onRefresh();
        TestServer.await(() -> !swipe.isRefreshing());

        // After the refresh the list is fourth, third, so position 1 opens the third post.
        layOut(grid).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(third, awaitTop(activity, PostFragment.class).post);
        activity.onBackPressed();
        // The grid is looked up again from the tab now on top after going back.
        final RecyclerView shown = layOut(awaitTop(activity, TabPopularFragment.class).getView().findViewById(android.R.id.list));
        ((PostsV2Adapter.ViewHolder) shown.findViewHolderForAdapterPosition(0)).profile.performClick();
        assertEquals("ann", awaitTop(activity, ProfileFragment.class).user.getUsername());
    }
}
