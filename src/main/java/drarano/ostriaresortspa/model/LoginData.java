/*
 * Holds the fields of a login request, turns them into JSON with Gson and checks that the fields
 * needed to log in are filled.
 */
package drarano.ostriaresortspa.model;

import com.google.gson.Gson;

import drarano.ostriaresortspa.utilities.CommonUtils;

public class LoginData {
	
	public int LoginType;
	public String email;
	public String password;
	public String hotelcode;
	public String language;
	public static int RESERVATION_LOGIN = 0;
	public static int REGISTRATION_LOGIN = 1;
	public static int DEMO_LOGIN = 2;
	
	/**
	 * Gson writes the public instance fields under their Java names and skips static fields, so
	 * the login-type constants are left out.
	 */
	public String toJSON(){
		Gson g = new Gson();
		return g.toJson(this);
	}
	public boolean IsValid()
	{
		// LoginType and language are not checked; a null or empty value in any of the three
		// strings makes the data invalid.
		return !CommonUtils.isEmptyOrNull(email) &&
		!CommonUtils.isEmptyOrNull(password) &&
		!CommonUtils.isEmptyOrNull(hotelcode);
	}
}
