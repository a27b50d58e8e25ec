/*
 * Holds one contact's account id, email, names, usage count, numeric contact id, thumbnail URL,
 * profile image bytes and two selection or status flags as a plain mutable object. It has no
 * parcelling, serialization or equality logic of its own, so two instances are equal only when
 * they are the same reference.
 */
package com.zoho.inbox.insight.pojos;

public class PrimaryContacts {

    private String zuid;
    private String email;
    private boolean isPrimaryEmail;
    private String firstName;
    private String nickName;
    private int usageCount;
    private long contactId;
    private String thumnailUrl;
    private String lastName;
    private byte[] profileBitmapImage;
    private boolean contactStatus;

    /**
     * Leaves every string null, the numbers at 0 and the flags false.
     */
    public PrimaryContacts  () {

    }


    /**
     * Sets every field except zuid and isInviteeSelected, which stay null and false until their
     * setters are called.
     */
    public PrimaryContacts (String email, boolean isPrimaryEmail, String firstName, String  nickName, int usageCount, long contactId, String thumnailUrl, String lastName, byte[] profileBitmapImage, boolean contactStatus) {
        this.email = email;
        this.isPrimaryEmail = isPrimaryEmail;
        this.firstName = firstName;
        this.nickName = nickName;
        this.usageCount = usageCount;
        this.contactId = contactId;
        this.thumnailUrl = thumnailUrl;
        this.lastName = lastName;
        this.profileBitmapImage = profileBitmapImage;
        this.contactStatus = contactStatus;
    }

    public String getZuid() {
        return zuid;
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isPrimaryEmail() {
        return isPrimaryEmail;
    }

    public void setPrimaryEmail(boolean primaryEmail) {
        isPrimaryEmail = primaryEmail;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getThumnailUrl() {
        return thumnailUrl;
    }

    public void setThumnailUrl(String thumnailUrl) {
        this.thumnailUrl = thumnailUrl;
    }

    /**
     * Returns the stored array reference itself, so changes a caller makes to the bytes are seen
     * by this object, and the same holds for the array passed to the setter.
     */
    public byte[] getProfileBitmapImage() {
        return profileBitmapImage;
    }

    public void setProfileBitmapImage(byte[] profileBitmapImage) {
        this.profileBitmapImage = profileBitmapImage;
    }

    /**
     * The full-text-search accessors read and write the lastName field; there is no separate
     * field. So setFullTextSearch("smith") also changes the value the constructor stored as
     * lastName.
     */
    public  String getFullTextSearch() { return lastName; }

    public void setFullTextSearch(String fullTextSearch) { this.lastName = fullTextSearch; }

    public boolean getContactStatus() { return contactStatus; }

    public void setContactStatus(boolean contactStatus) { this.contactStatus = contactStatus; }

    public boolean isInviteeSelected() {
        return isInviteeSelected;
    }

    public void setInviteeSelected(boolean inviteeSelected) {
        this.isInviteeSelected = inviteeSelected;
    }

    /**
     * Not set by either constructor, so it starts false on every new instance.
     */
    private boolean isInviteeSelected;
}
