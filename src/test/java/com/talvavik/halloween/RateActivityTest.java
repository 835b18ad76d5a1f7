/*
 * Covers the three buttons of the rating prompt. press() opens the prompt, clicks one button by id
 * and checks that the prompt closes. Rate stores the never-ask flag and opens the store link,
 * never stores the flag only, and later stores nothing.
 */
package com.talvavik.halloween;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.net.Uri;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
	RateActivity press(int id){
		RateActivity a=Robolectric.buildActivity(RateActivity.class).setup().get();
		a.findViewById(id).performClick();
		assertTrue(a.isFinishing());
		return a;
	}

	boolean neverAsk(){
		// false is the default, so the flag reads false until a button writes it.
		return MainActivityTest.prefs().getBoolean("hl_never_ask_rate",false);
	}

	@Test
	public void rateStoresAndOpensTheStorePage() {
		RateActivity a=press(R.id.btn_rate);
		assertTrue(neverAsk());
		Intent i=shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW,i.getAction());
		assertEquals(Uri.parse(a.getString(R.string.rate_link)),i.getData());
	}

	@Test
	public void neverStores() {
		RateActivity a=press(R.id.btn_never);
		assertTrue(neverAsk());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void laterStoresNothing() {
		RateActivity a=press(R.id.btn_later);
		assertFalse(neverAsk());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
