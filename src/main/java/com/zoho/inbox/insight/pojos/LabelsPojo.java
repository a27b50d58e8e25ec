package com.zoho.inbox.insight.pojos;

/**
 * One row of the label selection dialog: a label read from table_label and whether the user has
 * ticked it. isSelected starts false.
 */
public class LabelsPojo {
    private String labelName;
    private String labelId;
    private String labelColor;
    private boolean isSelected = false;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
