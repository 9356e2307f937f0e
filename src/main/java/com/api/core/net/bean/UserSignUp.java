/*
 * Serializable answer to login and sign-up as ApiService.login and register parse it: the user's
 * numeric id, the user name and the session token.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class UserSignUp implements Serializable {

    private int userId;
    private String userName;
    private String token;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
