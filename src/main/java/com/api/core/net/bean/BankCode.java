/*
 * Plain mutable holder pairing a bank's name with its code; ApiService.getUserStatus fills a list
 * of these from the server's data through Gson.
 */
package com.api.core.net.bean;

public class BankCode {

    private String bankName;
    private String bankCode;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
