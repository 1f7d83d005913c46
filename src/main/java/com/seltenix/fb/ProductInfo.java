/*
 * Holds one product's ID, price, title and description, which start as empty strings or zero,
 * behind plain getters and setters.
 */
package com.seltenix.fb;

public class ProductInfo {
	String sProductID = "";
    /**
     * Stored as a float, so a price such as 0.1 is held only approximately.
     */
    float fPrice = 0;
    String sTitle = "";
    String sDescription = "";
	


	
	public float getfPrice() {
		return fPrice;
	}


	public void setfPrice(float fPrice) {
		this.fPrice = fPrice;
	}


	public String getsDescription() {
		return sDescription;
	}


	public void setsDescription(String sDescription) {
		this.sDescription = sDescription;
	}


	public String getsProductID() {
		return sProductID;
	}


	public void setsProductID(String sProductID) {
		this.sProductID = sProductID;
	}


	public String getsTitle() {
		return sTitle;
	}


	public void setsTitle(String sTitle) {
		this.sTitle = sTitle;
	}


}
