/*
 * A row of five card faces, where each slot pairs an image view with a rank text view found by id
 * in the inflated layout; init fills all five slots from numeric card codes in one call.
 */
package com.belmeto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmeto.poker.R;

public class MaxCards extends LinearLayout{
	
	/**
	 * These are parallel arrays indexed 0 to 4, and slot i of card and tv shows the same card.
	 */
	private ImageView[] card;
	private TextView[] tv;
	
	public MaxCards(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.maxcards, this);
		card=new ImageView[5];
		tv=new TextView[5];
		card[0]=(ImageView)findViewById(R.id.imag1);
		card[1]=(ImageView)findViewById(R.id.imag2);
		card[2]=(ImageView)findViewById(R.id.imag3);
		card[3]=(ImageView)findViewById(R.id.imag4);
		card[4]=(ImageView)findViewById(R.id.imag5);
		tv[0]=(TextView)findViewById(R.id.num1);
		tv[1]=(TextView)findViewById(R.id.num2);
		tv[2]=(TextView)findViewById(R.id.num3);
		tv[3]=(TextView)findViewById(R.id.num4);
		tv[4]=(TextView)findViewById(R.id.num5);
	}
	
	/**
	 * Needs at least five cards, and a null entry throws when unboxed. card / 13 picks the image
	 * and card % 13 the rank; 25 gives max_3 and "A". Values of 52 or more keep the old image.
	 */
	public void init(Integer[] cards,int color){
		for(int i=0;i<5;i++){
			// A negative code also lands here, then matches no rank case, so its text stays as it
			// was.
			if(cards[i]<13){
				card[i].setImageResource(R.drawable.max_4);
			}
			else if(cards[i]<26){
				card[i].setImageResource(R.drawable.max_3);
			}
			else if(cards[i]<39){
				card[i].setImageResource(R.drawable.max_2);
			}
			else if(cards[i]<52){
				card[i].setImageResource(R.drawable.max_1);
			}
			// The same color is applied to all five rank texts on every call.
			tv[i].setTextColor(color);
			// Rank runs from 2 at remainder 0 up to A at 12; for example, code 9 gives remainder
			// 9, shown as J with image max_4.
			switch(cards[i]%13){
			case 0:tv[i].setText("2");
				break;
			case 1:tv[i].setText("3");
				break;
			case 2:tv[i].setText("4");
				break;
			case 3:tv[i].setText("5");
				break;
			case 4:tv[i].setText("6");
				break;
			case 5:tv[i].setText("7");
				break;
			case 6:tv[i].setText("8");
				break;
			case 7:tv[i].setText("9");
				break;
			case 8:tv[i].setText("10");
				break;
			case 9:tv[i].setText("J");
				break;
			case 10:tv[i].setText("Q");
				break;
			case 11:tv[i].setText("K");
				break;
			case 12:tv[i].setText("A");
				break;
			}
		}
	}

}
