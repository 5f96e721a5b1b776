package com.zensavo.android.tuvi;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder for the splash branch's PreferencesActivity (the older settings), which replaces it. */
public class PreferencesActivity extends AppCompatActivity {
}
