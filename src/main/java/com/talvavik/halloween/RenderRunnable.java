/*
 * Runs one game frame and reposts itself on mView.mHandler about every 33 ms. A one-second tick
 * sets step once stime is over a second old, and step is cleared at the end of that frame. State 0
 * counts start_wait_steps down, then resets the score and enters state 1. State 1 ages and grows
 * shapes, keeps three on screen and counts time down each tick. State 2 follows with five
 * end_wait_steps.
 */
package com.talvavik.halloween;

public class RenderRunnable implements Runnable {

	GameView mView;
	public RenderRunnable(GameView gView)
	{
		mView=gView;
	}

	long lasttime=0;

	@Override
	public void run() {
		if(mView!=null)
		{
			long d_t;
			lasttime=System.currentTimeMillis();
			if(mView.stime+1000<System.currentTimeMillis())
			{
				mView.step=true;
			}	
			if(mView.game_state==1){
				for(int i=0;i<mView.removed_shapes.size();i++){
					drawElement el=mView.removed_shapes.get(i);
					// Removed shapes stay for their time in frames; i-- keeps the element shifted
					// into slot i from being skipped.
					if(el.time>0) el.time--;
					else {
						mView.removed_shapes.remove(i);
						i--;
					}
				}

				for(int i=0;i<mView.shapes.size();i++){
					drawElement el=mView.shapes.get(i);
					if(el.scale<1.0f){
						// From 0.3, scale grows 20% per frame, passes 1 on the seventh frame
						// (about 1.075) and is clamped to 1.0 on the next.
						el.scale=el.scale*1.2f;
					}else{
						el.scale=1.0f;
					}
				}
				
				mView.count++;
				if(mView.count>=10) mView.count=0;

				if(mView.mWidth > 0&&mView.mHeight > 0){
					// After an error, the board is cleared at the next tick and refilling
					// restarts.
					if((mView.error_fg)&&(mView.step)){
						mView.error_fg=false;
						mView.start_fg=true;
						mView.shapes.clear();
						mView.removed_shapes.clear();
					}
					
					if((mView.shapes.size()<3)){
						// While start_fg is set, one shape is added per tick until there are
						// three; after that, missing shapes are refilled every frame.
						if(mView.start_fg){
							if(mView.step) mView.shapes.add(new drawElement(mView.getNewPosition()));
							mView.last_touch_time=System.currentTimeMillis();
						}
						else{
							mView.shapes.add(new drawElement(mView.getNewPosition()));
						}
					}else
					{
						mView.start_fg=false;
					}
				}
				if(mView.step){
					mView.time--;
					if(mView.time<0){
						mView.game_state=2;
						mView.end_wait_steps=5;
					}
				}
			}
			if(mView.step){
				if(mView.game_state==0){
					mView.start_wait_steps--;
					if(mView.start_wait_steps<0){
						mView.Score=0;
						mView.Errors=0;
						mView.start_fg=true;
						mView.game_state=1;
						mView.angle=0;
						mView.angle_shift=5f;
					}
				}
				if((mView.game_state==2)&&(mView.end_wait_steps>0))
				{
					mView.end_wait_steps--;
				}

				mView.step=false;
				mView.stime=System.currentTimeMillis();
			}
			mView.invalidate();
			// aim for roughly 33 ms per frame
			d_t=33-System.currentTimeMillis()+lasttime;
			if(d_t<0)d_t=0;
			mView.mHandler.postDelayed(this, d_t);
		}
	}
}
