/*
 * Adds nothing to IPromise; implementers get the same onErr and onSuccess pair.
 */
package com.norvetra.mm.control.tool;

public interface DataResponse<T> extends IPromise<T> {
}
