/*
 * A player badge that inflates the player layout and wraps its avatar, title and chip-count texts,
 * three card images and two logo images behind one-line setters. Location getters let callers read
 * a card image's on-screen position. setAlpha fades the texts, the avatar and both backgrounds
 * together.
 */
package com.belmeto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmeto.poker.R;

public class Player extends RelativeLayout {
	private ImageView avatar,tgLogo,ttLogo;
	private ImageView poker1,poker2,poker3;
	private TextView titleTV,goldTV;
	public Player(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.player, this);
		
		avatar=(ImageView)findViewById(R.id.avatar);
		titleTV=(TextView)findViewById(R.id.title);
		goldTV=(TextView)findViewById(R.id.gold);
		poker1=(ImageView)findViewById(R.id.selfpoker1);
		poker2=(ImageView)findViewById(R.id.selfpoker2);
		poker3=(ImageView)findViewById(R.id.selfpoker3);
		tgLogo=(ImageView)findViewById(R.id.tg);
		ttLogo=(ImageView)findViewById(R.id.tt);
	}
	
	public void setTTVisibility(int visibility){
		ttLogo.setVisibility(visibility);
	}
	
	public void setTGVisibility(int visibility){
		tgLogo.setVisibility(visibility);
	}
	
	public void setTitle(String str){
		titleTV.setText(str);
	}
	
	/**
	 * This int overload takes a string resource id, not a number to print.
	 */
	public void setTitle(int id){
		titleTV.setText(id);
	}
	
	public void setChipsNumber(String str){
		goldTV.setText(str);
	}
	
	public void setAvatarResId(int resId){
		avatar.setImageResource(resId);
	}
	
	public void setAvatarBitmap(Bitmap bitmap){
		avatar.setImageBitmap(bitmap);
	}
	
	/**
	 * Takes a drawable resource id; View's setBackground that takes a Drawable is a separate
	 * overload.
	 */
	public void setBackground(int resid){
		setBackgroundResource(resid);
	}
	
	/**
	 * Fills the caller's array with the first card image's x and y in screen pixels, so the array
	 * needs room for two values.
	 */
	public void getLocationPoker1(int[] location){
		poker1.getLocationOnScreen(location);
	}
	
	public void getLocationPoker2(int[] location){
		poker2.getLocationOnScreen(location);
	}
	
	public void getLocationPoker3(int[] location){
		poker3.getLocationOnScreen(location);
	}
	
	public void setPoker1Visibility(int visibility){
		poker1.setVisibility(visibility);
	}
	
	public void setPoker2Visibility(int visibility){
		poker2.setVisibility(visibility);
	}
	
	public void setPoker3Visibility(int visibility){
		poker3.setVisibility(visibility);
	}
	
	public void setPoker1Image(int res){
		poker1.setImageResource(res);
	}
	
	public void setPoker2Image(int res){
		poker2.setImageResource(res);
	}
	
	public void setPoker3Image(int res){
		poker3.setImageResource(res);
	}
	
	/**
	 * Alpha runs from 0 (invisible) to 255 (opaque) and applies to this card image only.
	 */
	public void setPoker1Alpha(int alpha){
		poker1.setAlpha(alpha);
	}
	
	public void setPoker2Alpha(int alpha){
		poker2.setAlpha(alpha);
	}
	
	public void setPoker3Alpha(int alpha){
		poker3.setAlpha(alpha);
	}
	
	/**
	 * This overload takes an int alpha from 0 to 255 and is separate from View.setAlpha(float).
	 * The texts become white at that alpha, so 128 gives half-transparent white. Both the avatar
	 * and this layout must have a background, and mutate() keeps the change off other views that
	 * share the drawable's state.
	 */
	public void setAlpha(int alpha){
		titleTV.setTextColor(Color.argb(alpha, 255, 255, 255));
		goldTV.setTextColor(Color.argb(alpha, 255, 255, 255));
		avatar.setAlpha(alpha);
		avatar.getBackground().mutate().setAlpha(alpha);
		this.getBackground().mutate().setAlpha(alpha);
	}
}
