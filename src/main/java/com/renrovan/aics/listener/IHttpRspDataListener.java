/*
 * Receives the data a customer-service call gives, or null when it failed; on a worker thread.
 */
package com.renrovan.aics.listener;

public interface IHttpRspDataListener<T> {
    void onResult(T data);
}
