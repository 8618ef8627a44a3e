/*
 * Plain record of one exhibitor contact, with an int id and string fields only, each with a getter
 * and setter and no validation. ContactSQL fills it from one contact row, so a string field is
 * null when its column is missing from that row.
 */
package de.evvenix.apps.mevents.model;

/**
 * Contact of an exhibitor; exhibitorID is the exhibitor's service id (Exhibitor.getExhibitorId).
 */
public class Contact {

	/**
	 * The contact table's _id, 0 until set.
	 */
	private int id;
	private String exhibitorID;
	private String surname;
	private String firstname;
	private String gender;
	private String title;
	private String initials;
	/**
	 * The three phone numbers, and the mobile and fax fields below, are copied as stored text,
	 * without formatting.
	 */
	private String phone1;
	private String phone2;
	private String phone3;
	private String mobile;
	private String fax;
	/**
	 * Filled from the www column.
	 */
	private String homePage;
	/**
	 * Kept as the stored text; no date parsing happens here.
	 */
	private String birthday;
	private String institute;
	private String department;
	private String clinic;
	private String efn;
	private String street;
	/**
	 * zipCode comes from the zipcode column and areaCode from the areacode column, both read as
	 * strings.
	 */
	private String zipCode;
	private String city;
	private String areaCode;
	/**
	 * Holds the country column's text as stored; nothing here links it to the Country model.
	 */
	private String country;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getExhibitorID() {
		return exhibitorID;
	}

	public void setExhibitorID(String exhibitorID) {
		this.exhibitorID = exhibitorID;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPhone3() {
		return phone3;
	}

	public void setPhone3(String phone3) {
		this.phone3 = phone3;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getInstitute() {
		return institute;
	}

	public void setInstitute(String institute) {
		this.institute = institute;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getClinic() {
		return clinic;
	}

	public void setClinic(String clinic) {
		this.clinic = clinic;
	}

	public String getEfn() {
		return efn;
	}

	public void setEfn(String efn) {
		this.efn = efn;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
