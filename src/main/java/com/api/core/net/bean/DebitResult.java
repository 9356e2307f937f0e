/*
 * Serializable holder that ApiService.getDebitStyle fills from the server's data: a score and a
 * list of DebitOption entries.
 */
package com.api.core.net.bean;

import java.io.Serializable;
import java.util.List;

public class DebitResult implements Serializable {

    private int score;
    /**
     * Null if the server's data has no such key.
     */
    private List<DebitOption> debitStyle;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<DebitOption> getDebitStyle() {
        return debitStyle;
    }

    public void setDebitStyle(List<DebitOption> debitStyle) {
        this.debitStyle = debitStyle;
    }
}
