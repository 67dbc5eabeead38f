/*
 * Builds the settings screen from the preference XML resource ajustes; the framework stores each
 * edited value under its key in the default shared preferences.
 */
package com.dalbevex.android.holybible;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the swipe sensitivity and fast scroll that FontSizeHelper reads, stored in the
 * default shared preferences.
 */
public class AjustesActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ajustes);
    }
}
