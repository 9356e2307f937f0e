/*
 * Serializable holder for a status code and a set of access credentials with their expiry; every
 * field except the status is a string.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class OSSParams implements Serializable {

    private int status;//状态

    /**
     * The fields start with capitals while the accessors use camel case; for example,
     * getAccessKeyId reads AccessKeyId.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String Security;
    /**
     * Expiration is kept as raw text, and nothing here parses it or checks it against the clock.
     */
    private String Expiration;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getSecurity() {
        return Security;
    }

    public void setSecurity(String security) {
        Security = security;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }
}
