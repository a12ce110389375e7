/*
 * Watches heartbeat freshness on its own thread. Another thread records each heartbeat time
 * through setUpdateTime, while the loop sleeps and then checks how old that time is. Once it is
 * too old, the loop posts SendPackageFail to MainActivity's handler and ends.
 */
package com.pack;

import android.os.Message;
import android.util.Log;

import com.zennebex.net.Registration;
import com.belmeto.poker.MainActivity;

public class CheckOnlineThread extends Thread{

	/**
	 * 上次心跳包时间
	 */
	private volatile long preTime;
	private long nowTime;
	/**
	 * 检测类型
	 */
	private int type;
	/**
	 * 超过该时间则认为出现异常
	 */
	private int CheckTimeGame = 10000;
	/**
	 * 检测完心跳包休眠时间
	 */
	private int SleepTimeGame = 5*3000;
	private boolean flag = true;
	
	public CheckOnlineThread(int type){		
		this.type = type;		
		if(type == 1){
			// Type 1 sleeps 130 s and fails past 120 s; type 2 sleeps 15 s and fails past 12 s;
			// any other type keeps 15 s and 10 s.
			SleepTimeGame = 13*10000;
			CheckTimeGame = 12*10000;
		}else if(type == 2){
			SleepTimeGame = 5*3000;
			CheckTimeGame = 4*3000;
		}
	}
	
	@Override
	public void run() {
		super.run();
		while(flag){
			nowTime = System.currentTimeMillis();
			Log.e("CheckOnlineThread", "nowTime-preTime="+nowTime+"-"+preTime+"="+(nowTime-preTime));
			Log.e("CheckOnlineThread", "CheckTimeGame==="+CheckTimeGame);
			// preTime starts at 0, so setUpdateTime must run before start or the first pass fails
			// at once; with type 2, a heartbeat at 0 and none during the 15 s sleep fails because
			// 15000 > 12000.
			if(nowTime - preTime > CheckTimeGame){
				//通知主线程连接已断开
				Message msg = new Message();
				msg.what = Data.SendPackageFail;
				msg.arg1 = type;
				msg.arg2 = type;
				MainActivity.handler.sendMessage(msg);
				flag = false;
				if(type == 1){
					Registration reg = Registration.getYetReg(Data.getResourceServer());
					if(reg != null){
						reg.close();
					}
				}
			}else{				
				try {
					sleep(SleepTimeGame);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setUpdateTime(long preTime){		
		this.preTime = preTime;
	}
	
	public void stopThread(){
		flag = false;
		// interrupt wakes a sleeping loop; the caught exception is only printed, and the cleared
		// flag ends the loop.
		this.interrupt();
	}	
}
