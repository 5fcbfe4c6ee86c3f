package android.support.v8.renderscript;

/**
 * Stand-in for the RenderScript support library's Script. It runs no bitcode: forEach calls the
 * script class's root, its kernel written in Java, once for every cell, in the calling thread.
 * The globals stay with the script class, which keeps them in its fields as it sets them.
 */
public class Script extends BaseObj
{
    public static final class LaunchOptions
    {
    }

    /**
     * Both setVar overloads ignore their arguments here; in RenderScript they set the script
     * global at that index.
     */
    public void setVar(int index, int value)
    {
    }

    public void setVar(int index, BaseObj value)
    {
    }

    protected void forEach(int slot, Allocation in, Allocation out, FieldPacker userData, LaunchOptions options)
    {
        final int width = in.getType().getX();

        for (int i = 0; i < in.colours.length; ++i)
        {
            out.colours[i] = root(in.colours[i], i % width, i / width);
        }
    }

    /**
     * The root kernel for one cell: an ARGB colour in, one out. The script class supplies it.
     */
    protected int root(int in, int x, int y)
    {
        throw new RSRuntimeException("No kernel: this script has no root written in Java");
    }
}
