/*
 * Immutable value for one stored phone number: its record id, the digits, the owner's name, the id
 * of its label and its calling code. PopupItemAction builds one to carry a row's values into the
 * edit screen's extras or into a delete callback.
 */
package com.welvotor.sendsdirect.structure;

/**
 * A stored phone number with its owner, label and calling code.
 */
public class PhoneData {
    private final int recordId;
    private final String number;
    private final String owner;
    private final int labelId;
    private final String telCode;

    public PhoneData(int recordId, String number, String owner, int labelId, String telCode) {
        this.recordId = recordId;
        this.number = number;
        this.owner = owner;
        this.labelId = labelId;
        this.telCode = telCode;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getNumber() {
        return number;
    }

    public String getOwner() {
        return owner;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getTelCode() {
        return telCode;
    }
}
