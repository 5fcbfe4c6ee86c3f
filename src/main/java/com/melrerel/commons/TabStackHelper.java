/*
 * Keeps one fragment at a time in R.id.fragment_container, per selected tab, plus a back stack of
 * Items, each recording a class name, an argument copy and the saved state of a fragment that was
 * replaced so it can be rebuilt later. Tab selection, replaceWithFragment and popBackStack all end
 * in switchFragment, which commits the replace and updates currentFragment. The adapter supplies
 * root fragments and hears about tab changes and visibility. saveState and restoreState persist
 * every field except currentFragment, which showCurrentFragment finds again in the container.
 * After release the fields are null, so no other method should be called.
 */
package com.melrerel.commons;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melrerel.commons.utils.BundleUtils;

import java.util.Iterator;
import java.util.LinkedList;

public final class TabStackHelper
{
	private FragmentActivity activity;
	/**
	 * Set only when the activity implements TabStackAdapter; every path that reaches the adapter
	 * assumes it is set.
	 */
	private TabStackAdapter adapter;

	private int currentTab = -1; // id of the currently selected tab, -1 if none

	/**
	 * Describes the fragment now shown; it is pushed onto backStack when that fragment is replaced
	 * with back-stacking.
	 */
	private Item currentItem;
	private Fragment currentFragment;

	/**
	 * Newest first, since items are added with addFirst; several items may belong to the same tab.
	 */
	private LinkedList<Item> backStack = new LinkedList<>();

	public TabStackHelper(FragmentActivity activity)
	{
		this.activity = activity;

		if (this.activity instanceof TabStackAdapter)
			this.adapter = (TabStackAdapter) this.activity;
	}

	/**
	 * With no tab selected, control passes to onRootBackPressed; otherwise the current fragment is
	 * shown, first being looked up in the container when currentFragment is null, as it is after
	 * restoreState.
	 */
	public final void showCurrentFragment()
	{
		if (currentTab == -1)
		{
			adapter.onRootBackPressed();
		}
		else
		{
			if (currentFragment != null)
			{
				adapter.setFragmentVisibility(currentFragment, true);
			}
			else
			{
				FragmentManager fm = activity.getSupportFragmentManager();
				// Pending commits must be applied before findFragmentById, or the lookup can miss
				// a fragment whose replace was only queued.
				fm.executePendingTransactions();

				adapter.getTabCount();

				// fragment container view id
				currentFragment = fm.findFragmentById(R.id.fragment_container);

				adapter.setFragmentVisibility(currentFragment, true);
			}
		}
	}

	/**
	 * Switching to a new tab rebuilds that tab's newest stacked Item, or asks the adapter for the
	 * tab's root fragment if none exists; either way the outgoing item is pushed so it can be
	 * returned to.
	 */
	public final void selectTab(int tab)
	{
		if (currentTab == -1 || currentTab != tab)
		{
			int prev = this.currentTab;
			this.currentTab = tab;

			FragmentManager fm = activity.getSupportFragmentManager();
			fm.executePendingTransactions();

			// if item exists for the tab, then use it
			Item item = removeItemForTab(tab, false);

			boolean backStacked = false;

			if (item != null)
			{
				switchToItem(fm, item, true);
				backStacked = true;
			}

			if (!backStacked)
			{
				// instantiate fragment from adapter
				Fragment fragment = adapter.getFragment(tab);

				if (fragment != null)
					replaceWithFragment(fragment);
			}

			adapter.onTabChanged(prev, currentTab);
		}
		else
		{
			// Reselecting the same tab drops all of its stacked items and shows the oldest one;
			// only if none were stacked does a TabFragmentListener fragment get onReselected.
			if (!restoreTab(tab) && currentFragment instanceof TabFragmentListener)
				((TabFragmentListener) currentFragment).onReselected();
		}
	}

	/**
	 * Like selectTab but fixed to R.id.tab_home, and on a switch it goes back to that tab's oldest
	 * stacked item without pushing the outgoing fragment, using the adapter's root fragment only
	 * when nothing is stacked.
	 */
	public final void selectFixedTab()
	{
		int fixedTab = R.id.tab_home;

		if (currentTab == -1 || currentTab != fixedTab)
		{
			int prev = this.currentTab;
			this.currentTab = fixedTab;

			if (!restoreTab(fixedTab))
			{
				Fragment fragment = adapter.getFragment(fixedTab);

				if (fragment != null)
					replaceWithFragment(fragment);
			}

			adapter.onTabChanged(prev, currentTab);
		}
		else
		{
			if (!restoreTab(fixedTab) && currentFragment instanceof TabFragmentListener)
				((TabFragmentListener) currentFragment).onReselected();
		}
	}

	/**
	 * Pushes the current fragment with its saved state, then records the new one as currentItem,
	 * stamped with currentTab, so a tab must already be selected.
	 */
	public final void replaceWithFragment(Fragment fragment)
	{
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.executePendingTransactions();

		// first store the current fragment
		switchFragment(fm, fragment, true);

		// then remember the switched fragment
		currentItem = new Item();
		currentItem.tab = currentTab;
		currentItem.className = fragment.getClass().getName();

		Bundle arguments = fragment.getArguments();

		// The arguments are copied into a new Bundle rather than kept as the fragment's own Bundle
		// object.
		currentItem.arguments = (arguments == null) ? null : new Bundle(arguments);
	}

	// returns true when there was nothing to pop
	public final boolean popBackStack()
	{
		// The newest item of the current tab wins; only if that tab has none is the stack head
		// taken, which may switch tabs. The outgoing fragment is not pushed again.
		boolean popped = false;

		if (!backStack.isEmpty())
		{
			FragmentManager fm = activity.getSupportFragmentManager();
			fm.executePendingTransactions();

			currentItem = removeItemForTab(currentTab, false);

			if (currentItem == null)
				currentItem = backStack.removeFirst();

			// handle notification for tab change
			int prev = currentTab;
			// Example: current tab A has no stacked items and the head belongs to tab B, so
			// currentTab becomes B and onTabChanged(A, B) follows.
			currentTab = currentItem.tab;

			Fragment current = instantiateFragment(currentItem);

			switchFragment(fm, current, false);

			adapter.onTabChanged(prev, currentTab);

			popped = true;
		}

		return !popped;
	}

	public final void release()
	{
		activity = null;
		currentItem = null;
		currentFragment = null;
		backStack = null;
	}

	/**
	 * True when no stacked item belongs to currentTab, even if other tabs still have items.
	 */
	public final boolean isTabStackEmpty()
	{
		boolean empty = true;

		for (Item item : backStack)
		{
			if (item.tab == currentTab)
			{
				empty = false;
				break;
			}
		}

		return empty;
	}

	public final void saveState(Bundle state)
	{
		state.putInt("KEY_CURRENT_TAB", currentTab);
		state.putParcelable("KEY_CURRENT_ITEM", currentItem);
		BundleUtils.putLinkedList(state, "KEY_BACK_STACK", backStack);
	}

	public final void restoreState(Bundle state)
	{
		if (state != null)
		{
			// A missing key yields -1, meaning no tab selected, which showCurrentFragment treats
			// as the root.
			currentTab = state.getInt("KEY_CURRENT_TAB", -1);
			currentItem = state.getParcelable("KEY_CURRENT_ITEM");
			backStack = BundleUtils.getLinkedList(state, "KEY_BACK_STACK");
		}
	}

	/**
	 * Walks newest to oldest. With removeAll false it removes and returns the first match; with
	 * true it removes every match and returns the last one reached, the oldest. Null when the tab
	 * has none.
	 */
	private Item removeItemForTab(int tab, boolean removeAll)
	{
		Item item = null;

		for (Iterator<Item> it = backStack.iterator(); it.hasNext(); )
		{
			Item temp = it.next();

			if (temp.tab == tab)
			{
				it.remove();

				item = temp;

				if (!removeAll)
					break;
			}
		}

		return item;
	}

	/**
	 * backStack true saves the outgoing fragment's state into currentItem and pushes it; false
	 * drops the outgoing fragment after telling a listener onDeselected.
	 */
	private void switchFragment(FragmentManager fm, Fragment fragment, boolean backStack)
	{
		if (backStack)
		{
			if (currentFragment != null)
			{
				// This must happen before the replace, because saveFragmentInstanceState needs the
				// fragment to still be added to the manager.
				currentItem.savedState = fm.saveFragmentInstanceState(currentFragment);

				this.backStack.addFirst(currentItem);
			}
		}
		else
		{
			if (currentFragment instanceof TabFragmentListener)
				((TabFragmentListener) currentFragment).onDeselected();
		}

		adapter.getTabCount();
		currentFragment = fragment;

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, currentFragment); // fragment container view id
		// commit is asynchronous, which is why the public entry points call
		// executePendingTransactions before reading or saving fragment state.
		ft.commit();

		adapter.setFragmentVisibility(currentFragment, true);
	}

	/**
	 * The saved state must be set before the fragment is added, which is why it is applied here,
	 * right after instantiation.
	 */
	private Fragment instantiateFragment(Item item)
	{
		Fragment fragment = Fragment.instantiate(activity, item.className, item.arguments);
		fragment.setInitialSavedState(item.savedState);

		return fragment;
	}

	private void switchToItem(FragmentManager fm, Item item, boolean backStack)
	{
		Fragment fragment = instantiateFragment(item);

		switchFragment(fm, fragment, backStack);

		currentItem = item;
	}

	private boolean restoreTab(int tab)
	{
		boolean restored = false;

		FragmentManager fm = activity.getSupportFragmentManager();
		fm.executePendingTransactions();

		// removeAll true discards the newer items of the tab and keeps the oldest, as traced in
		// removeItemForTab.
		Item item = removeItemForTab(tab, true);

		if (item != null)
		{
			switchToItem(fm, item, false);

			restored = true;
		}

		return restored;
	}

	public interface TabFragmentListener
	{
		void onReselected();
		void onDeselected();
	}

	public interface TabStackAdapter
	{
		Fragment getFragment(int tab);

		void onTabChanged(int tabPrev, int tab);

		void setFragmentVisibility(Fragment fragment, boolean visible);

		int getTabCount();

		void onRootBackPressed();
	}

	/**
	 * Parcelable record of one replaced fragment, enough to rebuild it with Fragment.instantiate.
	 */
	static class Item implements Parcelable
	{
		public static final Creator<Item> CREATOR = new Creator<Item>()
		{
			@Override
			public Item createFromParcel(Parcel source)
			{
				return new Item(source);
			}

			@Override
			public Item[] newArray(int size)
			{
				return new Item[size];
			}
		};

		int tab; // id of the tab

		String className;
		Bundle arguments;

		Fragment.SavedState savedState;

		public Item()
		{
		}

		/**
		 * Fields are read in the same order writeToParcel writes them; changing one order without
		 * the other breaks restoring.
		 */
		public Item(Parcel source)
		{
			this.tab = source.readInt();

			this.className = source.readString();
			this.arguments = source.readBundle();

			this.savedState = source.readParcelable(Fragment.SavedState.class.getClassLoader());
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeInt(tab);

			dest.writeString(className);
			dest.writeBundle(arguments);

			dest.writeParcelable(savedState, 0);
		}
	}
}
