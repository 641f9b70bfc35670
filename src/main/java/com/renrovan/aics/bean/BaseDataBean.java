/*
 * A server answer's common fields as the server sends them: success, code, error_msg, error_code
 * and message.
 */
package com.renrovan.aics.bean;

public class BaseDataBean {
    public boolean success;
    public String code;
    public String errorMsg;
    public String errorCode;
    public String message;
}
