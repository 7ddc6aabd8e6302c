/*
 * Holds a person's name, phone, address, birth date, login and social-login details, and records
 * edits through the inherited updated flag that most setters raise. Each name setter rebuilds the
 * derived full name, and getName falls back to it when the base name is null. Changing any address
 * part clears the stored latitude and longitude. Changing the social username clears its numeric
 * id, so the id must be set after the username. Jackson writes only non-null properties, and the
 * password getter is excluded from JSON output.
 */
package com.valvaza;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.util.Formatter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Contact extends RemoteSerializableAdapter {
  
    /**
     * Derived from first name, middle initial and last name by setFullName; stays null until one
     * of those three setters has run.
     */
    protected String fullName = null;
    protected String title = null;
    protected String firstName = null;
    protected String middleInitial = null;
    protected String lastName = null;
    protected String emailAddress = null;
    protected String homeNumber = null;
    protected String cellNumber = null;
    protected String sms = null;
    protected Date dateOfBirth = null;
    protected String address = null;
    protected String city = null;
    protected String state = null;
    protected String postalCode = null;
    protected String latitude = null;
    protected String longitude = null;
    protected String password = null;
    /**
     * Starts true, so a new contact counts as needing a password change until
     * setChangePassword(false) is called.
     */
    protected boolean changePassword = true;
    protected String facebookUsername = null;
    /**
     * Zero means no id; setFacebookUsername resets it to zero whenever the username changes.
     */
    protected long facebookUid = 0;
    
    protected Date dateLastLogin = null;
    
    /**
     * A name set on the base class wins; otherwise the derived full name is returned, which is
     * null if no name part was ever set.
     */
    @JsonProperty
    public String getName() {
      String n = super.getName();
      if (n == null) {
        n = getFullName();
      }
      return n;
    }
    
    @JsonIgnore
    public String getFullName() {
      return this.fullName;
    }
      
    /**
     * Joins the parts with single spaces and trims the ends: first "A", initial "B", last "C"
     * gives "A B C"; only last "C" builds " C", which trims to "C"; all three null give an empty
     * string.
     */
    protected void setFullName() {
      this.fullName = ((firstName == null ? "" : firstName) + " " + (middleInitial == null ? "" : (middleInitial+" ")) + (lastName == null ? "" : lastName)).trim();
    }
  
    /********************************************************************************
     * Sets the authentication password.
     *******************************************************************************/
    @JsonProperty
    public void setPassword(String password) {
      // Stores the value as given and flags the contact updated even when the value is unchanged;
      // authenticate compares against this field.
      this.password = password;
      this.updated = true;
    }
    
  
    /********************************************************************************
     * Returns the authentication password.
     *******************************************************************************/  
    @JsonIgnore
    public String getPassword() {
      return this.password;
    }
    
    /********************************************************************************
     * Setup change password option.
     *******************************************************************************/
    @JsonIgnore
    public void setChangePassword(boolean change) {
      // Only a real change flips the flag and marks the contact updated, so passing the current
      // value leaves the contact unflagged.
      if(this.changePassword != change) {
        this.changePassword = change;
        this.updated = true;
      }
    }
    
    /********************************************************************************
     * Check if the user requires to change password.
     *******************************************************************************/
    public boolean isChangePassword() {
      return this.changePassword;
    }
        
    @JsonProperty
    public void setTitle(String title) {
      this.title = title;
      this.updated = true;
    }
    
    @JsonProperty
    public String getTitle() {
      return this.title;
    }
    
    @JsonProperty
    public void setFirstName(String firstName) {
      // Each name setter rebuilds fullName right after storing its part, so fullName matches the
      // latest first, middle and last values.
      this.firstName = firstName;
      this.updated = true;
      
      setFullName();
    }
    
    @JsonProperty
    public String getFirstName() {
      return this.firstName;
    }
    
    @JsonProperty
    public void setMiddleInitial(String middleInitial) {
      // Keeps only the first character of longer input, so "Bee" becomes "B"; null, empty and
      // one-character values are stored unchanged.
      this.middleInitial = (middleInitial != null && middleInitial.length() > 1 ? Character.toString(middleInitial.charAt(0)) : middleInitial);
      this.updated = true;
      
      setFullName();
    }
    
    @JsonProperty
    public String getMiddleInitial() {
      return this.middleInitial;
    }
  
    @JsonProperty
    public void setLastName(String lastName) {
      this.lastName = lastName;
      this.updated = true;
      
      setFullName();
    }
    
    @JsonProperty
    public String getLastName() {
      return this.lastName;
    }
  
    @JsonProperty
    public void setEmailAddress(String emailAddress) {
      this.emailAddress = emailAddress;
      this.updated = true;
    }
    
    @JsonProperty
    public String getEmailAddress() {
      return this.emailAddress;
    }
      
    @JsonProperty
    public void setHomeNumber(String homeNumber) {
      // Null is stored as an empty string rather than null, so JSON output still includes the
      // field; any other input is passed through Formatter.parseNumbersOnly before it is stored.
      this.homeNumber = (homeNumber == null ? "" : Formatter.parseNumbersOnly(homeNumber));
      this.updated = true;
    }
    
    @JsonProperty
    public String getHomeNumber() {
      return this.homeNumber;
    }
    
    @JsonProperty
    public void setCellNumber(String cellNumber){
      // Same null handling and Formatter.parseNumbersOnly pass as the home number.
      this.cellNumber = (cellNumber == null ? "" : Formatter.parseNumbersOnly(cellNumber));
      this.updated = true;
    }
    
    @JsonProperty
    public String getCellNumber(){
      return this.cellNumber;
    }  
    
    /********************************************************************************
     * Text message number.
     *******************************************************************************/
    @JsonProperty
    public void setSms(String sms) {
      // Null-aware comparison: the value is stored and the contact flagged only when old and new
      // differ, with null counted as different from any string.
      if((this.sms == null && sms != null) || (this.sms != null && sms == null) || (this.sms != null && sms != null && !this.sms.equals(sms))) {
        this.sms = sms;
        this.updated = true;
      }
    }
    
    @JsonProperty
    public String getSms() {
      return this.sms;
    }

    @JsonProperty
    public void setDateOfBirth(Date dateOfBirth) {
      // Clearing counts only when a date was present; null over null changes nothing.
      if(this.dateOfBirth != null && dateOfBirth == null) {
        this.dateOfBirth = null;
        this.updated = true;
      } else if(dateOfBirth != null){
        // Truncates to midnight in the default time zone so two times on the same day compare
        // equal: a time of 15:30 is stored as 00:00:00.000 of that day, and does not flag the
        // contact when that day is already stored.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateOfBirth);  
        calendar.set(Calendar.HOUR_OF_DAY, 0); 
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0); 
        if(this.dateOfBirth == null || !this.dateOfBirth.equals(calendar.getTime())) {
          this.dateOfBirth = calendar.getTime();
          this.updated = true;
        }
      }
    }
    
    @JsonProperty
    public Date getDateOfBirth() {
      return this.dateOfBirth;
    }
    
    @JsonProperty
    public void setAddress(String address) {
      // Any change to an address part drops the coordinates; setting the same value again keeps
      // them.
      if((this.address == null && address != null) || (this.address != null && address == null) || (this.address != null && address != null && !this.address.equals(address))) {
        this.address = address;
        resetGeoLocationInfo();
        this.updated = true;
      }
    }

    @JsonProperty
    public String getAddress() {
      return this.address;
    }
    
    @JsonProperty
    public void setCity(String city) {
      // Same change test and coordinate reset as setAddress.
      if((this.city == null && city != null) || (this.city != null && city == null) || (this.city != null && city != null && !this.city.equals(city))) {
        this.city = city;
        resetGeoLocationInfo();
        this.updated = true;
      }
    }
    
    @JsonProperty
    public String getCity() {
      return this.city;
    }
    
  
    @JsonProperty
    public void setState(String state) {
      // Same change test and coordinate reset as setAddress.
      if((this.state == null && state != null) || (this.state != null && state == null) || (this.state != null && state != null && !this.state.equals(state))) {
        this.state = state;
        resetGeoLocationInfo();
        this.updated = true;
      }
    }
    
    @JsonProperty
    public String getState() {
      return this.state;
    }
    
    
    @JsonProperty
    public void setPostalCode(String postalCode) {
      // Same change test and coordinate reset as setAddress.
      if((this.postalCode == null && postalCode != null) || (this.postalCode != null && postalCode == null) || (this.postalCode != null && postalCode != null && !this.postalCode.equals(postalCode))) {
        this.postalCode = postalCode;      
        resetGeoLocationInfo();  
        this.updated = true;
      }
    }
    
    
    @JsonProperty
    public String getPostalCode() {
      return this.postalCode;
    }
    
    public void resetGeoLocationInfo(){
      // Flags the contact updated only when at least one coordinate was actually present.
      if(latitude != null || longitude != null) {
        latitude = null;
        longitude = null;
        this.updated = true;
      }
    }
  
    @JsonProperty
    public void setLatitude(String l){
      // An empty string is treated as null, so clearing with "" and clearing with null have the
      // same effect.
      String latitude = (l == null || l.length() == 0 ? null : l);
      if((this.latitude == null && latitude != null) || (this.latitude != null && latitude == null) || (this.latitude != null && latitude != null && !this.latitude.equals(latitude))) {
        this.latitude = latitude;
        this.updated = true;
      }
    }
    
    @JsonProperty
    public String getLatitude(){
      return this.latitude;
    }
    
    @JsonProperty
    public void setLongitude(String l){
      // Normalised the same way as latitude; the two coordinates are set independently of each
      // other.
      String longitude = (l == null || l.length() == 0 ? null : l);
      if((this.longitude == null && longitude != null) || (this.longitude != null && longitude == null) || (this.longitude != null && longitude != null && !this.longitude.equals(longitude))) {
        this.longitude = longitude;
        this.updated = true;
      }
    }
    
    @JsonProperty
    public String getLongitude(){
      return this.longitude;
    }
    

    @JsonProperty
    public void setFacebookUsername(String facebookUsername) {
      // A new username resets the stored uid to zero, so call setFacebookUid after this setter,
      // not before, or the id is lost.
      if((this.facebookUsername == null && facebookUsername != null) || (this.facebookUsername != null && facebookUsername == null) || (this.facebookUsername != null && facebookUsername != null && !this.facebookUsername.equals(facebookUsername))) {
        this.facebookUsername = facebookUsername;
        this.facebookUid = 0;
        this.updated = true;
      }
    }
  
    @JsonProperty
    public String getFacebookUsername() {
      return this.facebookUsername;
    }
   

    @JsonProperty
    public void setFacebookUid(long facebookUid) {
      if(this.facebookUid != facebookUid) {
        this.facebookUid = facebookUid;
        this.updated = true;
      }
    }
  
    @JsonProperty
    public long getFacebookUid() {
      return this.facebookUid;
    }
   
    
    @JsonIgnore
    public Date getDateLastLogin() {
      return this.dateLastLogin;
    }
    
    @JsonIgnore
    public void setDateLastLogin(Date lastLogin) {
      // Unlike the other setters, this one does not raise the updated flag.
      this.dateLastLogin = lastLogin;
    }
    
    
    public String toString() {
      
      // Falls back to the base class text only when no name setter has run; after that, fullName
      // is at least an empty string.
      String v = getFullName();
      
      if(v == null)
        v = super.toString();
      
      return v;
    }

    public boolean authenticate(String password) {
      
      boolean authenticated = false;
      
      // A contact with no stored password never authenticates, even when null is passed in;
      // otherwise the match is exact and case-sensitive.
      if(this.password != null && this.password.equals(password)) {
        authenticated = true;
      }
      
      return authenticated;
    }
}
