/*
 * Optional contact-card details (company, department, position, phone, email, address, website,
 * fax, remark), each kept in a private field with a getter and setter. Every field starts null,
 * and each setter stores the value as given without checks, so a getter returns null until its
 * setter runs. ConversationInfo holds one of these in detailFields.
 */
package com.ixrarel.mobile.android.model;

public class DetailFields {
	private String company = null;
	private String department = null;
	private String position = null;
	private String phone = null;
	private String email = null;
	private String address = null;
	private String website = null;
	private String fax = null;
	private String remark = null;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCompany(String company) {
		this.company = company;

	}

	public String getCompany() {
		return company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
