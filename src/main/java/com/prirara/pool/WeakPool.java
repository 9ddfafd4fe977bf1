/*
 * Pool that holds its entries through weak references registered on the given queue, so objects
 * referenced nowhere else can be collected.
 */
package com.prirara.pool;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakPool<T> extends GeneralPool<T> {
   
      
   @Override protected Reference<T> getReference(T obj, ReferenceQueue<T> queue) {
	   return new WeakReference<T>(obj, queue);
   }
}
