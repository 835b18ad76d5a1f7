/*
 * Shows a settings screen built from the preferences XML, storing values in the default
 * SharedPreferences that MainActivity reads.
 */
package com.talvavik.halloween;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PreferencesActivity extends PreferenceActivity {
	
    @SuppressWarnings("deprecation")
	@Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      addPreferencesFromResource(R.xml.preferences);
	   }
	
	
}
