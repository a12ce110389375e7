package com.belmeto.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pack.Data;
import com.pack.Function;
import com.belmeto.poker.R;

import java.util.HashMap;

/**
 * Profile card of another player at the table, filled from the reply to the player-data request
 * (Data.getPlayerDataMap(), keyed by tag): 61 sex, 63 level (1-based), 130 user id, 131 nick,
 * 132 best five cards, 133 biggest win, 134 chips, 136 losses, 137 wins.
 */
public class PlayerData extends RelativeLayout {

	private ImageView avatar;
	private TextView nickTV, idTV, sexTV, levelTV, moneyTV;
	private TextView playNumberTV, winLoseTV, winRateTV, maxWinTV;
	private MaxCards maxCards;

	public PlayerData(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.game_player_data, this);
		avatar = (ImageView)findViewById(R.id.avatar);
		nickTV = (TextView)findViewById(R.id.nick);
		idTV = (TextView)findViewById(R.id.id);
		sexTV = (TextView)findViewById(R.id.sex);
		levelTV = (TextView)findViewById(R.id.level);
		moneyTV = (TextView)findViewById(R.id.money);
		playNumberTV = (TextView)findViewById(R.id.play_number);
		winLoseTV = (TextView)findViewById(R.id.win_lose);
		winRateTV = (TextView)findViewById(R.id.win_rate);
		maxWinTV = (TextView)findViewById(R.id.max_win);
		maxCards = (MaxCards)findViewById(R.id.maxCards);
	}

	/**
	 * avatar is the seat's picture; null shows the default head. The rest comes from the last
	 * player-data reply, so call this only after a successful one.
	 */
	public void setData(Bitmap avatar) {
		if (avatar != null) {
			this.avatar.setImageBitmap(avatar);
		} else {
			this.avatar.setImageResource(R.drawable.avatarnormal);
		}
		HashMap<Integer, Object> map = Data.getPlayerDataMap();
		if (map == null) {
			return;
		}
		Resources res = getResources();
		nickTV.setText(text(map, 131));
		idTV.setText(res.getString(R.string.main_id) + text(map, 130));
		if (number(map, 61) == 0) {
			sexTV.setText(R.string.sex1);
		} else {
			sexTV.setText(R.string.sex2);
		}
		// Tag 63 is 1-based like the own level_index; out-of-range values are held to the table.
		String[] levels = res.getStringArray(R.array.levelname);
		int level = Math.max(0, Math.min(number(map, 63) - 1, levels.length - 1));
		levelTV.setCompoundDrawablesWithIntrinsicBounds(Function.getlevel_iconreSid(level), 0, 0, 0);
		levelTV.setText(levels[level]);
		moneyTV.setText(text(map, 134));
		maxWinTV.setText(text(map, 133));

		int lose = number(map, 136);
		int win = number(map, 137);
		playNumberTV.setText((win + lose) + "");
		winLoseTV.setText(win + res.getString(R.string.main_win) + lose
				+ res.getString(R.string.main_lose));
		// Same rule as the own profile: no wins shows the nowin text, otherwise a truncated
		// percentage.
		if (win == 0) {
			winRateTV.setText(R.string.nowin);
		} else {
			winRateTV.setText((int) (((float) win / (win + lose)) * 100) + "%");
		}

		Integer[] card = (Integer[]) map.get(132);
		if (card == null || card.length < 5) {
			maxCards.setVisibility(GONE);
		} else {
			maxCards.setVisibility(VISIBLE);
			maxCards.init(card, Color.WHITE);
		}
	}

	private String text(HashMap<Integer, Object> map, int tag) {
		Object o = map.get(tag);
		return o == null ? "" : o.toString();
	}

	private int number(HashMap<Integer, Object> map, int tag) {
		Object o = map.get(tag);
		return o == null ? 0 : Integer.valueOf(o.toString());
	}
}
