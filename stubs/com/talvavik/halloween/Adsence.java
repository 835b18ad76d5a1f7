/*
 * Stand-in for the ad banner. The ad service is not rebuilt here: this class only lets
 * MainActivity run, and shows no ad in the banner strip it is given.
 */
package com.talvavik.halloween;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Adsence {
	public Adsence(Activity activity, RelativeLayout adRL) {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
