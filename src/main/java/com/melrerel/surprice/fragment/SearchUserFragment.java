/*
 * A user search screen. Typing in the query field drops old results and shows a status line
 * echoing the query. The keyboard search action or a tap on that status line runs onSearch, which
 * sends the query through Requests.searchUsers. The reply fills users, which the inline adapter
 * reads directly, and an error brings the status line back as a retry target. Results survive
 * re-creation through the instance state bundle, and a row tap hands the user to the host through
 * BaseFragment.openUser.
 */
package com.melrerel.surprice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrerel.commons.SimpleTextWatcher;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.KeyboardUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.surprice.R;
import com.melrerel.surprice.adapter.UsersAdapter;
import com.melrerel.surprice.fragment.base.BaseFragment;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.data.Users;
import com.melrerel.surprice.spirit.request.Requests;

import java.util.ArrayList;

public final class SearchUserFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {
    // Bound by SearchUserFragment$$ViewInjector through ButterKnife.
    ListView         listView;
    View             emptyView;
    View             progressView;
    EditText         queryEdit;
    TextView         statusText;
    /**
     * Null means there are no results to show, and the adapter then reports zero rows. It is set
     * from a search reply, cleared on every text change, and restored from saved state.
     */
    ArrayList<User> users;
    
    /**
     * The adapter reads users directly rather than holding a copy, so every assignment to users
     * must be followed by notifyDataSetChanged.
     */
    BaseAdapter adapter = new UsersAdapter()
    {
        @Override
        public int getCount()
        {
            return users == null ? 0 : users.size();
        }
        
        @Override
        public Object getItem(final int position)
        {
            return users == null ? null : users.get(position);
        }
        
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            // Rows are built by UsersAdapter's bindUserView with the host activity's inflater, so
            // this needs the fragment to be attached.
            return bindUserView(getActivity(), getActivity().getLayoutInflater(), position, convertView, parent);
        }
    };
    
    /**
     * The framework re-creates fragments through a public no-argument constructor; other code
     * should go through newInstance.
     */
    @Deprecated public SearchUserFragment() {}
    
    public static Fragment newInstance()
    {
        return new SearchUserFragment();
    }
    
    /**
     * Tab reselection and deselection leave this screen unchanged.
     */
    @Override
    public final void onReselected()
    {
    }
    
    @Override
    public final void onDeselected()
    {
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        return inflater
                .inflate(R.layout.fragment_search_user, container, false);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Views are released only after the superclass has run, and the soft keyboard the query
        // field may have opened is hidden.
        ButterKnife.reset(SearchUserFragment.this);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id)
    {
        // List positions match indexes in users because the extra views are added as footers,
        // after the items; a tap on a footer opens nobody.
        if (users != null && position < users.size()) openUser(users.get(position));
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving the list lets onViewStateRestored show the same results without a new request;
        // null is stored when nothing has been found yet.
        outState.putParcelableArrayList("KEY_USERS_LIST", users);
    }
    
    /**
     * Reached by name through ListenerUtils.setClickHandler on statusText, and directly from the
     * keyboard search action; renaming it breaks the status tap.
     */
    @CalledByReflection
    public final void onSearch(final View view)
    {
        String query = TextViewUtils.getText(getView(), R.id.m_query).toString();
        // A leading '@' is not part of the searched name.
        query = query.replaceFirst("^@", "");

        // An input of just "@" becomes empty and sends no request, so the views stay as they are.
        if (!TextUtils.isEmpty(query))
        {
            // The query stays fixed until the reply or the error listener enables the field again.
            queryEdit.setEnabled(false);
            statusText.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            Requests.searchUsers(query, new Response.Listener<Users>()
            {
                @Override
                public void onResponse(final Users response)
                {
                    // The reply can arrive after the view is gone, so views are touched only when
                    // FragmentUtils.isUnavailable reports the fragment usable.
                    if (!FragmentUtils.isUnavailable(SearchUserFragment.this))
                    {
                        users = response.getUsers();
                        adapter.notifyDataSetChanged();
                        queryEdit.setEnabled(true);
                        statusText.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        // A reply with zero users shows the empty view instead of a blank list.
                        emptyView.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if (!FragmentUtils.isUnavailable(SearchUserFragment.this))
                    {
                        queryEdit.setEnabled(true);
                        // The status line shows again on failure, and tapping it retries onSearch.
                        statusText.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    
    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // Views must be bound before the listeners below use queryEdit, listView and statusText.
        ButterKnife.inject(SearchUserFragment.this, view);
        
        queryEdit.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each edit echoes the typed text in the status line, which hides when the text is
                // empty. It also hides the empty view and drops old results, so the list never
                // shows users for a different query.
                TextViewUtils.setFormattedText(statusText, R.string.search_user_status, s);
                statusText.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                users = null;
                adapter.notifyDataSetChanged();
            }
        });
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action is consumed; returning false lets other actions take
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    onSearch(queryEdit);
                    return true;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        View header = getActivity().getLayoutInflater()
                .inflate(R.layout.list_footer_search_1, listView, false);
        listView.addFooterView(header);

        View footer = getActivity().getLayoutInflater()
                .inflate(R.layout.list_footer_search_2, listView, false);
        listView.addFooterView(footer);

        ButterKnife.inject(this, view);
        // A tap on the status line runs onSearch, as does a tap during the retry state after an
        // error.
        ListenerUtils.setClickHandler(statusText, this, "onSearch");
    }

    @Override
    public final void onViewStateRestored(final Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null)
        {
            // The class loader lets the bundle unmarshal the parcelable User objects.
            savedInstanceState.setClassLoader(getActivity().getClassLoader());
            users = savedInstanceState.getParcelableArrayList("KEY_USERS_LIST");
        }
        // With results on hand, whether restored or kept, the status prompt stays hidden.
        if (users != null)
        {
            statusText.setVisibility(View.GONE);
        }
    }
}
