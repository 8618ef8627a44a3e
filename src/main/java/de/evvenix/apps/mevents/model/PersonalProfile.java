/*
 * Holds a user's personal contact data: name, birthday, gender, title, address and a barcode URL.
 * The static parse method builds one from a ServiceFacade.MobileContactData by passing its
 * getters, in order, to the eleven-argument constructor. titleName and countryName are not
 * constructor arguments and are not filled by parse, so they stay null until their setters are
 * called. Every other field has a getter and a setter, and values are stored as given.
 */
package de.evvenix.apps.mevents.model;

import de.evvenix.apps.mevents.service.ServiceFacade;

import java.util.Date;

public class PersonalProfile {

	private String communityUserId;
	private String firstname;
	private String surname;
	private Date birthday;
	/**
	 * A Boolean object rather than a primitive, so it can hold true, false or null when gender is
	 * unknown.
	 */
	private Boolean gender;
	/**
	 * titleId and countryId are ints, so an unset ID reads as 0, not null.
	 */
	private int titleId;
	private String titleName;
	private String barcodeUrl;
	private String city;
	private int countryId;
	private String countryName;
	private String street;
	private String zipCode;
	
	
	public PersonalProfile() {
		super();
	}
	

	/**
	 * Fills every field except titleName and countryName, which are left null for separate lookup.
	 */
	public PersonalProfile(String communityUserId, String firstname,
			String surname, Date birthday, Boolean gender, int titleId, 
			String barcodeUrl, String city, int countryId,
			String street, String zipCode) {
		
		super();
		
		this.communityUserId = communityUserId;
		this.firstname = firstname;
		this.surname = surname;
		// The Date is stored by reference, and getBirthday returns that same mutable object.
		this.birthday = birthday;
		this.gender = gender;
		this.titleId = titleId;
		this.barcodeUrl = barcodeUrl;
		this.city = city;
		this.countryId = countryId;
		this.street = street;
		this.zipCode = zipCode;
	}
	
	
	public String getCommunityUserId() {
		return communityUserId;
	}
	public String getFirstname() {
		return firstname;
	}
	public String getSurname() {
		return surname;
	}
	public Date getBirthday() {
		return birthday;
	}
	public Boolean getGender() {
		return gender;
	}
	public int getTitleId() {
		return titleId;
	}
	public String getBarcodeUrl() {
		return barcodeUrl;
	}
	public String getCity() {
		return city;
	}
	public int getCountryId() {
		return countryId;
	}
	public String getStreet() {
		return street;
	}
	public String getZipCode() {
		return zipCode;
	}
	
	public void setCommunityUserId(String communityUserId) {
        this.communityUserId = communityUserId;
    }


    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }


    public void setSurname(String surname) {
        this.surname = surname;
    }


    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }


    public void setGender(Boolean gender) {
        this.gender = gender;
    }


    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }


    public void setBarcodeUrl(String barcodeUrl) {
        this.barcodeUrl = barcodeUrl;
    }


    public void setCity(String city) {
        this.city = city;
    }


    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }


    public void setStreet(String street) {
        this.street = street;
    }


    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getTitleName() {
        return titleName;
    }


    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }


    public String getCountryName() {
        return countryName;
    }


    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

	
	///////// Runtime conversions ////////////////////////////////////////////////////////////////////////////////////////

	public static PersonalProfile parse(ServiceFacade.MobileContactData contactData) {
		
		// The arguments must follow the constructor's parameter order. Swapping two String values,
		// such as city and street, would compile but put data into the wrong fields.
		PersonalProfile personalProfile = new PersonalProfile(
				
				contactData.getCommunityUserId(),
				contactData.getFirstname(),
				contactData.getSurname(),

				contactData.getBirthday(),
				contactData.getGender(),

				contactData.getTitleId(),
				contactData.getBarcodeUrl(),
				contactData.getCity(),

				contactData.getCountryId(),
				contactData.getStreet(),
				contactData.getZipCode()
				
		);

		return personalProfile;
	}


}
