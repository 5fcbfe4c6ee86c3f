/*
 * Holds the most recent items newest first: adding moves an existing equal element to the front
 * and drops the oldest beyond maxSize.
 */
package com.melrerel.commons.collection;

import java.util.LinkedList;

public final class RecentList<T> extends LinkedList<T>
{

	private int maxSize;

	public RecentList(int maxSize)
	{
		this.maxSize = maxSize;
	}

	@Override
	public final boolean add(T object)
	{
		remove(object);

		super.addFirst(object);

		if (size() > maxSize)
			removeLast();

		return true;
	}
}
