package com.ixrarel.mobile.android.model;

/**
 * The card details of a company, or of the signed-in user's own settings: address, phones, mail, title, post code
 * and birthday, as the card requests bring them and logic/transfer/TransferManager copies them into the kept copy.
 */
public class ProfileInfo {
    public String address;
    public String phone;
    public String fax;
    public String email;
    public String mobile;
    public String title;
    public String postcode;
    public String birthday;
}
