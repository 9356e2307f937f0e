/*
 * Serializable data holder for one contact entry tied to a user, with a getter and setter per
 * field and no validation, so any value, including null strings, is stored as given.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class UserContactInfo implements Serializable {

    private int id;
    private int userId;
    /**
     * Relationship kind as a bare int code; no mapping or range is enforced here.
     */
    private int relationShip;
    private String relationUserName;
    private String phone;
    /**
     * Completion state is an int rather than a boolean, so values other than 0 and 1 pass through
     * unchanged.
     */
    private int isComplete;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }

    public String getRelationUserName() {
        return relationUserName;
    }

    public void setRelationUserName(String relationUserName) {
        this.relationUserName = relationUserName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }
}
