/*
 * Runs the rating prompt that MainActivity opens on every 30th launch. Later only closes it. Rate
 * and never both set hl_never_ask_rate, which RateDialog checks, and rate also opens the rate_link
 * address.
 */
package com.talvavik.halloween;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

public class RateActivity extends Activity implements View.OnClickListener{
	Button btn_rate,btn_later,btn_never;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);
		
		btn_rate=findViewById(R.id.btn_rate);
		btn_rate.setOnClickListener(this);
		
		btn_later=findViewById(R.id.btn_later);
		btn_later.setOnClickListener(this);
		
		btn_never=findViewById(R.id.btn_never);
		btn_never.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// rating or declining both stop further prompts
		if((v!=btn_later)){
			SharedPreferences.Editor editor =PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			editor.putBoolean("hl_never_ask_rate",true);
			editor.commit();	
			
			if(v==btn_rate){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_link))));
			}
		}
		// Every button closes the prompt; after later, the next prompt comes 30 launches on.
		finish();
	}

}
