package com.brabetor.ltq.model;

/**
 * One choice in a selection dialog: its text and the index it stands for.
 */
public final class Selection {
    private String text;
    /**
     * This is the choice's own number, matched against the dialog's selected value; it need not
     * equal the list position.
     */
    private int index;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
