/*
 * Each Reply is both the success and the error listener for one Volley call. A test passes it
 * twice to a Requests method and then blocks in await or awaitError. The static helpers build on
 * one another: startApp resets the singletons, signUp keeps a session, image writes a PNG, and
 * post uploads that image into a new post.
 */
package com.melrerel.surprice.spirit.request;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.model.Models;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.DataManager;
import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.data.User;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/**
 * The listener pair of one app request, keeping its answer; await runs the main looper until the
 * answer is in.
 */
public final class Reply<T> implements Response.Listener<T>, Response.ErrorListener {
    /**
     * Either callback sets this flag, and the await methods wait on it rather than on the
     * response, since a success may carry null.
     */
    private boolean done;
    private T response;
    private VolleyError error;

    @Override
    public void onResponse(T response) {
        this.response = response;
        done = true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.error = error;
        done = true;
    }

    public T await() throws Exception {
        TestServer.await(() -> done);
        // Wrapping the error fails the test with the Volley cause attached.
        if (error != null) throw new AssertionError(error);
        return response;
    }

    public VolleyError awaitError() throws Exception {
        TestServer.await(() -> done);
        // A success here fails the test, because error stays null.
        assertNotNull("an error", error);
        return error;
    }

    /** Sets the app up as Application does, with no one signed in and empty caches. */
    public static Context startApp() {
        final Context context = RuntimeEnvironment.getApplication();
        RequestManager.getInstance().init(context);
        DataManager.getInstance().init(context);
        // clear also deletes the saved user file, as UserManagerTest checks, so no earlier sign-in
        // survives.
        UserManager.getInstance().clear(context);
        Models.clearAll();
        Models.resetAll();
        return context;
    }

    /** Signs a new member up through the app and keeps the session as the sign-up screen does. */
    public static User signUp(String email, String firstName) throws Exception {
        final Reply<User> reply = new Reply<>();
        Requests.signUp(email, "secret", firstName, "Lee", null, reply, reply);
        final User user = reply.await();
        // The session is kept only in memory, so a test that restarts the app must call
        // UserManager.save itself.
        UserManager.getInstance().setAccessToken(user.getAccessToken()).setUser(user);
        return user;
    }

    /** A small PNG, as the camera or the gallery would give. */
    public static File image(String name) throws Exception {
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The image is 8 by 6 pixels, a 4:3 ratio that the compose test checks for.
        final BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xFF0000);
        // ImageIO replaces any file with the same name, which lets a test turn a broken file into
        // a valid image.
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Uploads a photo and posts it with one price on it, as the upload task does. */
    public static Post post(String summary, String currency, double value) throws Exception {
        final Reply<Photo> upload = new Reply<>();
        Requests.uploadPhoto(image("photo.png"), upload, upload);
        final Photo photo = upload.await();

        final Price price = new Price();
        price.setCountryCode("KR");
        price.setCurrencyCode(currency);
        price.setDecorationCode("GRAY");
        price.setValue(value);
        price.setPointerPosX(0.5f);
        price.setBarPosY(0.5f);
        // Pointer and bar positions are ratios of the photo's size, so 0.5 is the middle.
        photo.setPricesList(new ArrayList<>(Arrays.asList(price)));

        final Reply<Post> created = new Reply<>();
        Requests.createPost(summary, summary + " !!(uuid://" + photo.getUuid() + ")", Arrays.asList(photo), created, created);
        return created.await();
    }
}
