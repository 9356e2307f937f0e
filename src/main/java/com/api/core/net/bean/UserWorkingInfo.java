/*
 * Serializable, mutable holder of a user's job details as text. ApiService.updateWorkInfo sends
 * the same four values as separate arguments under the same JSON names, so those keys and these
 * field names stay in step only by hand.
 */
package com.api.core.net.bean;

import java.io.Serializable;

public class UserWorkingInfo implements Serializable {

    private String typeOfWork;
    private String companyName;
    private String address;
    private String companyPhone;

    public String getTypeOfWork() {
        return typeOfWork;
    }

    public void setTypeOfWork(String typeOfWork) {
        this.typeOfWork = typeOfWork;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }
}
