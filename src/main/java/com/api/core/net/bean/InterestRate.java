/*
 * Serializable pricing row for one loan amount and term: the total to repay, daily and overdue
 * daily interest, an overall fee rate, the money actually paid out, an admin fee, a description
 * and a display style. It carries the same pricing figures as DebitOption, but it stores the
 * amount as a double and has no score or selection flag.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class InterestRate implements Serializable {

    /**
     * Because debitMoney is a double here, it can hold fractional amounts. Copying it into
     * DebitOption.setDebitMoney needs a cast to int, which drops the fraction; for example,
     * 1500.75 becomes 1500.
     */
    private double debitMoney;//借款金额
    private int debitPeriod;//借款周期
    private double payBackMoney;//总计应该归还
    private double dailyInterest;//日息
    private String description;//描述
    private double overdueDayInterest;//逾期日息
    private double debitFee;//综合费率
    private double actualMoney;//实际到账
    /**
     * adminFee is text, so it stays out of any arithmetic on the numeric fees.
     */
    private String adminFee;//管理费
    private int displayStyle;//展示样式

    public double getDebitMoney() {
        return debitMoney;
    }

    public void setDebitMoney(double debitMoney) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getOverdueDayInterest() {
        return overdueDayInterest;
    }

    public void setOverdueDayInterest(double overdueDayInterest) {
        this.overdueDayInterest = overdueDayInterest;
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

    public String getAdminFee() {
        return adminFee;
    }

    public void setAdminFee(String adminFee) {
        this.adminFee = adminFee;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }
}
