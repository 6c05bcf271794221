/*
 * Lets a list take refresh changes: add one item, insert one at a position, replace one with
 * another, remove one, or add many; the single-item calls return a boolean result.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.v2.client.model.BrowsableListItem;

import java.util.List;

public interface ListRefreshEventListener<T extends BrowsableListItem> {
	boolean add(T item);

	boolean insert(T item, int position);

	boolean replace(T oldItem, T newItem);

	boolean remove(T item);

	void addAll(List<T> items);
}
