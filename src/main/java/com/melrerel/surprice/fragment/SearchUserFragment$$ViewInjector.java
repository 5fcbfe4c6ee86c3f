/*
 * Finds the fragment's views in the given source and stores them in its fields, then nulls them
 * again on reset. Required lookups fail with the given field description when the view is missing;
 * optional lookups leave the field null instead.
 */
package com.melrerel.surprice.fragment;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class SearchUserFragment$$ViewInjector
{
    public static void inject(Finder finder, final SearchUserFragment target, Object source)
    {
        target.queryEdit = (EditText) finder.findRequiredView(source, 2131558683, "field 'm_query'");
        target.listView = (ListView) finder.findRequiredView(source, android.R.id.list, "field 'm_listView'");
        target.statusText = (TextView) finder.findOptionalView(source, 2131558685);
        target.progressView = finder.findOptionalView(source, 2131558593);
        target.emptyView = finder.findOptionalView(source, 2131558684);
    }

    /**
     * ButterKnife.reset in SearchUserFragment.onDestroyView reaches this method, so the fragment
     * keeps no views once its view is gone.
     */
    public static void reset(SearchUserFragment target)
    {
        target.queryEdit = null;
        target.listView = null;
        target.statusText = null;
        target.progressView = null;
        target.emptyView = null;
    }
}
