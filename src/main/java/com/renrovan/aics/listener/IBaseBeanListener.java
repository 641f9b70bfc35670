/*
 * Receives the outcome of a customer-service call, on a worker thread.
 */
package com.renrovan.aics.listener;

import com.renrovan.aics.bean.BaseBean;

public interface IBaseBeanListener {
    void onResult(BaseBean bean);
}
