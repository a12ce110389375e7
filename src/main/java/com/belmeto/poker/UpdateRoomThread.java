/*
 * Polls the room list every 40 seconds while flag is true. A type below 5 requests the normal list
 * for that type, and any other type requests the match list. setFlag(true) must be called before
 * start, or the loop exits at once.
 */
package com.belmeto.poker;

import android.util.Log;

import com.zennebex.net.PokerReq;

public class UpdateRoomThread extends Thread {

	private final int NormalSleepTime = 40000;
	private final int MatchSleepTime = 40000;
	private int type;
	/**
	 * volatile so that setFlag called from another thread is seen by the loop.
	 */
	private volatile boolean flag;

	public UpdateRoomThread() {
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void run() {
		super.run();
		// The sleep comes first, so the first request goes out 40 seconds after start.
		while (flag) {
			try {
				Log.e("tag", "UpdateRoomThread is run");
				if (type < 5) {
					sleep(NormalSleepTime);
					PokerReq.getRoomListNormal(type);

				} else {
					sleep(MatchSleepTime);
					PokerReq.getRoomListMatch();
				}
			} catch (InterruptedException e) {

				// An interrupt cuts the sleep short and skips that request. The loop then
				// continues while flag stays true.
				Log.e("tag", "UpdateRoomThread is interrupted");

			}
		}

	}
}
