/*
 * Serializable result of the same kind of checks as OtherInfo. It has the call-log and contact
 * counts, the location and FaceBookIsOk flags, plus an SMS count, a TDKTP status and a text
 * description. Its status fields are declared in two groups, and the second group comes after the
 * first group's accessors.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class OtherResult implements Serializable {


    private int CallLogNum;//通话记录数量
    private int ContactsNum;//联系人数量
    private int Location;//定位信息
    private int FaceBookIsOk;//fb 是否绑定
    /**
     * SMSCount and TDKTP exist here but not in OtherInfo, so copying from this class into
     * OtherInfo loses them.
     */
    private int SMSCount;//短信数量

    /**
     * Description is the only text field, and it stays null until set.
     */
    private String Description;//描述

    public int getCallLogNum() {
        return CallLogNum;
    }

    public void setCallLogNum(int callLogNum) {
        CallLogNum = callLogNum;
    }

    public int getContactsNum() {
        return ContactsNum;
    }

    public void setContactsNum(int contactsNum) {
        ContactsNum = contactsNum;
    }

    public int getLocation() {
        return Location;
    }

    public void setLocation(int location) {
        Location = location;
    }

    public int getFaceBookIsOk() {
        return FaceBookIsOk;
    }

    public void setFaceBookIsOk(int faceBookIsOk) {
        FaceBookIsOk = faceBookIsOk;
    }

    public int getSMSCount() {
        return SMSCount;
    }

    public void setSMSCount(int smsCount) {
        SMSCount = smsCount;
    }


    /**
     * These ints read 0 when never set. The class gives no meaning to their values, so callers
     * decide how each code is read.
     */
    private int TDYYS;
    private int TDBPJS;
    private int TDGOJECK;
    private int TDNPWP;
    private int TDKTP;
    private int TDWHATSAPP;

    public int getTDYYS() {
        return TDYYS;
    }

    public void setTDYYS(int tdyys) {
        TDYYS = tdyys;
    }

    public int getTDGOJECK() {
        return TDGOJECK;
    }

    public void setTDGOJECK(int tdgojeck) {
        TDGOJECK = tdgojeck;
    }

    public int getTDBPJS() {
        return TDBPJS;
    }

    public void setTDBPJS(int tdbpjs) {
        TDBPJS = tdbpjs;
    }

    public int getTDNPWP() {
        return TDNPWP;
    }

    public void setTDNPWP(int tdnpwp) {
        TDNPWP = tdnpwp;
    }

    public int getTDWHATSAPP() {
        return TDWHATSAPP;
    }

    public void setTDWHATSAPP(int tdwhatsapp) {
        TDWHATSAPP = tdwhatsapp;
    }

    public int getTDKTP() {
        return TDKTP;
    }

    public void setTDKTP(int tdktp) {
        TDKTP = tdktp;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
