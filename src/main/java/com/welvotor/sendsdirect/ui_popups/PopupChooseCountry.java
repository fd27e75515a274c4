/*
 * Shows a drop-down list of countries built from three parallel resource arrays (names, calling
 * codes and flag drawables) matched by index. Each row shows the flag, the name and the code with
 * a leading '+'. A tap passes the chosen CountryData to the listener and closes the popup. The
 * popup is 80% of the display width, focusable, and dims the screen behind it.
 */
package com.welvotor.sendsdirect.ui_popups;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.structure.CountryData;
import com.welvotor.sendsdirect.ui_popups.listeners.OnCountryChooseListener;
import com.welvotor.sendsdirect.utils.DimPopupWindow;
import com.welvotor.sendsdirect.utils.ScreenParams;

import java.util.ArrayList;

/**
 * Lists every country of the country arrays with its flag and calling code; a tap chooses one.
 */
public class PopupChooseCountry {
    private final Context context;
    private PopupWindow popupWindow;
    /**
     * Optional; with none set, a tap only closes the popup.
     */
    private OnCountryChooseListener onCountryChooseListener;

    public PopupChooseCountry(Context context) {
        this.context = context;
    }

    public void setOnCountryChooseListener(OnCountryChooseListener onCountryChooseListener) {
        this.onCountryChooseListener = onCountryChooseListener;
    }

    // the list is built on show, so a form that never opens the popup reads no country resources
    public void show(View anchorView) {
        final ArrayList<CountryData> countries = new ArrayList<>();
        String[] countryTitles = context.getResources().getStringArray(R.array.countries_title);
        String[] countryTelCodes = context.getResources().getStringArray(R.array.countries_tel_code);
        TypedArray countryFlags = context.getResources().obtainTypedArray(R.array.countries_flag);
        // The name array drives the loop, so the code and flag arrays need at least as many
        // entries, in the same order; index 5 of each belongs to the sixth country.
        for (int index = 0; index < countryTitles.length; index++) {
            // getResourceId returns the default 0 when an entry is not a resource, and that row
            // would then show no flag.
            countries.add(new CountryData(countryTitles[index], countryTelCodes[index], countryFlags.getResourceId(index, 0)));
        }
        // A TypedArray must be recycled after use; the resource ids already read from it stay
        // valid.
        countryFlags.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.popup_choose_item, null);
        ((TextView) view.findViewById(R.id.popup_title)).setText("Choose Country");
        ListView listView = view.findViewById(R.id.list_view);
        // The superclass fills R.id.country_title with the item's toString(); getView then
        // overwrites it with the real title, so CountryData needs no toString.
        listView.setAdapter(new ArrayAdapter<CountryData>(context, R.layout.popup_country_item, R.id.country_title, countries) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                CountryData countryData = getItem(position);
                ((ImageView) row.findViewById(R.id.country_flag)).setImageResource(countryData.getFlagDrawableId());
                ((TextView) row.findViewById(R.id.country_title)).setText(countryData.getTitle());
                ((TextView) row.findViewById(R.id.country_tel_code)).setText("+" + countryData.getTelCode());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (onCountryChooseListener != null) {
                    onCountryChooseListener.onChosen(countries.get(position));
                }
                // popupWindow is already assigned when a row is tapped, because show() creates it
                // before returning.
                popupWindow.dismiss();
            }
        });

        // For example, on a display 1080 pixels wide the popup is 864 pixels wide, and the cast
        // drops any fraction. Being focusable lets the list take input and lets back or an outside
        // touch dismiss the popup.
        popupWindow = new PopupWindow(view, (int) (ScreenParams.getDisplayWidthPixels(context) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(anchorView);
        // Dimming needs the popup's window to exist, so it runs after showAsDropDown.
        DimPopupWindow.dimBehind(popupWindow);
    }
}
