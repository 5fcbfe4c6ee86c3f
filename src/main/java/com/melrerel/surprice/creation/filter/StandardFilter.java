/*
 * Base for the asset-driven filters. It stores a name, icon, title and three asset paths that
 * FilterManager assigns after construction, and answers the Filter getters from them.
 */
package com.melrerel.surprice.creation.filter;

public abstract class StandardFilter extends Filter
{

    /**
     * Each field stays 0 or null until FilterManager's setters run, so a filter used before then
     * has a null name.
     */
    protected int iconResId;

    protected int labelResId;

    protected String name;

    protected String overlayFile;

    protected String colorMapFile;

    protected String textureFile;

    @Override
    public final int getIconResId()
    {
        return iconResId;
    }

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    public final int getTitleResId()
    {
        return labelResId;
    }

    /**
     * The setters are package-private, so only code in this package can configure a filter.
     */
    final void setIconResId(final int iconResId)
    {
        this.iconResId = iconResId;
    }

    final void setLabelResId(final int labelResId)
    {
        this.labelResId = labelResId;
    }

    final void setName(final String name)
    {
        this.name = name;
    }

    final void setColorMapFile(final String colorMapFile)
    {
        this.colorMapFile = colorMapFile;
    }

    final void setOverlayFile(final String overlayFile)
    {
        this.overlayFile = overlayFile;
    }

    final void setTextureFile(final String textureFile)
    {
        this.textureFile = textureFile;
    }

}
