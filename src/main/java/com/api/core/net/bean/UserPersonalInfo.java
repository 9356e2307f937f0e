/*
 * Serializable, mutable set of profile details, all held as text; ApiService.updatePersonalInfo
 * turns it into a JSON map, adds userId and posts it.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class UserPersonalInfo implements Serializable {

    /**
     * The field names become the JSON keys sent to the server, and Gson's default output leaves
     * out null fields, so any detail not set here is not sent at all.
     */
    private String name;
    private String idCardNo;
    /**
     * Kept as free text; nothing here parses or checks a date format.
     */
    private String birthday;
    private String gender;
    private String education;
    private String maritalStatus;
    private String address;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
