package ch.boye.httpclientandroidlib.entity.mime;

/**
 * Stand-in for httpclientandroidlib's HttpMultipartMode: the mode the app uses, handed on to the
 * served Apache httpmime mode of the same name.
 */
public enum HttpMultipartMode
{
    /**
     * The only constant here; the real enum also has STRICT.
     */
    BROWSER_COMPATIBLE
}
