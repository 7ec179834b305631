/*
 * Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner, a library that no
 * registry here serves: a plain Spinner whose choices open in a dialog headed by the title.
 * Only the members that the app calls are here.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Unlike the library, whose dialog narrows its choices through a search box, this one lists every
 * choice unfiltered.
 */
public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    // the choice is reported after layout, as on a device: Robolectric, the host here, also
    // reports it at once, before the spinner has laid out a row to show it in
    @Override
    public void setSelection(int position) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        setOnItemSelectedListener(null);
        super.setSelection(position);
        setOnItemSelectedListener(listener);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }

    // the plain dialog closes on a choice, so it has no button to name
    public void setPositiveButton(String text) {
    }
}
