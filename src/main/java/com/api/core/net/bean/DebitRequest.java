/*
 * Serializable holder for the id of one loan record, kept as a string.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class DebitRequest implements Serializable {

    private String debitRecordId;//借款记录ID

    public String getDebitRecordId() {
        return debitRecordId;
    }

    public void setDebitRecordId(String debitRecordId) {
        this.debitRecordId = debitRecordId;
    }
}
