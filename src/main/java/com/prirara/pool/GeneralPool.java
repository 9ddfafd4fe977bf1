package com.prirara.pool;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;

/**
 * Pool that holds its objects through the references a subclass makes; objects the queue
 * reports collected are dropped.
 */
public abstract class GeneralPool<T> {
	private final ReferenceQueue<T> queue = new ReferenceQueue<T>();
	private final ArrayList<Reference<T>> pool = new ArrayList<Reference<T>>();

	/**
	 * Makes the reference that holds obj, registered with queue.
	 */
	protected abstract Reference<T> getReference(T obj, ReferenceQueue<T> queue);

	public void put(T obj) {
		pool.add(getReference(obj, queue));
	}

	/**
	 * Takes a live object out of the pool, or returns null when there is none.
	 */
	public T get() {
		purge();
		while (!pool.isEmpty()) {
			// A reference cleared but not yet queued gives null and is dropped too.
			T obj = pool.remove(pool.size() - 1).get();
			if (obj != null) return obj;
		}
		return null;
	}

	/**
	 * Number of pooled objects once those reported collected are dropped.
	 */
	public int size() {
		purge();
		return pool.size();
	}

	private void purge() {
		Reference<? extends T> ref;
		while ((ref = queue.poll()) != null) {
			pool.remove(ref);
		}
	}
}
