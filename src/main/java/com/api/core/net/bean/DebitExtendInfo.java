/*
 * Serializable holder for the figures of one loan that an extension is priced against: its ids,
 * amount and term, the extension fee and the overdue charge.
 */
package com.api.core.net.bean;

import java.io.Serializable;

/**
 * 借款展期信息
 */
public class DebitExtendInfo implements Serializable {

    /**
     * The ids and the term are primitive ints, so an absent value reads as 0 rather than null; the
     * money fields likewise read 0.0.
     */
    private int debitId;//借款ID
    private int userId;
    private double debitMoney;//借款额度
    private int debitPeroid;//借款期限
    private double extendFee;//展期费用
    private double overdueMoney;//逾期费用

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

    public int getDebitPeroid() {
        return debitPeroid;
    }

    public void setDebitPeroid(int debitPeroid) {
        this.debitPeroid = debitPeroid;
    }

    public double getExtendFee() {
        return extendFee;
    }

    public void setExtendFee(double extendFee) {
        this.extendFee = extendFee;
    }

    public double getOverdueMoney() {
        return overdueMoney;
    }

    public void setOverdueMoney(double overdueMoney) {
        this.overdueMoney = overdueMoney;
    }
}
