/*
 * Starts the app through the full activity lifecycle under native graphics, so drawing produces
 * real pixels. It prints the title and whether the background music plays, saves the whole window
 * as a PNG, then walks the view tree and prints the text of each button on screen.
 */
package com.talvavik.halloween;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Starts the app as Android would, draws its screen into target/screen.png and prints its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// As on a phone, the music R.raw.fon is there to play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.talvavik.halloween/"+R.raw.fon),new ShadowMediaPlayer.MediaInfo());
		// visible() attaches the window, so the decor view gets a size; a 0 width or height would
		// make createBitmap throw.
		MainActivity activity=Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().visible().get();
		System.out.println(activity.getTitle()+" music playing: "+activity.mMediaPlayer.isPlaying());
		View root=activity.getWindow().getDecorView();
		Bitmap screen=Bitmap.createBitmap(root.getWidth(),root.getHeight(),Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The target directory must already exist, or FileOutputStream throws; try-with-resources
		// closes the file even if compress fails.
		try(FileOutputStream out=new FileOutputStream("target/screen.png")){
			screen.compress(Bitmap.CompressFormat.PNG,100,out);
		}
		printButtons(root);
	}

	static void printButtons(View v){
		// isShown is false when the view or any ancestor is hidden, so buttons of a hidden layout
		// are left out.
		if(v instanceof Button&&v.isShown()) System.out.println(((Button) v).getText());
		// Walks children depth-first, printing buttons in layout order.
		if(v instanceof ViewGroup)
			for(int i=0;i<((ViewGroup) v).getChildCount();i++) printButtons(((ViewGroup) v).getChildAt(i));
	}
}
