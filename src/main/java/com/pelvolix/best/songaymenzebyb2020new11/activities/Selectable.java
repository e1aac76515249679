package com.pelvolix.best.songaymenzebyb2020new11.activities;

/**
 * An item that a list can mark as selected.
 */
public interface Selectable {

    boolean isSelected();

    void setSelected(boolean selected);
}
