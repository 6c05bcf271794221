/*
 * Key/value storage contract; replace stores the new value and returns the previous one.
 */
package com.telvobex.mobility.framework.home;

public interface Storeable<K, V> {

	void delete(K key);

	V read(K key);

	V replace(K key, V value);

	void store(K key, V value);
}
