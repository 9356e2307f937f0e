/*
 * Serializable holder for NpwpNO, NpwpName, NpwpEmail and a Description note, all strings.
 * UserAllInfo holds it as npwpInfo.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class TdNPWPInfo implements Serializable {

    private String NpwpNO;//NPWP
    private String NpwpName;//名字
    private String NpwpEmail;//邮箱
    private String Description;//备注

    public String getNpwpNO() {
        return NpwpNO;
    }

    /**
     * The setter parameter is named npwpNo but writes the field NpwpNO. Nothing here checks the
     * number's format.
     */
    public void setNpwpNO(String npwpNo) {
        NpwpNO = npwpNo;
    }

    public String getNpwpName() {
        return NpwpName;
    }

    public void setNpwpName(String npwpName) {
        NpwpName = npwpName;
    }

    public String getNpwpEmail() {
        return NpwpEmail;
    }

    public void setNpwpEmail(String npwpEmail) {
        NpwpEmail = npwpEmail;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
