package com.api.core.net.bean;

import com.google.gson.JsonElement;

/**
 * The server's envelope: code 0 is success, any other code comes with a message.
 */
public class NResult {

    private int code;
    private String message;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
