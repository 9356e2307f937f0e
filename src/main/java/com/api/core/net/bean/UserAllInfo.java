/*
 * Serializable aggregate of one user's profile: personal, work and contact details, card images,
 * third-party check results and NPWP data. Each part except the NPWP data has its own int
 * completion percentage. The nested parts are separate serializable classes held by reference, and
 * toString renders the whole object as JSON through JsonHelper.
 */
package com.api.core.net.bean;

import com.api.core.plugin.util.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户的信息,比较全面
 */
public class UserAllInfo implements Serializable {

    /**
     * The percentages are separate ints stored as given. Nothing here derives allPercent from the
     * others or limits any of them to 0..100.
     */
    private int allPercent;//全部信息百分比
    private int contactPercent;//联系人信息百分比
    private int workingPercent;//工作信息信息百分比
    private int personalPercent;//个人信息信息百分比

    private UserPersonalInfo userPersonalInfo;//个人信息
    private UserWorkingInfo userWorkingInfo;//工作信息
    /**
     * The setter keeps the list it is passed rather than a copy, so later changes to that list
     * show through getUserContactInfo.
     */
    private ArrayList<UserContactInfo> userContactInfo;//联系人
    private UserCards userCards;//用户提交的证件照
    private int cardPercent;//用户提交证件照的百分比

    private OtherInfo otherInfo;//第三方检测
    private int otherInfoPercent;//第三方检测百分比
    /**
     * npwpInfo is the only nested part without a matching percentage field.
     */
    private TdNPWPInfo npwpInfo;//NPWP

    public int getAllPercent() {
        return allPercent;
    }

    public void setAllPercent(int allPercent) {
        this.allPercent = allPercent;
    }

    public int getContactPercent() {
        return contactPercent;
    }

    public void setContactPercent(int contactPercent) {
        this.contactPercent = contactPercent;
    }

    public int getWorkingPercent() {
        return workingPercent;
    }

    public void setWorkingPercent(int workingPercent) {
        this.workingPercent = workingPercent;
    }

    public int getPersonalPercent() {
        return personalPercent;
    }

    public void setPersonalPercent(int personalPercent) {
        this.personalPercent = personalPercent;
    }

    public void setUserContactInfo(ArrayList<UserContactInfo> userContactInfo) {
        this.userContactInfo = userContactInfo;
    }

    public ArrayList<UserContactInfo> getUserContactInfo() {
        return userContactInfo;
    }

    public UserWorkingInfo getUserWorkingInfo() {
        return userWorkingInfo;
    }

    public void setUserWorkingInfo(UserWorkingInfo userWorkingInfo) {
        this.userWorkingInfo = userWorkingInfo;
    }

    public UserPersonalInfo getUserPersonalInfo() {
        return userPersonalInfo;
    }

    public void setUserPersonalInfo(UserPersonalInfo userPersonalInfo) {
        this.userPersonalInfo = userPersonalInfo;
    }

    public UserCards getUserCards() {
        return userCards;
    }

    public void setUserCards(UserCards userCards) {
        this.userCards = userCards;
    }

    public int getCardPercent() {
        return cardPercent;
    }

    public void setCardPercent(int cardPercent) {
        this.cardPercent = cardPercent;
    }

    public OtherInfo getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public int getOtherInfoPercent() {
        return otherInfoPercent;
    }

    public void setOtherInfoPercent(int otherInfoPercent) {
        this.otherInfoPercent = otherInfoPercent;
    }

    public TdNPWPInfo getNpwpInfo() {
        return npwpInfo;
    }

    public void setNpwpInfo(TdNPWPInfo npwpInfo) {
        this.npwpInfo = npwpInfo;
    }

    @Override
    public String toString() {
        // toString hands this whole object to JsonHelper.toJson, so its text covers the nested
        // parts too, in whatever form that helper writes them.
        return JsonHelper.toJson(this);
    }
}
