/*
 * Caches one value per key, made by the subclass's produce on first request and kept in a
 * concurrent map, so callers only use get.
 */
package com.ly.mybatis.mapperservice.holder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holder of values produced once per key
 * 
 */
public abstract class CacheHolder<K, V> {

	/**
	 * produced values
	 */
	private final Map<K, V> cache=new ConcurrentHashMap<>();

	/**
	 * Get the value of a key, produced on its first use
	 * @param key key
	 * @return cached value
	 */
	public V get(K key) {
		// computeIfAbsent runs produce at most once per absent key. A null result is not stored,
		// so produce runs again on the next call. produce must not call get on this same holder.
		return cache.computeIfAbsent(key, this::produce);
	}

	/**
	 * Produce the value of a key
	 * @param key key
	 * @return value
	 */
	public abstract V produce(K key);
}
