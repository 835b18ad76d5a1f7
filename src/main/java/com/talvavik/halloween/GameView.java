/*
 * Runs a touch game on one view: pumpkins in shapes are hit by touching inside their square, then
 * move to removed_shapes, where onDraw paints them with the second bitmap. game_state decides what
 * onTouchEvent does and what onDraw shows. Restart returns to get-ready with a 60-step clock and
 * empty lists. The game fields are package-visible, and the tests read and set them directly.
 */
package com.talvavik.halloween;

import java.util.ArrayList;
import java.util.Random;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game board: pumpkins appear at random places and are hit by touching them.
 * RenderRunnable steps the game on mHandler; this view draws it and takes the touches.
 */
public class GameView extends View {
	/**
	 * Bound to the main looper, so posted runs of update share the UI thread with onTouchEvent and
	 * onDraw.
	 */
	public Handler mHandler=new Handler(Looper.getMainLooper());
	public Runnable update=new RenderRunnable(this);

	ArrayList<drawElement> shapes=new ArrayList<drawElement>();
	/**
	 * Pumpkins already hit; they stay only to be drawn with carving2, and Restart empties them.
	 */
	ArrayList<drawElement> removed_shapes=new ArrayList<drawElement>();

	long stime,last_touch_time;
	boolean step,error_fg,start_fg;
	// 0 get ready, 1 playing, 2 game over
	int game_state;
	int count,mWidth,mHeight,time,start_wait_steps,end_wait_steps,Score,Errors;
	float angle,angle_shift;

	Bitmap carving,carving2;
	Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	SoundPool sounds;
	int snd_puk,snd_error;
	Random rnd=new Random();

	public GameView(Context context) {
		super(context);
		carving=BitmapFactory.decodeResource(getResources(),R.drawable.carving);
		carving2=BitmapFactory.decodeResource(getResources(),R.drawable.carving2);
		// At most two sounds play at once; load returns ids straight away but decodes in the
		// background.
		sounds=new SoundPool(2,AudioManager.STREAM_MUSIC,0);
		snd_puk=sounds.load(context,R.raw.puk,1);
		snd_error=sounds.load(context,R.raw.error,1);
		paint.setTextAlign(Paint.Align.CENTER);
		// 24 scaled by density, i.e. 24 dp (48 px at density 2); onDraw also uses this size as the
		// line height.
		paint.setTextSize(24*getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh) {
		super.onSizeChanged(w,h,oldw,oldh);
		// These stay 0 until the first layout, which makes size() 0 and puts every new pumpkin at
		// (0,0).
		mWidth=w;
		mHeight=h;
	}

	// Side of a whole pumpkin's square on the screen.
	float size(){
		// A quarter of the shorter side: 1080 by 1920 gives 270.
		return Math.min(mWidth,mHeight)/4f;
	}

	public PointF getNewPosition(){
		// Keeps the whole square inside the view: with size 270 on 1080 by 1920, half is 135, so x
		// falls in [135, 945) and y in [135, 1785).
		float half=size()/2;
		return new PointF(half+rnd.nextFloat()*(mWidth-2*half),half+rnd.nextFloat()*(mHeight-2*half));
	}

	public void Restart(){
		game_state=0;
		start_wait_steps=3;
		// the round's length in steps of a second
		time=60;
		shapes.clear();
		removed_shapes.clear();
		error_fg=false;
		stime=System.currentTimeMillis();
	}

	boolean pref(String key){
		// Read anew on each call, with true for a missing key, so sound and vibration start on and
		// a changed setting counts from the next touch.
		return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(key,true);
	}

	void play(int sound){
		if(pref("play_snd")) sounds.play(sound,1,1,0,0,1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only finger-down counts; returning true for the rest keeps the gesture coming to this
		// view.
		if(event.getAction()!=MotionEvent.ACTION_DOWN) return true;
		if(game_state==1){
			for(int i=0;i<shapes.size();i++){
				drawElement el=shapes.get(i);
				// The hit area is the unrotated square scaled by the pumpkin's scale, so rocking
				// is ignored; at scale 0.5 with size 270 a touch within 67.5 px on each axis hits.
				float half=size()/2*el.scale;
				if(Math.abs(event.getX()-el.pt.x)<=half&&Math.abs(event.getY()-el.pt.y)<=half){
					// Only the first match in list order is taken, and the return right after
					// keeps the removal from shifting the loop index.
					shapes.remove(i);
					el.time=5;
					removed_shapes.add(el);
					Score++;
					play(snd_puk);
					if(pref("vibrate_on_match"))
						((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
					return true;
				}
			}
			// Reached when nothing matched, even with shapes empty, so every stray tap while
			// playing is an error.
			Errors++;
			error_fg=true;
			play(snd_error);
		}else if((game_state==2)&&(end_wait_steps==0)){
			Restart();
		}
		return true;
	}

	void drawShape(Canvas canvas,Bitmap bmp,drawElement el){
		float half=size()/2;
		canvas.save();
		// Rotating and scaling about the centre makes the pumpkin rock and shrink in place; save
		// and restore keep this off the next pumpkin and the text.
		canvas.rotate(angle,el.pt.x,el.pt.y);
		canvas.scale(el.scale,el.scale,el.pt.x,el.pt.y);
		canvas.drawBitmap(bmp,null,new RectF(el.pt.x-half,el.pt.y-half,el.pt.x+half,el.pt.y+half),paint);
		canvas.restore();
	}

	String result(){
		return getContext().getString(R.string.txt_score)+": "+Score+"  "+getContext().getString(R.string.txt_error)+": "+Errors;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x=mWidth/2f,y=mHeight/2f,line=paint.getTextSize();
		if(game_state==0){
			canvas.drawText(getContext().getString(R.string.txt_go)+" "+start_wait_steps,x,y,paint);
		}else if(game_state==1){
			// the pumpkins rock between -15 and 15 degrees
			angle+=angle_shift;
			// The check comes after the shift, so the angle can pass 15 by up to one shift: a
			// shift of 2 from 0 reaches 16 before turning back.
			if((angle>=15)||(angle<=-15)) angle_shift=-angle_shift;
			for(drawElement el:shapes) drawShape(canvas,carving,el);
			for(drawElement el:removed_shapes) drawShape(canvas,carving2,el);
			// drawText puts the baseline at y, so one text size down keeps the score line on
			// screen.
			canvas.drawText(result()+"  "+time,x,line,paint);
			if((error_fg)&&(count<5))
				canvas.drawText(getContext().getString(R.string.txt_miss),x,y,paint);
		}else{
			canvas.drawText(getContext().getString(R.string.txt_gm),x,y,paint);
			canvas.drawText(result(),x,y+line,paint);
		}
	}
}
