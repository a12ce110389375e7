package com.belmeto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmeto.poker.R;

/**
 * The tutorial's winning hand: the user's full house, three tens over two aces, under the hand
 * name. The tutorial only shows and hides it, so the cards are fixed here.
 */
public class WinnerCards extends RelativeLayout {

	/**
	 * 10♦ and A♦ are the user's hole cards; 10♣, 10♠ and A♥ come from the board.
	 */
	private static final int[] cards = { R.drawable.diamond_10, R.drawable.club_10,
			R.drawable.spade_10, R.drawable.diamond_1, R.drawable.heart_1 };

	public WinnerCards(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.winnercards, this);
		ImageView[] card = new ImageView[5];
		card[0] = (ImageView)findViewById(R.id.win1);
		card[1] = (ImageView)findViewById(R.id.win2);
		card[2] = (ImageView)findViewById(R.id.win3);
		card[3] = (ImageView)findViewById(R.id.win4);
		card[4] = (ImageView)findViewById(R.id.win5);
		for (int i = 0; i < 5; i++) {
			card[i].setImageResource(cards[i]);
		}
		TextView title = (TextView)findViewById(R.id.wintv);
		title.setText(R.string.teach_hulu);
	}
}
