package android.support.v8.renderscript;

import android.content.res.Resources;

/**
 * Stand-in for the RenderScript support library's ScriptC: a script whose bitcode would come
 * from a raw resource. No bitcode runs here, so the resource is not read; the script class's
 * Java root is the kernel. The rs* helpers read allocations as the RenderScript runtime's
 * functions of those names do, for those kernels.
 */
public class ScriptC extends Script
{
    /**
     * Ignores its arguments; the real ScriptC creates the script from that resource in the given
     * context.
     */
    protected ScriptC(RenderScript renderScript, Resources resources, int resourceId)
    {
    }

    /** One byte of a U8 allocation, 0..255. */
    protected static int rsGetElementAt_uchar(Allocation allocation, int x)
    {
        return allocation.bytes[x] & 0xff;
    }

    /** One cell of a two-dimensional U8_4 allocation, as an ARGB colour. */
    protected static int rsGetElementAt_uchar4(Allocation allocation, int x, int y)
    {
        return allocation.colours[y * allocation.getType().getX() + x];
    }

    protected static int rsAllocationGetDimX(Allocation allocation)
    {
        return allocation.getType().getX();
    }
}
