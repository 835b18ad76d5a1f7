/*
 * Checks MainActivity's menu screen, its start counter and rating prompt, the options and rate
 * buttons, back handling, and background music. prefs() and launch() also serve the other game
 * tests. Each test begins with default preferences, as the first launch's start count of 1 shows.
 */
package com.talvavik.halloween;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static SharedPreferences prefs(){
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static ActivityController<MainActivity> launch(){
		// setup() runs create, start, postCreate, resume and visible, giving a fully shown
		// activity.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void launchShowsMenuAndAsksForRatingEvery30th() {
		MainActivity a=launch().get();
		assertEquals(View.VISIBLE,MainActivity.menuRL.getVisibility());
		assertEquals(View.INVISIBLE,MainActivity.gmRL.getVisibility());
		assertEquals(1,prefs().getInt("hl_start_count",0));
		assertNull(shadowOf(a).getNextStartedActivity());

		// Launching from 29 brings the count to 30, the launch that asks for a rating.
		prefs().edit().putInt("hl_start_count",29).commit();
		a=launch().get();
		assertEquals(RateActivity.class.getName(),shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The 60th launch would ask again, but the never-ask flag suppresses the prompt while the
		// count still rises.
		prefs().edit().putInt("hl_start_count",59).putBoolean("hl_never_ask_rate",true).commit();
		a=launch().get();
		assertEquals(60,prefs().getInt("hl_start_count",0));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void optionsOpensThePreferences() {
		MainActivity a=launch().get();
		a.btn_options.performClick();
		Intent i=shadowOf(a).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(),i.getComponent().getClassName());
		PreferenceActivity p=Robolectric.buildActivity(PreferencesActivity.class,i).setup().get();
		for(String key:new String[]{"play_music","play_snd","vibrate_on_match"})
			assertNotNull(key,p.findPreference(key));
	}

	@Test
	public void rateOpensTheStorePage() {
		MainActivity a=launch().get();
		a.btn_rate.performClick();
		Intent i=shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW,i.getAction());
		assertEquals(Uri.parse(a.getString(R.string.rate_link)),i.getData());
	}

	@Test
	public void backLeavesTheGameThenAsksThenExits() {
		MainActivity a=launch().get();
		a.btn_play.performClick();
		assertEquals(View.VISIBLE,MainActivity.gmRL.getVisibility());
		// From the game, back only returns to the menu and shows no toast.
		a.onBackPressed();
		assertEquals(View.VISIBLE,MainActivity.menuRL.getVisibility());
		assertEquals(View.INVISIBLE,MainActivity.gmRL.getVisibility());
		assertFalse(a.isFinishing());
		assertNull(ShadowToast.getLatestToast());

		// In the menu, the first back only warns with a toast; the next one finishes the activity.
		a.onBackPressed();
		assertEquals(a.getString(R.string.exit_ask),ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void musicFollowsThePreference() {
		// Registering media info for the resource URI lets the shadow player accept R.raw.fon as
		// its source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.talvavik.halloween/"+R.raw.fon),new ShadowMediaPlayer.MediaInfo());
		ActivityController<MainActivity> c=launch();
		MainActivity a=c.get();
		assertTrue(a.mMediaPlayer.isPlaying());
		assertTrue(a.mMediaPlayer.isLooping());
		assertEquals(R.raw.fon,shadowOf(a.mMediaPlayer).getSourceResId());
		// Pausing releases the player and clears the field; with play_music off, resume creates
		// none.
		c.pause();
		assertNull(a.mMediaPlayer);

		prefs().edit().putBoolean("play_music",false).commit();
		c.resume();
		assertNull(a.mMediaPlayer);
	}
}
