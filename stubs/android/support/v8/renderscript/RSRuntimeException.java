package android.support.v8.renderscript;

/**
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, not served by
 * any registry): the unchecked error that the scripts' bindings throw.
 */
public class RSRuntimeException extends RuntimeException
{
    public RSRuntimeException(String message)
    {
        super(message);
    }
}
