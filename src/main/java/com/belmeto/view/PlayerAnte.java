/*
 * A chip stack with a bet label: setAnte stores the amount, prints it and picks a chip image by
 * size band, and getAnte returns the stored value. The other setters only touch the views.
 */
package com.belmeto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmeto.poker.R;

public class PlayerAnte extends RelativeLayout {
    /**
     * Holds the last value passed to setAnte; setChipsImageResource does not change it.
     */
    private int ante;
	
	private ImageView chips;
	private TextView anteTV;
	
	public PlayerAnte(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ante, this);
		chips=(ImageView)findViewById(R.id.chips);
		anteTV=(TextView)findViewById(R.id.ante);
	}
	
	public void setChipsVisibility(int visibility){
		chips.setVisibility(visibility);
	}
	
	public void setAnteVisibility(int visibility){
		anteTV.setVisibility(visibility);
	}
	
	public void setAllVisibility(int visibility){
		chips.setVisibility(visibility);
		anteTV.setVisibility(visibility);
	}
	
	public void setChipsImageResource(int resId){
		chips.setImageResource(resId);
	}
	
	public void setAnte(int ante){
	    this.ante=ante;
		anteTV.setText(ante+"");
		// The bands are half-open: 4 shows chip_1_4, 5 shows chip_5_24, 999 shows chip_500_999,
		// and 1000 and above show chip_1000_. Zero or negative amounts also get chip_1_4.
		if(ante<5)
			chips.setImageResource(R.drawable.chip_1_4);
		else if(ante<25)
			chips.setImageResource(R.drawable.chip_5_24);
		else if(ante<50)
			chips.setImageResource(R.drawable.chip_25_49);
		else if(ante<100)
			chips.setImageResource(R.drawable.chip_50_99);
		else if(ante<500)
			chips.setImageResource(R.drawable.chip_100_499);
		else if(ante<1000)
			chips.setImageResource(R.drawable.chip_500_999);
		else 
			chips.setImageResource(R.drawable.chip_1000_);
	}
	
	public int getAnte(){
		return ante;
	}
}
