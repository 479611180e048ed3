package com.galnovex.mipm.sdk.util;

/**
 * Non-synchronized; callers must confine a pool to one thread or lock around it.
 */
public final class Pools {

	/**
	 * Simple (non-synchronized) pool class.
	 */
	public static class SimplePool<T> {

		private final Object[] items;

		private int size;

		/**
		 * Creates a new pool.
		 *
		 * @param maxPoolSize The max pool size.
		 *
		 * @throws IllegalArgumentException If the max pool size is not greater than zero.
		 */
		public SimplePool(int maxPoolSize) {
			if (maxPoolSize <= 0) {
				throw new IllegalArgumentException("The max pool size must be > 0");
			}
			this.items = new Object[maxPoolSize];
		}

		@SuppressWarnings("unchecked")
		public T acquire() {
			// Works as a stack: the most recently released instance is returned first, and its
			// slot is cleared so the pool holds no reference to it.
			if (size > 0) {
				final int lastPooledIndex = size - 1;
				T instance = (T) items[lastPooledIndex];
				items[lastPooledIndex] = null;
				size--;
				return instance;
			}
			return null;
		}

		/**
		 * Throws if the same instance is already pooled, checked by reference. Returns false and
		 * drops the instance when the pool is full.
		 */
		public boolean release(T instance) {
			if (isInPool(instance)) {
				throw new IllegalStateException("Already in the pool!");
			}
			if (size < items.length) {
				items[size] = instance;
				size++;
				return true;
			}
			return false;
		}

		private boolean isInPool(T instance) {
			for (int i = 0; i < size; i++) {
				if (items[i] == instance) {
					return true;
				}
			}
			return false;
		}
	}
}
