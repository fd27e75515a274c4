/*
 * Holds one row of the content list: a content type plus whichever label or phone fields that kind
 * of row uses. Each constructor fills only its own kind's fields, the rest stay 0 or null, and no
 * setter changes them afterward.
 */
package com.welvotor.sendsdirect.adapters;

public class ContentModal {
    private int recordId, contentType, labelId, countryFlagResourceId;
    private String phoneOwner, phoneNumber, countryTelCode, countryTitle, labelTitle;

    /**
     * Label row; the record id is the label's own id, which the adapter passes to the long-press
     * popup.
     */
    public ContentModal(int contentType, int recordId, String labelTitle) {
        this.contentType = contentType;
        this.recordId = recordId;
        this.labelTitle = labelTitle;
    }

    /**
     * Placeholder rows that must know their label, such as the phone-number placeholders, which
     * send labelId to AddPhoneNumberActivity.
     */
    public ContentModal(int contentType, int labelId) {
        this.contentType = contentType;
        this.labelId = labelId;
    }

    /**
     * Phone row; the flag resource id comes before the telephone code and country title in the
     * parameter list.
     */
    public ContentModal(int contentType, int recordId, int labelId, String phoneOwner, String phoneNumber, int countryFlagResourceId, String countryTelCode, String countryTitle) {
        this.contentType = contentType;
        this.recordId = recordId;
        this.labelId = labelId;
        this.phoneOwner = phoneOwner;
        this.phoneNumber = phoneNumber;
        this.countryTelCode = countryTelCode;
        this.countryFlagResourceId = countryFlagResourceId;
        this.countryTitle = countryTitle;
    }

    /**
     * Type-only rows such as dividers, ads and label placeholders, whose ids stay 0.
     */
    public ContentModal(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public int getLabelId() {
        return labelId;
    }

    public int getCountryFlagResourceId() {
        return countryFlagResourceId;
    }

    public String getPhoneOwner() {
        return phoneOwner;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryTelCode() {
        return countryTelCode;
    }

    public String getCountryTitle() {
        return countryTitle;
    }
}
