package com.melrerel.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {
    @Test
    public void photoFromUrlIsShownAndTheSpinnerHides() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        try {
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            PhotoFragment fragment = PhotoFragment.newInstanceForUrl(activity.getSupportFragmentManager(),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png");
            shadowOf(Looper.getMainLooper()).idle();
            View progress = fragment.getView().findViewById(R.id.progress);
            assertEquals(View.VISIBLE, progress.getVisibility());

            ImageView image = (ImageView) fragment.getView().findViewById(R.id.image);
            for (long end = System.currentTimeMillis() + 10000; progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals(View.GONE, progress.getVisibility());
            assertNotNull(image.getDrawable());
        } finally {
            server.stop(0);
        }
    }
}
