/*
 * Holds the values of the user registration form in public mutable fields and checks that the
 * required ones are filled in.
 */
package drarano.ostriaresortspa.model;

import drarano.ostriaresortspa.utilities.CommonUtils;

/**
 * The class where the user registration data is stored.
 */
public class RegistrationModel {
    public int ID;
    public String FirstName;
    public String LastName;
    public String Title;
    public String Email;
    public String Password;
    public String BirthDate;
    public String MobilePhone;
    public String Nationality;
    public String OldSystemProperty;
    public String CheckInDate;
    public String CheckOutDate;
    /**
     * A Checker for the registration form
     *
     * @return boolean
     */
    public boolean ValidRegistration() {
        // Nine fields must be non-null and non-empty; ID, CheckInDate and CheckOutDate are not
        // checked, so a form without stay dates still passes. The && chain stops at the first
        // empty field.
        return !CommonUtils.isEmptyOrNull(FirstName) && !CommonUtils.isEmptyOrNull(LastName) && !CommonUtils.isEmptyOrNull(Title) &&
                !CommonUtils.isEmptyOrNull(Email) && !CommonUtils.isEmptyOrNull(Password) && !CommonUtils.isEmptyOrNull(Nationality) &&
                !CommonUtils.isEmptyOrNull(BirthDate) && !CommonUtils.isEmptyOrNull(MobilePhone) &&
                !CommonUtils.isEmptyOrNull(OldSystemProperty);
    }
}
