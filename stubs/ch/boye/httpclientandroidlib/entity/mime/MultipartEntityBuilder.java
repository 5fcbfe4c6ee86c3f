/*
 * Hands each call to Apache httpmime's builder; build wraps httpmime's entity so it has this
 * package's HttpEntity type, and the wrapper passes every entity call on to it.
 */
package ch.boye.httpclientandroidlib.entity.mime;

import ch.boye.httpclientandroidlib.HttpEntity;

import org.apache.http.entity.HttpEntityWrapper;

import java.io.File;

/**
 * Stand-in for httpclientandroidlib's MultipartEntityBuilder: the members the app calls, handed on
 * to the served Apache httpmime builder, which writes the multipart/form-data body.
 */
public final class MultipartEntityBuilder
{
    private final org.apache.http.entity.mime.MultipartEntityBuilder builder =
            org.apache.http.entity.mime.MultipartEntityBuilder.create();

    public static MultipartEntityBuilder create()
    {
        return new MultipartEntityBuilder();
    }

    public MultipartEntityBuilder setMode(HttpMultipartMode mode)
    {
        builder.setMode(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()));
        return this;
    }

    public MultipartEntityBuilder addBinaryBody(String name, File file)
    {
        builder.addBinaryBody(name, file);
        return this;
    }

    public MultipartEntityBuilder addTextBody(String name, String text)
    {
        builder.addTextBody(name, text);
        return this;
    }

    public HttpEntity build()
    {
        return new Entity(builder.build());
    }

    private static final class Entity extends HttpEntityWrapper implements HttpEntity
    {
        Entity(org.apache.http.HttpEntity entity)
        {
            super(entity);
        }
    }
}
