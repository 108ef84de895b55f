/*
 * Callback pair: onErr takes a numeric code and a message, and onSuccess takes the typed result.
 */
package com.norvetra.mm.control.tool;

public interface IPromise<T> {
	public void onErr(int i, String s);

	public void onSuccess(T t);

}
