package com.zoho.inbox.insight.pojos;

/**
 * One entry of the search and compose drop-downs, and the data behind a chip once it is picked.
 * type says what the entry is ("contact", "folder", "label", "flagged", a date choice, ...) and
 * value is what the search or the mail carries. dropDownHead is the entry's first line and
 * dropDownTag its second (set through setDropDownTagLine); imageToLoad is a contact's photo URL,
 * null for the others.
 */
public class SearchDropDownPojo {
    private String type;
    private String value;
    private String imageToLoad;
    private String dropDownHead;
    private String dropDownTag;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImageToLoad() {
        return imageToLoad;
    }

    public void setImageToLoad(String imageToLoad) {
        this.imageToLoad = imageToLoad;
    }

    public String getDropDownHead() {
        return dropDownHead;
    }

    public void setDropDownHead(String dropDownHead) {
        this.dropDownHead = dropDownHead;
    }

    public String getDropDownTag() {
        return dropDownTag;
    }

    public void setDropDownTagLine(String dropDownTagLine) {
        this.dropDownTag = dropDownTagLine;
    }
}
