/*
 * Serializable holder for three image addresses: an ID card, a work card and a family card.
 * UserAllInfo holds it as userCards.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class UserCards implements Serializable {

    /**
     * Each address is a plain string that stays null until set, and nothing here checks it.
     */
    private String IdCardUrl;//身份证照片地址
    private String WorkinfoCardUrl;//工作证件照片地址
    private String FamilyCardUrl;//家庭卡照片地址

    public String getIdCardUrl() {
        return IdCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        IdCardUrl = idCardUrl;
    }

    public String getWorkinfoCardUrl() {
        return WorkinfoCardUrl;
    }

    public void setWorkinfoCardUrl(String workinfoCardUrl) {
        WorkinfoCardUrl = workinfoCardUrl;
    }

    public String getFamilyCardUrl() {
        return FamilyCardUrl;
    }

    public void setFamilyCardUrl(String familyCardUrl) {
        FamilyCardUrl = familyCardUrl;
    }
}
