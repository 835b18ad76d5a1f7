/*
 * Holds one shape: a copied position, a state, a scale starting at 0.3, and a frame countdown.
 */
package com.talvavik.halloween;

import android.graphics.PointF;

public class drawElement {
	PointF pt;
	int state;
	float scale;
	int time;

	drawElement(PointF Pt){		
		pt=new PointF(Pt.x,Pt.y);
		state=0;
		scale=0.3f;
	}
}
