/*
 * Callbacks for adding, deleting or updating an item passed as an Object.
 */
package com.welvotor.sendsdirect.ui_popups.listeners;

public interface OnItemActionListener {
    void onAdd(Object object);

    void onDelete(Object object);

    void onUpdate(Object object);
}
