/*
 * A compound widget that inflates the seat layout into itself and keeps the seat image and
 * progress bar found there, so callers can show or hide either one, or both together, with a View
 * visibility constant.
 */
package com.belmeto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belmeto.poker.R;

public class ChooseSeat extends RelativeLayout {
	
	private ImageView seat;
	private ProgressBar pb;
	
	public ChooseSeat(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.seat, this);
		seat=(ImageView)findViewById(R.id.seat);
		pb=(ProgressBar)findViewById(R.id.progressbar);
	}
	
	public void setSeatVisibility(int visibility){
		seat.setVisibility(visibility);
	}
	
	public void setProgressBarVisibility(int visibility){
		pb.setVisibility(visibility);
	}
	
	/**
	 * Applies one visibility to both children; for example, View.GONE hides the seat and the
	 * spinner at once.
	 */
	public void setAllVisibility(int visibility){
		seat.setVisibility(visibility);
		pb.setVisibility(visibility);
	}

}
