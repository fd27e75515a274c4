package com.welvotor.sendsdirect.view_adapters.listeners;

/**
 * Receives the item chosen in a selection popup.
 */
public interface SearchResultSelectionListener {
    /**
     * The object is the item the user picked; its type depends on the popup that calls this.
     */
    void onSelect(Object object);
}
