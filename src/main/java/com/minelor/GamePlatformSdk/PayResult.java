/*
 * Holds the details of one payment as a plain mutable object and turns them into a JSON string
 * with ToJson. UnityPlatformSdkListener.OnPayResult sends that string to the Unity game object.
 */
package com.minelor.GamePlatformSdk;

import org.json.JSONObject;

public class PayResult {
    private String _productId;
    private String _productName;
    private String _signature;
    private String _extension;
    private String _orderId;
    private String _payload;

    public String GetProductID(){
        return _productId;
    }
    public void SetProductID(String value){
        _productId = value;
    }

    public String GetProductName(){
        return _productName;
    }
    public void SetProductName(String value){
        _productName = value;
    }

    public void SetSignature(String value){
        _signature = value;
    }
    public String GetSignature(){
        return _signature;
    }

    public String GetExtension(){
        return _extension;
    }
    public void SetExtension(String value){
        _extension = value;
    }

    public String GetOrderId(){
        return _orderId;
    }
    public void SetOrderId(String value){
        _orderId = value;
    }

    public void SetPayload(String value) {
        this._payload = value;
    }

    public String GetPayload(){
        return this._payload;
    }

    /**
     * Builds JSON with the keys productId, productName, extension, signature, orderId and payload.
     * Fields that were never set are null, and org.json's put drops a key whose value is null, so
     * those keys are left out instead of being written as null.
     */
    public String ToJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("productId", _productId);
            obj.put("productName", _productName);
            obj.put("extension", _extension);
            obj.put("signature", _signature);
            obj.put("orderId", _orderId);
            obj.put("payload", this._payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
