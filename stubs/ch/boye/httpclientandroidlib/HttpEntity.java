package ch.boye.httpclientandroidlib;

/**
 * Stand-in for httpclientandroidlib's HttpEntity (an Android repackaging of Apache HttpClient, not
 * served by any registry): the served Apache HttpCore entity under the name the app imports.
 */
public interface HttpEntity extends org.apache.http.HttpEntity
{
}
