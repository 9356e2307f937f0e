/*
 * Serializable data holder for one loan record of a user, carrying amounts, status, dates and
 * audit details through plain getters and setters. Nothing is checked or derived: each setter
 * stores its argument as given and each getter returns it unchanged. Consistency between fields,
 * such as overdue figures against repayment time, rests with whoever fills the object.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class UserDebitRecord implements Serializable {

    private int debitId;
    private int userId;
    /**
     * Amounts here and in payBackMoney and overdueMoney are doubles with no unit or scale fixed by
     * this class.
     */
    private double debitMoney;
    /**
     * Status is a bare int code; this class defines no set of allowed values.
     */
    private int status;
    /**
     * Times are kept as Strings in whatever format the source supplies; none are parsed, so
     * comparing or ordering them needs parsing first.
     */
    private String createTime;
    private String description;
    private int bankId;
    private String certificate;
    /**
     * Loan length as an int whose unit this class does not fix.
     */
    private int debitPeroid;
    private double payBackMoney;
    private String auditInfo;
    /**
     * Daily interest is a String, unlike the double amounts, so it must be parsed before any
     * arithmetic.
     */
    private String dayInterset;
    private String releaseLoanTime;
    private String repaymentTime;
    /**
     * Overdue day count and overdue amount are stored independently; neither is computed from
     * repaymentTime here.
     */
    private int overdueDay;
    private double overdueMoney;
    private String auditTime;

    public int getDebitId() {
        return debitId;
    }

    public void setDebitId(int debitId) {
        this.debitId = debitId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getDebitMoney() {
        return debitMoney;
    }

    public void setDebitMoney(double debitMoney) {
        this.debitMoney = debitMoney;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public int getDebitPeroid() {
        return debitPeroid;
    }

    public void setDebitPeroid(int debitPeroid) {
        this.debitPeroid = debitPeroid;
    }

    public double getPayBackMoney() {
        return payBackMoney;
    }

    public void setPayBackMoney(double payBackMoney) {
        this.payBackMoney = payBackMoney;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public String getDayInterset() {
        return dayInterset;
    }

    public void setDayInterset(String dayInterset) {
        this.dayInterset = dayInterset;
    }

    public String getReleaseLoanTime() {
        return releaseLoanTime;
    }

    public void setReleaseLoanTime(String releaseLoanTime) {
        this.releaseLoanTime = releaseLoanTime;
    }

    public String getRepaymentTime() {
        return repaymentTime;
    }

    public void setRepaymentTime(String repaymentTime) {
        this.repaymentTime = repaymentTime;
    }

    public int getOverdueDay() {
        return overdueDay;
    }

    public void setOverdueDay(int overdueDay) {
        this.overdueDay = overdueDay;
    }

    public double getOverdueMoney() {
        return overdueMoney;
    }

    public void setOverdueMoney(double overdueMoney) {
        this.overdueMoney = overdueMoney;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }
}
