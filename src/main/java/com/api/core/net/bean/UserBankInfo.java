/*
 * Serializable, mutable record of a user's payout account; ApiService.getBankInfo reads it from
 * the server's data, and saveBankInfo sends the whole object as its JSON body and gets the saved
 * record back in the same shape.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class UserBankInfo implements Serializable {

    /**
     * Gson uses these field names as the JSON keys in both directions, so renaming one changes
     * what is sent and read; the int ids stay 0 when the server's data omits them.
     */
    private int userId;
    private int bankId;
    private String bankCode;
    private String bankName;
    private String subBankName;
    private String contact;
    private String contactName;
    private String bniBankCode;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSubBankName() {
        return subBankName;
    }

    public void setSubBankName(String subBankName) {
        this.subBankName = subBankName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getBniBankCode() {
        return bniBankCode;
    }

    public void setBniBankCode(String bniBankCode) {
        this.bniBankCode = bniBankCode;
    }
}
