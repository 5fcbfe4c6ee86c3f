package android.support.v8.renderscript;

/**
 * Stand-in for the RenderScript support library's Element: the kind of one cell of an allocation,
 * of the kinds the scripts ask for.
 */
public class Element extends BaseObj
{
    final String kind;

    private Element(String kind)
    {
        this.kind = kind;
    }

    /**
     * Each call makes a new Element, while the library caches one per RenderScript.
     */
    public static Element U8(RenderScript renderScript)
    {
        return new Element("U8");
    }

    /** Four unsigned bytes a cell, as an ARGB_8888 bitmap holds them. */
    public static Element U8_4(RenderScript renderScript)
    {
        return new Element("U8_4");
    }

    public static Element I32(RenderScript renderScript)
    {
        return new Element("I32");
    }

    public static Element ALLOCATION(RenderScript renderScript)
    {
        return new Element("ALLOCATION");
    }

    public boolean isCompatible(Element element)
    {
        return kind.equals(element.kind);
    }
}
