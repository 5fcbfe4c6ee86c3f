/*
 * A list that rejects duplicates by keeping a HashSet next to the ArrayList storage: adds enter
 * the set first and reach the list only when new, removals update both, and list order is
 * insertion order.
 */
package com.melrerel.commons.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class ArrayListSet<E> extends ArrayList<E> implements Set<E>
{
	/**
	 * Mirrors the list contents; contains and containsAll read only this set, so the two must
	 * change together.
	 */
	private Set<E> set = new HashSet<>();

	@Override
	public final void add(int location, E object)
	{
		if (set.add(object))
			super.add(location, object);
	}

	@Override
	public final boolean add(E object)
	{
		// The && short-circuits, so a duplicate returns false and leaves the list untouched.
		return set.add(object) && super.add(object);
	}

	@Override
	public final boolean addAll(int location, Collection<? extends E> collection)
	{
		return super.addAll(location, newElements(collection));
	}

	@Override
	public final boolean addAll(Collection<? extends E> collection)
	{
		return super.addAll(newElements(collection));
	}

	@Override
	public final void clear()
	{
		set.clear();

		super.clear();
	}

	@Override
	public final boolean contains(Object object)
	{
		return set.contains(object);
	}

	@Override
	public final boolean containsAll(Collection<?> collection)
	{
		return set.containsAll(collection);
	}

	@Override
	public final E remove(int location)
	{
		E result = super.remove(location);

		set.remove(result);

		return result;
	}

	@Override
	public final boolean remove(Object object)
	{
		set.remove(object);

		return super.remove(object);
	}

	@Override
	public final boolean removeAll(Collection<?> collection)
	{
		set.removeAll(collection);

		return super.removeAll(collection);
	}

	@Override
	public final boolean retainAll(Collection<?> collection)
	{
		set.retainAll(collection);

		return super.retainAll(collection);
	}

	@Override
	public final E set(int location, E object)
	{
		E result = super.set(location, object);

		// The old value leaves the set before the new one enters, so setting an element to itself
		// keeps it in the set.
		set.remove(result);
		set.add(object);

		return result;
	}

	/**
	 * The elements not yet held, each once, now entered in the set.
	 */
	private ArrayList<E> newElements(Collection<? extends E> collection)
	{
		// Example: with set {a}, the collection [a, b, b] yields [b].
		ArrayList<E> added = new ArrayList<>();

		for (E object : collection)
			if (set.add(object))
				added.add(object);

		return added;
	}
}
