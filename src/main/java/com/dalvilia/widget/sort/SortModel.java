package com.dalvilia.widget.sort;

/**
 * A bank row: its name, code and the letter it is grouped under ("#" for non-letters).
 */
public class SortModel {

    private String name;
    private String bankCode;
    private String sortLetter;

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String getBankCode() {

        return bankCode;
    }

    public void setBankCode(String bankCode) {

        this.bankCode = bankCode;
    }

    public String getSortLetter() {

        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {

        this.sortLetter = sortLetter;
    }
}
