/*
 * Holds two opponent card images and two own card images from the inflated layout. Setters change
 * their visibility and images, and getters return their screen positions and sizes, which callers
 * can use to place or animate cards over them. The four image fields are public, so callers may
 * also use them directly.
 */
package com.belmeto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belmeto.poker.R;

public class PlayerBackPoker extends RelativeLayout{
	public ImageView otherPoker1,otherPoker2,selfPoker1,selfPoker2;
	public PlayerBackPoker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.playerbackpoker, this);
		otherPoker1=(ImageView)findViewById(R.id.otherpoker1);
		otherPoker2=(ImageView)findViewById(R.id.otherpoker2);
		selfPoker1=(ImageView)findViewById(R.id.selfpok1);
		selfPoker2=(ImageView)findViewById(R.id.selfpok2);
	}
	
	public void setOtherPoker1Visibility(int visibility){
		otherPoker1.setVisibility(visibility);
	}
	
	public void setOtherPoker2Visibility(int visibility){
		otherPoker2.setVisibility(visibility);
	}
	
	/**
	 * Opponent cards take a Bitmap here, while own cards take resource ids instead.
	 */
	public void setOtherPoker1ImageBitmap(Bitmap bitmap){
		otherPoker1.setImageBitmap(bitmap);
	}
	
	public void setOtherPoker2ImageBitmap(Bitmap bitmap){
		otherPoker2.setImageBitmap(bitmap);
	}
	
	public void setSelfPoker1Visibility(int visibility){
		selfPoker1.setVisibility(visibility);
	}
	
	public void setSelfPoker2Visibility(int visibility){
		selfPoker2.setVisibility(visibility);
	}
	
	public void setSelfPoker1ImageResource(int res){
		selfPoker1.setImageResource(res);
	}
	
	public void setSelfPoker2ImageResource(int res){
		selfPoker2.setImageResource(res);
	}
	
	/**
	 * The grouped setters apply one visibility to both cards of a side.
	 */
	public void setOtherPokerVisibility(int visibility){
		otherPoker1.setVisibility(visibility);
		otherPoker2.setVisibility(visibility);
	}
	
	public void setSelfPokerVisibility(int visibility){
		selfPoker1.setVisibility(visibility);
		selfPoker2.setVisibility(visibility);
	}
	
	/**
	 * Writes the view's screen x and y into the given array, which needs at least two elements,
	 * and returns that same array so the call can be used inline.
	 */
	public int [] getOtherPoker1LocationOnScreen(int[]location){
		otherPoker1.getLocationOnScreen(location);
		return location;
	}
	
	public int [] getOtherPoker2LocationOnScreen(int[]location){
		otherPoker2.getLocationOnScreen(location);
		return location;
	}
	
	public int [] getSelfPoker1LocationOnScreen(int[]location){
		selfPoker1.getLocationOnScreen(location);
		return location;
	}
	
	public int [] getSelfPoker2LocationOnScreen(int[]location){
		selfPoker2.getLocationOnScreen(location);
		return location;
	}
	
	/**
	 * Returns the pixel size as a float; it is zero until the card image has been laid out.
	 */
	public float getSelfPoker1Height(){
		return selfPoker1.getHeight();
	}
	
	public float getSelfPoker1Width(){
		return selfPoker1.getWidth();
	}
	
	public float getSelfPoker2Height(){
		return selfPoker2.getHeight();
	}
	
	public float getSelfPoker2Width(){
		return selfPoker2.getWidth();
	}
}
