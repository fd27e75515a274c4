package com.welvotor.sendsdirect.structure;

/**
 * A stored label; an id of -1 means no real label.
 */
public class LabelData {
    private final int labelId;
    private final String labelText;

    /**
     * A labelId of -1 marks a label that is not stored yet, as AddLabelDialog uses for new labels.
     */
    public LabelData(int labelId, String labelText) {
        this.labelId = labelId;
        this.labelText = labelText;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabelText() {
        return labelText;
    }
}
