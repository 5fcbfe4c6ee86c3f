package android.support.v8.renderscript;

/**
 * Stand-in for the RenderScript support library's BaseObj: an object that can be destroyed.
 */
public class BaseObj
{
    /** The memory is Java's here and goes once nothing holds the object. */
    public void destroy()
    {
    }
}
