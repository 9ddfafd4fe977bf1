/*
 * Puts one strongly held and one unreferenced object in a WeakPool, requests garbage collection
 * for up to ten seconds until one entry is left, then checks that get returns the live object and
 * removes it.
 */
package com.prirara.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** WeakPool: objects pooled through weak references. */
public class WeakPoolTest {

	@Test
	public void poolKeepsLiveObjectsAndDropsCollectedOnes() throws InterruptedException {
		WeakPool<Object> pool = new WeakPool<>();
		Object kept = new Object();
		pool.put(kept);
		pool.put(new Object());
		long end = System.currentTimeMillis() + 10000;
		while (pool.size() > 1 && System.currentTimeMillis() < end) {
			System.gc();
			Thread.sleep(10);
		}
		assertEquals(1, pool.size());
		assertSame(kept, pool.get());
		assertNull(pool.get());
		assertEquals(0, pool.size());
	}
}
