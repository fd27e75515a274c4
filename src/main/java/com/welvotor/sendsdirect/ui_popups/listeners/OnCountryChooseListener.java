/*
 * Callback that hands over the CountryData the user picked.
 */
package com.welvotor.sendsdirect.ui_popups.listeners;

import com.welvotor.sendsdirect.structure.CountryData;

public interface OnCountryChooseListener {
    void onChosen(CountryData countryData);
}
