package android.support.v8.renderscript;

/**
 * Stand-in for the RenderScript support library's Type: an element kind with one or two
 * dimensions, no faces and no mipmaps.
 */
public class Type extends BaseObj
{
    private final Element element;
    private final int x;
    private final int y;

    Type(Element element, int x, int y)
    {
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public Element getElement()
    {
        return element;
    }

    public int getCount()
    {
        return x * Math.max(y, 1);
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getZ()
    {
        return 0;
    }

    public boolean hasFaces()
    {
        return false;
    }

    public boolean hasMipmaps()
    {
        return false;
    }
}
