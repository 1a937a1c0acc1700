/*
 * Flat record of one contact's name, company, three phone numbers, email, address, website and
 * remarks, all as strings.
 */
package com.teldalin.campo.jsobject;

public class ContactSaveInfo {
    public String userName;
    public String companyName;
    public String phoneNumber;
    public String phoneNumberCorp;
    public String phoneNumberWork;
    public String emailAddresses;
    public String addresss;
    public String website;
    public String remarks;
}
