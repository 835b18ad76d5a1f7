/*
 * Runs the menu and the game in one activity by switching the visibility of two layouts, and
 * drives the game loop by posting mView.update to the view's handler while the game layout is
 * showing. onCreate counts launches, which may open the rating prompt, then wires the buttons and
 * adds the GameView. onResume restarts the loop and the background music, and onPause stops both.
 * Back from the game returns to the menu; on the menu, a second press within two seconds exits.
 */
package com.talvavik.halloween;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends Activity implements View.OnClickListener {
	Button btn_options;
	Button btn_play;
	Button btn_rate;
	Button btn_saved;

	public static RelativeLayout menuRL;
	public static RelativeLayout gmRL;
	public static RelativeLayout adRL;

	private static SharedPreferences mPreferences;
	public Context mainContext;

	public GameView mView;
	Adsence ads;
	
	/**
	 * Volatile because a background thread clears it while the UI thread reads it.
	 */
	volatile boolean back_twice=false;

	MediaPlayer mMediaPlayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainContext=this;
		util.context=this;
		setContentView(R.layout.main);

		// RateDialog reads mainContext, so it must run after that field is set; it fetches its own
		// preferences because the mPreferences field is not assigned yet.
		RateDialog();

		mPreferences=PreferenceManager.getDefaultSharedPreferences(this);
		
		adRL=findViewById(R.id.adRL);
		menuRL=findViewById(R.id.menuRL);
		menuRL.setVisibility(View.VISIBLE);
		gmRL=findViewById(R.id.gmRL);
		gmRL.setVisibility(View.INVISIBLE);

		btn_play=findViewById(R.id.btn_start);
		btn_options=findViewById(R.id.btn_options);
		btn_rate=findViewById(R.id.btn_rate);

		btn_play.setOnClickListener(this);
		btn_options.setOnClickListener(this);
		btn_rate.setOnClickListener(this);

		mView=new GameView(this);
		gmRL.addView(mView);

		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Raises the ad layout above its siblings in drawing order before ads are attached to it.
		adRL.bringToFront();
		ads=new Adsence(this,adRL);
	}



	@Override
	protected void onResume() {
		super.onResume();
	
		if(ads!=null)
			ads.onResume();
		
		// The loop restarts only if the game was showing when paused; on the menu it stays
		// stopped.
		if(gmRL.getVisibility()==View.VISIBLE)
			mView.mHandler.post(mView.update);

		// Music defaults to on when the preference is unset; any exception from creating or
		// starting the player is swallowed, so the game carries on silently.
		boolean music = mPreferences.getBoolean("play_music", true);
		try {

			if (music) {
				if (mMediaPlayer != null)
					mMediaPlayer.start();
				else {
					mMediaPlayer = MediaPlayer.create(this, R.raw.fon);
					mMediaPlayer.setLooping(true);
					mMediaPlayer.start();
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	
		if(ads!=null)
			ads.onPause();
	
	
		// The player is released and nulled on every pause, so the next onResume builds a fresh
		// one.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		// Removing the posted callback halts the frame loop while the activity is paused.
		mView.mHandler.removeCallbacks(mView.update);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onBackPressed() {
		// An invisible menu means the game layout is showing, so back only returns to the menu.
		if(menuRL.getVisibility()==View.INVISIBLE){
			mView.mHandler.removeCallbacks(mView.update);
			menuRL.setVisibility(View.VISIBLE);
			gmRL.setVisibility(View.INVISIBLE);
		}		else{
		
		if(back_twice)
		{
			super.finish();
		}else
		{
			back_twice=true;
			Toast.makeText(MainActivity.this, getString(R.string.exit_ask), Toast.LENGTH_SHORT).show();
		}
		// a second back press within two seconds exits
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					back_twice=false;
				} catch (InterruptedException e) {
				}           	
			}}).start();
		}
	}
	
	public void RateDialog(){
		SharedPreferences mPreferences=PreferenceManager.getDefaultSharedPreferences(mainContext);
		int start_cnt;

		// The launch count is stored before it is checked, and the prompt opens on every 30th
		// launch: a stored 29 becomes 30, and 30 % 30 == 0 starts RateActivity unless
		// hl_never_ask_rate is set.
		start_cnt=mPreferences.getInt("hl_start_count",0);
		start_cnt++;

		SharedPreferences.Editor editor =mPreferences.edit();
		editor.putInt("hl_start_count",start_cnt);
		editor.commit();

		if((start_cnt%30)==0){
			if(!mPreferences.getBoolean("hl_never_ask_rate",false)){
				startActivity(new Intent(this,RateActivity.class));

			}
		}
	}

	@Override
	public void onClick(View v) {

		// The game layout is made visible and the loop posted before Restart resets the game.
		if(v==btn_play){
			menuRL.setVisibility(View.INVISIBLE);
			gmRL.setVisibility(View.VISIBLE);
			mView.mHandler.post(mView.update);
			mView.Restart();
		}else if(v==btn_options){
			startActivity(new Intent(this, PreferencesActivity.class));
		}else if(v==btn_rate){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_link))));
		}

	}
}
