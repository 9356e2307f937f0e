/*
 * Serializable set of int counters and status codes from checks on a user: counts of call-log
 * entries and contacts, a location flag and several third-party verification states. UserAllInfo
 * holds it as otherInfo.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class OtherInfo implements Serializable {

    /**
     * The fields start with capitals while the accessors use camel case; for example,
     * setCallLogNum writes CallLogNum.
     */
    private int CallLogNum;//通话记录数量
    private int ContactsNum;//联系人数量
    private int Location;//定位信息



    /**
     * Each status is an int that reads 0 when never set. This class gives no meaning to the other
     * values.
     */
    private int FaceBookIsOk;//FaceBook 的状态
    private int TDYYS;//YYS 状态
    private int TDGOJECK;//go-jeck 状态
    private int TDBPJS;//BPJS 状态
    private int TDWHATSAPP;//WhatsApp 状态
    private int TDNPWP;//NPWP  状态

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

    public int getTDWHATSAPP() {
        return TDWHATSAPP;
    }

    public void setTDWHATSAPP(int tdwhatsapp) {
        TDWHATSAPP = tdwhatsapp;
    }

    public int getTDNPWP() {
        return TDNPWP;
    }

    public void setTDNPWP(int tdnpwp) {
        TDNPWP = tdnpwp;
    }
}
