/*
 * Holds one value with a retain count, and the value counts as present only while the count is
 * above zero. set succeeds only when the count is zero.
 */
package com.valderen.core;

public class RefCountValue<T> {
	private T value;
	private int retainCount = 0;

	public synchronized boolean set(T value) {
		boolean result = true;
		if (!hasValue()) {
			this.value = value;
			retainCount = 1;
		} else {
			result = false;
		}
		return result;
	}
	
	private boolean hasValue() {
		return retainCount != 0;
	}

	/**
	 * Returns the value only on the release that drops the count to zero. For example, set,
	 * retain, release, release returns null and then the value.
	 */
	public synchronized T release() {
		T result = null;
		if (retainCount > 0) {
			--retainCount;
			if (retainCount == 0) {
				result = value;
			}
		}
		return result;
	}
	
	public synchronized T retain() {
		T result = null;
		if (hasValue()) {
			++retainCount;
			result = value;
		}
		return result;
	}
	
	public synchronized T get() {
		return (hasValue()) ? value : null;
	}
	
	public synchronized int retainCount() {
		return retainCount;
	}
}
