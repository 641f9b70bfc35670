/*
 * The outcome of a customer-service call: whether it succeeded, its message and error code.
 */
package com.renrovan.aics.bean;

public class BaseBean {
    private boolean success;
    private String msg;
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
