package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Stand-in for the RenderScript support library's Allocation: memory for a script, held in Java.
 * A U8 allocation keeps bytes; a U8_4 one keeps ARGB colour ints, one a cell, as a bitmap does.
 */
public class Allocation extends BaseObj
{
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl
    {
        MIPMAP_NONE
    }

    private final Type type;
    final byte[] bytes;
    final int[] colours;

    private Allocation(Type type)
    {
        this.type = type;
        final boolean u8 = "U8".equals(type.getElement().kind);
        bytes = u8 ? new byte[type.getCount()] : null;
        colours = u8 ? null : new int[type.getCount()];
    }

    /**
     * The mipmap control and usage arguments are ignored here, unlike in the library.
     */
    public static Allocation createFromBitmap(RenderScript renderScript, Bitmap bitmap, MipmapControl mipmaps, int usage)
    {
        // Only ARGB_8888 is taken here, while the library also takes ALPHA_8 and RGB_565 bitmaps.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
        {
            throw new RSRuntimeException("Unsupported bitmap config: " + bitmap.getConfig());
        }

        final Allocation allocation = new Allocation(new Type(Element.U8_4(renderScript), bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(allocation.colours, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript renderScript, Type type)
    {
        return new Allocation(type);
    }

    public static Allocation createSized(RenderScript renderScript, Element element, int count)
    {
        return new Allocation(new Type(element, count, 0));
    }

    public Type getType()
    {
        return type;
    }

    public void copyTo(Bitmap bitmap)
    {
        if (colours == null || bitmap.getWidth() != type.getX() || bitmap.getHeight() != type.getY())
        {
            throw new RSRuntimeException("Cannot copy to a bitmap of another size or kind");
        }

        bitmap.setPixels(colours, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    public void copyFromUnchecked(byte[] data)
    {
        System.arraycopy(data, 0, bytes, 0, Math.min(data.length, bytes.length));
    }
}
