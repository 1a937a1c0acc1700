/*
 * Plain holder for five optional text fields of a contact. Its toString is appended after the
 * items in ContactCard.toString.
 */
package com.ixrarel.mobile.android.ac.contact.model;

public class ContactDetail {

    private String emailAddresses;
    private String address;
    private String companyName;
    private String remarks;// 备注
    private String website;

    public String getEmailAddresses() {
        return emailAddresses;
    }

    public void setEmailAddresses(String emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Override
    public String toString() {
        // Fields print in a fixed order: email, company, address, website, remarks. An unset field
        // prints as null, because string concatenation turns a null reference into "null".
        StringBuffer result = new StringBuffer();

        result.append(" emailAddresses=" + emailAddresses);
        result.append(" companyName=" + companyName);
        result.append(" addresss=" + address);
        result.append(" website=" + website);
        result.append(" remarks=" + remarks);

        return result.toString();
    }
}
