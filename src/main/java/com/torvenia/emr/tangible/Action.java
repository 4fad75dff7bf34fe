/*
 * Callback that takes one message of type T and returns nothing.
 */
package com.torvenia.emr.tangible;

public interface Action<T> {
	void invoke(T message);
}
