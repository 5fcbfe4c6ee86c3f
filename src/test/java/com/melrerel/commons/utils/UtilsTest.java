/*
 * Robolectric tests for small commons utilities: toast builders, count formatting, file paths,
 * text and view helpers, display sizes, content-URI resolution, double-tap guarding, the
 * RecentList and ArrayListSet collections, TabStackHelper and AsyncProcess. Most tests call a
 * helper on a set-up Activity and check its result directly. The Gallery provider and the Tabs
 * activity are fixtures that play a media store and a tabbed host.
 */
package com.melrerel.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerel.commons.AsyncProcess;
import com.melrerel.commons.DisplayManager;
import com.melrerel.commons.PreventDoubleTap;
import com.melrerel.commons.R;
import com.melrerel.commons.TabStackHelper;
import com.melrerel.commons.collection.ArrayListSet;
import com.melrerel.commons.collection.RecentList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void toastsCarryTheirTextAboveTheBottom() {
        ToastUtils.makeErrorToast(activity, Toast.LENGTH_LONG, R.string.processing).show();
        Toast toast = ShadowToast.getLatestToast();

        // The error toast carries the string resource's text in its message view and sits at the
        // bottom, 55 dp up.
        assertEquals("Processing…", ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        assertEquals(Gravity.BOTTOM, toast.getGravity());
        assertEquals(DisplayManager.getInstance().dpToPx(activity, 55), toast.getYOffset());
        // The message is a format string with arguments: "%.1f%%" with 12.5 gives "12.5%".
        ToastUtils.makeWarningToastMessage(activity, "%.1f%%", 12.5).show();
        assertEquals("12.5%", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void countsAreGroupedFromOneThousand() {
        // Below 1000 the count is unchanged; larger counts get the locale's grouping separators,
        // as "%,d" gives for 1234567.
        assertEquals("999", StringUtils.formatCount(999));
        assertEquals(String.format("%,d", 1234567), StringUtils.formatCount(1234567));
    }

    @Test
    public void pathsLandInTheirFolders() throws Exception {
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), PathUtils.createCameraImageFile().getParentFile());
        // Camera files are named by an eight-digit, a six-digit and a two-digit group joined by
        // underscores, with a .jpg suffix.
        assertTrue(PathUtils.createCameraImageFile().getName().matches("\\d{8}_\\d{6}_\\d{2}\\.jpg"));
        // createFile puts the file in a subfolder of the external files directory named by the
        // second argument, and creates it on disk.
        File share = PathUtils.createFile(activity, "SHARE", ".jpg");
        assertEquals(new File(activity.getExternalFilesDir(null), "SHARE"), share.getParentFile());
        assertTrue(share.isFile() && share.getName().endsWith(".jpg"));
        // With a null second argument the temp file goes into a "Temp" folder under the internal
        // files directory.
        assertEquals(new File(activity.getFilesDir(), "Temp"), PathUtils.createTempFileInDir(activity, null).getParentFile());
    }

    @Test
    public void textAndViewHelpers() throws Exception {
        TextView text = new TextView(activity);
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        root.addView(text);
        activity.setContentView(root);

        // No view with R.id.dialog_title is in this content, and the call then returns null.
        assertNull(TextViewUtils.setActivityText(activity, R.id.dialog_title, R.string.processing));

        ViewUtils.setViewEnabled(text, false);
        // A disabled view is drawn at 30% opacity.
        assertEquals(0.3f, text.getAlpha(), 0.001f);
        ViewUtils.indicateError(text);
        assertTrue(text.getAnimation() != null);
        // The root is laid out at 40 by 30 first so toFile has a non-empty view to draw into the
        // PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 40, 30);
        File image = new File(activity.getCacheDir(), "view.png");
        ViewUtils.toFile(root, image, Bitmap.CompressFormat.PNG);
        assertTrue(image.length() > 0);
    }

    @Test
    public void displaySizesInPixels() {
        float density = activity.getResources().getDisplayMetrics().density;
        // dpToPx scales by density and truncates, so at density 1.5 the 10.5 dp become 15 px
        // (15.75 cut down).
        assertEquals((int) (10.5f * density), DisplayManager.getInstance().dpToPx(activity, 10.5f));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, DisplayManager.getDisplaySize(activity).x);
    }

    /**
     * A minimal provider: query returns one row whose only value is a DCIM path built from the
     * URI's last segment, so the projection asked for must have a single column; the write methods
     * do nothing.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** As the media store's MediaStore.scanFile, naming the scanned file (arg) by its own path. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void urisResolveToFilePaths() {
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        // A content URI is resolved by querying its provider, a file URI gives its own path, and
        // an http URI gives no file.
        assertEquals("/sdcard/DCIM/42.jpg", com.melrerel.commons.ContentProvider.getFilePath(activity, Uri.parse("content://gallery.test/images/42")));
        assertEquals("/tmp/x.jpg", com.melrerel.commons.ContentProvider.getFilePath(activity, Uri.parse("file:///tmp/x.jpg")));
        assertNull(com.melrerel.commons.ContentProvider.getFile(activity, Uri.parse("http://surprice.test/x.jpg")));
    }

    @Test
    public void secondTapWithinASecondIsRejected() {
        Object key = new Object();
        // The clock is moved on before the first tap and again by a full second before the third;
        // a tap with the same key in between is refused.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(PreventDoubleTap.acceptTap(key));
        assertFalse(PreventDoubleTap.acceptTap(key));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(PreventDoubleTap.acceptTap(key));
    }

    @Test
    public void recentListAndArrayListSetKeepEachElementOnce() {
        // Capacity 3 with newest first: a, b, c give [c, b, a]; adding a again moves it to the
        // front as [a, c, b]; d then pushes out the oldest, b, leaving [d, a, c].
        RecentList<String> recent = new RecentList<>(3);
        for (String s : new String[]{"a", "b", "c", "a", "d"}) recent.add(s);
        assertEquals(Arrays.asList("d", "a", "c"), recent);

        ArrayListSet<String> set = new ArrayListSet<>();
        set.add("x");
        set.add("x");
        // Duplicates are ignored by add, addAll and add(index): the second "x", the "x" and the
        // second "y" in addAll, and the "y" at index 0 change nothing, so the list stays [x, y].
        set.addAll(Arrays.asList("y", "x", "y"));
        set.add(0, "y");
        assertEquals(Arrays.asList("x", "y"), set);
        set.remove("x");
        // After removal the element is gone from both the set view and the list view.
        assertFalse(set.contains("x") || set.indexOf("x") >= 0);
    }

    /** One tab in a container with the helper's fixed id; it records what the helper reports. */
    public static class Tabs extends FragmentActivity implements TabStackHelper.TabStackAdapter {
        /**
         * The helper takes this activity as its TabStackAdapter, so it asks it for fragments and
         * reports visibility here.
         */
        final TabStackHelper helper = new TabStackHelper(this);
        final List<Boolean> visibility = new ArrayList<>();

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            android.widget.FrameLayout container = new android.widget.FrameLayout(this);
            container.setId(R.id.fragment_container);
            setContentView(container);
        }

        @Override
        public Fragment getFragment(int tab) {
            return new Fragment();
        }

        @Override
        public void onTabChanged(int tabPrev, int tab) {
        }

        @Override
        public void setFragmentVisibility(Fragment fragment, boolean visible) {
            visibility.add(visible);
        }

        @Override
        public int getTabCount() {
            return 1;
        }

        @Override
        public void onRootBackPressed() {
            helper.selectTab(1);
        }
    }

    @Test
    public void tabStackShowsTheCurrentFragmentAgainOnRestart() {
        Tabs tabs = Robolectric.setupActivity(Tabs.class);
        tabs.helper.showCurrentFragment();
        tabs.helper.showCurrentFragment();

        // Each call must report the current fragment as visible again, not only the first.
        assertEquals(Arrays.asList(true, true), tabs.visibility);
    }

    @Test
    public void asyncProcessStartedWithoutProgressCompletesAndCancels() throws Exception {
        final List<String> ends = new ArrayList<>();
        AsyncProcess<Void, Void, String> done = new AsyncProcess<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return "done";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                ends.add(result);
            }
        };
        AsyncProcess<Void, Void, String> cancelled = new AsyncProcess<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return "not run";
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                ends.add("cancelled");
            }
        };
        // get() blocks until the background work has finished; idling the looper then runs the
        // posted onPostExecute and the onCancelled of the task cancelled without ever running, in
        // that order.
        done.execute().get();
        cancelled.cancel(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("done", "cancelled"), ends);
    }
}
