/*
 * Serializable description of one selectable loan term: its amount, repayment, interest rates,
 * fees, the money actually paid out, a display style and a score, plus a local selection flag.
 * Only isOpen has a starting value. The other fields hold whatever a caller or deserializer sets.
 */
package com.api.core.net.bean;

import java.io.Serializable;

/**
 * 借款选项
 */
public class DebitOption implements Serializable {

    /**
     * The amount is a whole int here, while the repayment and fee figures are doubles, so this
     * field cannot hold fractional amounts.
     */
    private int debitMoney;//当前期限可借款额度
    private int debitPeriod;//期限
    private double payBackMoney;//还款金额
    private double dailyInterest;//日息
    private double overdueDayInterest;//逾期利息
    private String description;//描述
    /**
     * adminFee is kept as text, unlike the numeric fees, so no arithmetic applies to it here.
     */
    private String adminFee;//管理费
    private double debitFee;//综合费率
    private double actualMoney;//实际到账
    private int displayStyle;//展示样式
    private int score;//积分
    /**
     * isOpen starts false for each new instance. Calling setOpen(true) on one option does not
     * clear the flag on any other, so a caller that keeps a single choice must reset the rest.
     */
    private boolean isOpen = false;//是否选中当前期限

    public int getDebitMoney() {
        return debitMoney;
    }

    public void setDebitMoney(int debitMoney) {
        this.debitMoney = debitMoney;
    }

    public int getDebitPeriod() {
        return debitPeriod;
    }

    public void setDebitPeriod(int debitPeriod) {
        this.debitPeriod = debitPeriod;
    }

    public double getPayBackMoney() {
        return payBackMoney;
    }

    public void setPayBackMoney(double payBackMoney) {
        this.payBackMoney = payBackMoney;
    }

    public double getDailyInterest() {
        return dailyInterest;
    }

    public void setDailyInterest(double dailyInterest) {
        this.dailyInterest = dailyInterest;
    }

    public double getOverdueDayInterest() {
        return overdueDayInterest;
    }

    public void setOverdueDayInterest(double overdueDayInterest) {
        this.overdueDayInterest = overdueDayInterest;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdminFee() {
        return adminFee;
    }

    public void setAdminFee(String adminFee) {
        this.adminFee = adminFee;
    }

    public double getDebitFee() {
        return debitFee;
    }

    public void setDebitFee(double debitFee) {
        this.debitFee = debitFee;
    }

    public double getActualMoney() {
        return actualMoney;
    }

    public void setActualMoney(double actualMoney) {
        this.actualMoney = actualMoney;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
