/*
 * Holder of one phone number and its label, both strings.
 */
package com.teldalin.campo.jsobject;

public class PhoneInfo {
    public String label;
    public String phone;
}
