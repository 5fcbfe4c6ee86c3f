package com.melrerel.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.melrerel.commons.dialog.ProgressDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AsyncProcessTest {
    @Test
    public void progressDialogShowsWhileTheProcessRunsAndCloses() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final CountDownLatch release = new CountDownLatch(1);
        final String[] result = new String[1];

        new AsyncProcess<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return params[0] + " done";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                result[0] = s;
            }
        }.executeWithProgress(activity.getSupportFragmentManager(), 0, "upload");
        shadowOf(Looper.getMainLooper()).idle();

        ProgressDialogFragment dialog = (ProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG");
        assertEquals("Processing…", ((TextView) dialog.getView().findViewById(R.id.dialog_message)).getText().toString());

        release.countDown();
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("upload done", result[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG"));
    }
}
