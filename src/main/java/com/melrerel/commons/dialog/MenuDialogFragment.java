/*
 * Shows a menu resource as a tappable list inside a dialog and reports the id of the chosen item.
 * show packs the resource id into the fragment arguments, onCreate reads it back, and
 * onViewCreated builds an empty Menu, inflates the resource into it and binds a MenuAdapter that
 * reads titles straight from that menu. A click takes the item id, dismisses the dialog and later
 * hands the id to a Callback found through CallbackUtils. The menu and adapter exist only between
 * onViewCreated and onDestroy.
 */
package com.melrerel.commons.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.lang.reflect.Constructor;

import com.melrerel.commons.R;
import com.melrerel.commons.utils.CallbackUtils;

public final class MenuDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener
{
    public interface Callback
    {
        void onMenuItemSelected(int itemId);
    }

    /**
     * Count and items come from the owning fragment's menu, not from an internal list, so the
     * adapter shows whatever the menu holds when the list asks; each row uses row_menu with the
     * title in android.R.id.text1.
     */
    private static class MenuAdapter extends ArrayAdapter<Object>
    {
        final MenuDialogFragment fragment;

        public MenuAdapter(MenuDialogFragment fragment, Context context)
        {
            super(context, R.layout.row_menu, android.R.id.text1);

            this.fragment = fragment;
        }

        @Override
        public int getCount()
        {
            // A null menu, whether none could be created or onDestroy has cleared it, yields an
            // empty list instead of an exception.
            return (fragment.menu == null) ? 0 : fragment.menu.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the item's title, which ArrayAdapter writes into text1; position 2 gives the
            // third menu item's title.
            return (fragment.menu == null) ? null : fragment.menu.getItem(position).getTitle();
        }
    }

    private Menu menu;

    private int menuResId;

    private MenuAdapter adapter;

    @Deprecated
    public MenuDialogFragment()
    {
    }

    /**
     * Returns an empty Menu to inflate into, or null when none can be made. On HONEYCOMB and later
     * a PopupMenu is built only to borrow its Menu.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Menu createMenu(Context context)
    {
        Menu menu = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            menu = new PopupMenu(context, null).getMenu();
        else
        {
            // Older platforms have no PopupMenu; build the menu reflectively.
            try
            {
                Class<?> clazz = Class.forName("android.support.v7.view.menu.MenuBuilder");
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                menu = (Menu) constructor.newInstance(context);
            }
            catch (Exception e)
            {
                // If the support MenuBuilder class is absent or its constructor fails, the
                // platform's internal MenuBuilder is tried with the same Context constructor; if
                // that also fails, menu stays null.
                try
                {
                    Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
                    Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                    menu = (Menu) constructor.newInstance(context);
                }
                catch (Exception e2)
                {
                }
            }
        }

        return menu;
    }

    /**
     * Stores menuResId in the arguments so the value survives re-creation of the fragment, then
     * shows the dialog under the tag MENU_DIALOG.
     */
    public static MenuDialogFragment show(FragmentManager fm, int menuResId)
    {
        MenuDialogFragment fragment = new MenuDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_MENU_RES_ID", menuResId);

        fragment.setArguments(bundle);
        fragment.show(fm, "MENU_DIALOG");

        return fragment;
    }

    @Override
    protected final int getContentLayoutId()
    {
        return R.layout.inc_menu_dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read here so it is set before onViewCreated inflates the menu.
        menuResId = getArguments().getInt("KEY_MENU_RES_ID");
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // With both cleared, MenuAdapter.getCount reports zero if the list asks again after
        // destroy.
        menu = null;
        adapter = null;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The id is captured before dismissing so the posted Runnable does not need menu, which
        // onDestroy later sets to null.
        final int itemId = menu.getItem(position).getItemId();
        dismiss();

        // Posting runs the callback on a later pass of this thread's looper, after dismiss
        // has returned.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // When no Callback is found, the selection is dropped without effect.
                Callback callback = CallbackUtils.findCallback(MenuDialogFragment.this, Callback.class);
                if (callback != null)
                    callback.onMenuItemSelected(itemId);
            }
        });
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);

        v.findViewById(R.id.dialog_title_container).setVisibility(View.GONE);
        v.findViewById(R.id.dialog_title_border).setVisibility(View.GONE);

        setButtonsVisible(false);

        final FragmentActivity activity = getActivity();

        ListView listView = (ListView) v.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        // When createMenu returns null nothing is inflated and the adapter shows an empty list.
        menu = createMenu(activity);
        if (menu != null)
            new MenuInflater(activity).inflate(menuResId, menu);

        adapter = new MenuAdapter(this, activity);

        listView.setAdapter(adapter);
    }
}
