/*
 * Tests the game as MainActivity's Start button begins it, by driving the main looper in 40 ms
 * slices. frame() runs whatever is due, and step() also forces a game step. The tests cover a full
 * round, preference-gated sound and vibration, the frame delay, and pause and resume.
 */
package com.talvavik.halloween;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

/** The game, as MainActivity's Start button begins it; the main looper runs the frame loop. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	ActivityController<MainActivity> c;
	MainActivity a;
	GameView v;

	@Before
	public void start() {
		c=MainActivityTest.launch();
		a=c.get();
		v=a.mView;
		a.btn_play.performClick();
	}

	/**
	 * Advances Robolectric's paused main looper by 40 ms, running every callback due in that span.
	 */
	void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
	}

	/**
	 * Zeroing stime makes the following frame advance the game instead of waiting for real time to
	 * pass.
	 */
	void step() {
		v.stime=0;
		frame();
	}

	void touch(float x,float y) {
		long t=SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t,t,MotionEvent.ACTION_DOWN,x,y,0));
	}

	void play() {
		while(v.game_state==0) step();
		while(v.shapes.size()<3) step();
	}

	@Test
	public void aRound() {
		assertEquals(0,v.game_state);
		assertTrue(v.mWidth>0);
		play();
		assertEquals(1,v.game_state);
		// After the board fills, further frames keep it at three pumpkins.
		frame();
		assertEquals(3,v.shapes.size());

		drawElement el=v.shapes.get(0);
		touch(el.pt.x,el.pt.y);
		assertEquals(1,v.Score);
		assertFalse(v.shapes.contains(el));
		assertTrue(v.removed_shapes.contains(el));
		frame();
		assertEquals(3,v.shapes.size());

		// The corner misses, since pumpkin centres are kept at least half a size away from the
		// edges.
		touch(0,0);
		assertEquals(1,v.Errors);
		assertTrue(v.error_fg);
		drawElement left=v.shapes.get(0);
		// One step clears the miss flag, replaces the pumpkins and drops the hit ones.
		step();
		assertFalse(v.error_fg);
		assertFalse(v.shapes.contains(left));
		assertTrue(v.removed_shapes.isEmpty());

		v.time=0;
		step();
		assertEquals(2,v.game_state);
		// Taps during the end wait leave the game over screen up; once the wait reaches 0 a tap
		// restarts.
		touch(0,0);
		assertEquals(2,v.game_state);
		while(v.end_wait_steps>0) step();
		touch(0,0);
		assertEquals(0,v.game_state);
	}

	@Test
	public void soundsAndVibrationFollowThePreferences() {
		play();
		Vibrator vib=(Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		drawElement el=v.shapes.get(0);
		touch(el.pt.x,el.pt.y);
		assertTrue(shadowOf(v.sounds).wasResourcePlayed(R.raw.puk));
		assertTrue(shadowOf(vib).isVibrating());
		touch(0,0);
		assertTrue(shadowOf(v.sounds).wasResourcePlayed(R.raw.error));

		// commit writes synchronously, and the view reads preferences on every touch, so no
		// relaunch is needed.
		MainActivityTest.prefs().edit().putBoolean("play_snd",false).putBoolean("vibrate_on_match",false).commit();
		shadowOf(v.sounds).clearPlayed();
		vib.cancel();
		step();
		frame();
		el=v.shapes.get(0);
		touch(el.pt.x,el.pt.y);
		assertFalse(shadowOf(vib).isVibrating());
		touch(0,0);
		// A silent hit still scores: the preferences gate only feedback.
		assertEquals(2,v.Score);
		assertFalse(shadowOf(v.sounds).wasResourcePlayed(R.raw.puk));
		assertFalse(shadowOf(v.sounds).wasResourcePlayed(R.raw.error));
	}

	@Test
	public void framesAreAbout33msApart() throws InterruptedException {
		long[] delay=new long[1];
		// postDelayed reaches sendMessageAtTime, so this records the delay of each posting without
		// queueing it and stops the loop after one run.
		v.mHandler=new Handler(Looper.getMainLooper()){
			@Override
			public boolean sendMessageAtTime(Message m,long at) {
				delay[0]=at-SystemClock.uptimeMillis();
				return true;
			}
		};
		v.update.run();
		Thread.sleep(40);
		v.update.run();
		assertTrue(delay[0]>20);
	}

	@Test
	public void pauseStopsTheLoopAndResumeRestartsIt() {
		// hasCallbacks(Runnable) shows whether update is still queued on the handler.
		assertTrue(v.mHandler.hasCallbacks(v.update));
		c.pause();
		assertFalse(v.mHandler.hasCallbacks(v.update));
		c.resume();
		assertTrue(v.mHandler.hasCallbacks(v.update));
	}
}
