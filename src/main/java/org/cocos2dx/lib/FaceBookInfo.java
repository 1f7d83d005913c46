package org.cocos2dx.lib;

/**
 * The Facebook profile kept between logins; its field names are the keys of the saved JSON.
 */
public class FaceBookInfo {
	/**
	 * All strings, hasInfo included; oBjectToJson writes them under these names, so renaming a
	 * field renames its saved key.
	 */
	private String hasInfo;
	private String email;
	private String gender;
	private String userName;
	private String country;

	public void setHasInfo(String hasInfo) {
		this.hasInfo = hasInfo;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
