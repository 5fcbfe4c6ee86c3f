/*
 * Keeps one shared registry of filters, looked up by name in a map and kept in registration order
 * in a list for display. initFilters must run before the registry is used. It rebuilds both
 * collections, registering the pass-through NORMAL filter first and then sixteen asset-driven
 * filters configured from parallel arrays. getFilter falls back to NORMAL when a name is unknown.
 */
package com.melrerel.surprice.creation.filter;

import com.melrerel.surprice.creation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterManager
{
    /**
     * Created when the class loads, but it stays empty until initFilters is called.
     */
    private static final FilterManager instance = new FilterManager();

    public static FilterManager getInstance()
    {
        return instance;
    }

    /**
     * Null until initFilters runs, so before then getFilter returns null for every name.
     */
    private Filter defaultFilter;

    private List<Filter> filterList = new ArrayList<>();

    private Map<String, Filter> filterMap = new HashMap<>();

    private void register(final Filter filter)
    {
        final String name = filter.getName();

        // A name that is already present is ignored, so the first filter under a name wins and
        // neither collection gains a duplicate.
        if (!filterMap.containsKey(name))
        {
            filterMap.put(name, filter);
            filterList.add(filter);
        }
    }

    public final Filter getFilter(final String name)
    {
        final Filter filter = filterMap.get(name);

        // Unknown or null names fall back to the NORMAL filter, so getFilter("NOPE") returns the
        // NormalFilter instance.
        return (filter != null) ? filter : defaultFilter;
    }

    public final void initFilters()
    {
        // Clearing first lets a repeat call install fresh filter objects. Without it, the
        // duplicate-name check in register would keep the old ones.
        filterMap.clear();
        filterList.clear();

        defaultFilter = new NormalFilter();
        register(defaultFilter);

        // Index i in this array and in each array below describes one filter. Only index 0 is a
        // Standard1Filter; the other fifteen are separate Standard3Filter objects that differ only
        // in the settings assigned in the loop.
        final StandardFilter filters[] = new StandardFilter[]{
                new Standard1Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
        };

        final String names[] = new String[]{
                "AIN II", "TIAGO", "LINCOLN", "MNAJDRA", "TRIREME", "GENTIANA", "EESTI", "MONTE",
                "MARIANNE", "BEATRIX", "KRIVAN", "STORK", "HENRI", "SHARON", "MOUFLON", "FRANCIS",
        };

        final int iconRes[] = new int[]{
                R.drawable.cre_filter_ain_ii, R.drawable.cre_filter_tiago, R.drawable.cre_filter_lincoln,
                R.drawable.cre_filter_mnajdra, R.drawable.cre_filter_trireme, R.drawable.cre_filter_gentiana,
                R.drawable.cre_filter_eesti, R.drawable.cre_filter_monte,
                R.drawable.cre_filter_marianne, R.drawable.cre_filter_beatrix, R.drawable.cre_filter_krivan, R.drawable.cre_filter_stork,
                R.drawable.cre_filter_henri, R.drawable.cre_filter_sharon, R.drawable.cre_filter_mouflon, R.drawable.cre_filter_francis
        };

        final int labelRes[] = new int[]{
                R.string.cre_filter_ain_ii, R.string.cre_filter_tiago, R.string.cre_filter_lincoln,
                R.string.cre_filter_mnajdra, R.string.cre_filter_trireme,
                R.string.cre_filter_gentiana, R.string.cre_filter_eesti,
                R.string.cre_filter_monte, R.string.cre_filter_marianne, R.string.cre_filter_beatrix, R.string.cre_filter_krivan, R.string.cre_filter_stork,
                R.string.cre_filter_henri, R.string.cre_filter_sharon, R.string.cre_filter_mouflon, R.string.cre_filter_francis
        };

        final String textureFiles[] = new String[]{
                "filters/texture_vignetting.jpg", "filters/texture_normal.png",
                "filters/texture_normal.png", "filters/texture_dirty.jpg",
                "filters/texture_normal.png", "filters/texture_normal.png",
                "filters/texture_vignetting.jpg", "filters/texture_vignetting.jpg",
                "filters/texture_normal.png", "filters/texture_normal.png",
                "filters/texture_normal.png", "filters/texture_vignetting.jpg",
                "filters/texture_vignetting.jpg", "filters/texture_normal.png",
                "filters/texture_normal.png", "filters/texture_vignetting.jpg",
        };

        final String overlayFiles[] = new String[]{
                "filters/bm_overlay.dat", "filters/bm_overlay.dat", "filters/bm_overlay.dat", "filters/bm_overlay.dat",
                "filters/bm_overlay.dat", "filters/bm_overlay.dat", "filters/bm_overlay.dat", "filters/bm_overlay.dat",
                "filters/bm_overlay.dat", "filters/bm_overlay.dat", "filters/bm_overlay.dat", "filters/bm_overlay.dat",
                "filters/bm_overlay.dat", "filters/bm_overlay.dat", "filters/bm_overlay.dat", "filters/bm_overlay.dat",
        };

        // Index 0's map is read once by Standard1Filter as a palette stream. The others are
        // decoded as bitmaps by Standard3Filter on every apply.
        final String colorMapFiles[] = new String[]{
                "filters/cm_ain_ii.dat",
                "filters/cm3_tiago.jpg",
                "filters/cm3_lincoln.jpg",
                "filters/cm3_mnajdra.png",
                "filters/cm3_trireme.jpg",
                "filters/cm3_gentiana.jpg",
                "filters/cm3_eesti.jpg",
                "filters/cm3_monte.jpg",
                "filters/cm3_marianne.jpg",
                "filters/cm3_beatrix.jpg",
                "filters/cm3_krivan.jpg",
                "filters/cm3_stork.jpg",
                "filters/cm3_henri.jpg",
                "filters/cm3_sharon.jpg",
                "filters/cm3_mouflon.jpg",
                "filters/cm3_francis.jpg",
        };

        // The loop bound comes from labelRes, so every array needs at least as many entries; all
        // seven hold sixteen. For example, i = 1 yields a Standard3Filter named TIAGO with
        // cm3_tiago.jpg as its color map.
        for (int i = 0; i < labelRes.length; ++i)
        {
            final StandardFilter filter = filters[i];

            filter.setName(names[i]);
            filter.setIconResId(iconRes[i]);
            filter.setLabelResId(labelRes[i]);
            filter.setTextureFile(textureFiles[i]);
            filter.setOverlayFile(overlayFiles[i]);
            filter.setColorMapFile(colorMapFiles[i]);

            register(filter);
        }
    }

    /**
     * This is the manager's own list, so changes made through it are seen by later callers, while
     * filterMap stays as it was.
     */
    public final List<Filter> getFilters()
    {
        return filterList;
    }
}
