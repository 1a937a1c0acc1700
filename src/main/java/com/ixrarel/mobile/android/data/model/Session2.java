/*
 * Simple bean of four strings, each with a getter and setter that read or replace the field
 * without checks, so null and empty values pass through unchanged.
 */
package com.ixrarel.mobile.android.data.model;

public class Session2 {
    String name;
    String email;
    String phone;
    String address;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
