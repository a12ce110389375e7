/*
 * Wraps a SoundPool of ten short effects; load must run before play, which plays the effect at an
 * index at the volume fixed at construction, and release frees the pool.
 */
package com.pack;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.belmeto.poker.R;

public class MySoundPool {
	private SoundPool sp;
	private int[] soundResid;
	private int[] soundID;
	private float volume;
	private Context con;
	public MySoundPool(Context con, float volume){
		this.con = con;
		this.volume = volume;
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundID = new int[10];
		soundResid = new int[]{R.raw.alarm_active, R.raw.all_in, R.raw.bet, 
				R.raw.board, R.raw.check, R.raw.chip, R.raw.click, 
				R.raw.fold, R.raw.oh, R.raw.start};
	}
	
	public void load(){
		for(int i = 0; i < 10; i++){
			int sid = sp.load(con, soundResid[i], 1);
			// SoundPool.load returns 0 on failure, and play skips those entries.
			if(sid == 0){
				soundID[i] = 0;
			}else{
				soundID[i] = sid;
			}
		}
	}
	
	public void play(int index){
		// index must be 0 to 9, in soundResid's order.
		if(soundID[index] != 0){			
			sp.play(soundID[index], volume, volume, 1, 0, 1f);
		}
	}
	
	public void release(){
		sp.release();
	}
}
