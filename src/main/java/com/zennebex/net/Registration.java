/*
 * Owns one TCP connection, described by an Object[] holding a host String and an Integer port,
 * together with the threads attached to it. init connects with a 15-second timeout and starts a
 * TcpRecvThread for replies; connect failures are posted to MainActivity.handler instead of being
 * thrown. Long connections (socket type 1) are kept in the static regMaps under "ip:port" so
 * static senders can find them. startSyncSignalThread adds a periodic heartbeat and, for the
 * resource server, an online check whose timestamp setUpdatetime refreshes. Short connections keep
 * type 0, are not stored, and the receive thread closes them after one reply.
 */
package com.zennebex.net;

import android.os.Message;

import com.pack.CheckOnlineThread;
import com.pack.Data;
import com.pack.Function;
import com.belmeto.poker.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class Registration {
	private DataOutputStream dataOutput;
	private DataInputStream dataInput;
	private Socket socket;
	private String ip;
	private int port;
	private TcpRecvThread tcpRecvThread;
	private CheckOnlineThread checkThread;
	private TimeThread timeThread;
	/**
	 * 0 for short connections and 1 after getLongReg. TcpRecvThread closes type-0 connections
	 * after the first packet, and close stops the check thread only for type 1.
	 */
	private int socketType = 0;
	/**
	 * Set by close and by a failed connect, and read by TimeThread's loop on its own thread, hence
	 * volatile.
	 */
	private volatile boolean  isTimeClose;
	/**
	 * Plain HashMap keyed by host + ":" + port, holding one connection per address.
	 */
	public static Map<String,Registration> regMaps = new HashMap<String,Registration>();
	/**
	 * Heartbeat period in milliseconds; the 30000 default is kept only when serverType is not 1, 2
	 * or 3.
	 */
	private int SleepTime = 30000;
	/**服务器类型，也可用于在线检测**/
	private int serverType = 1;
	public void setSocketType(int socketType) {
		this.socketType = socketType;
	}
	public int getSocketType() {
		return socketType;
	}
	/**
	 * Builds the same host:port key that getLongReg stores under; returns null when no long
	 * connection is registered for it.
	 */
	public static Registration getYetReg(Object[] config){
		String ip = (String)config[0];
		Integer port =(Integer)config[1];
		return regMaps.get(ip+":"+port);
	}
	public static void moueOutYetReg(Object[] config){
		String ip = (String)config[0];
		Integer port =(Integer)config[1];
		regMaps.remove(ip+":"+port);
		
	}
	/**注册一个长连接TCP
	 * @param config
	 * @param serverType  1为resource,2为game
	 */
	public void getLongReg(Object[] config,int serverType){
		// serverType also decides which heartbeat SyncSignal sends and whether
		// startSyncSignalThread creates an online-check thread.
		this.serverType = serverType;
		if(serverType == 1){
			SleepTime = 120*1000;//resource
		}else if(serverType == 2){
			SleepTime = 10*1000;//game
		}else if(serverType == 3){
			SleepTime = 60*1000;
		}
		setSocketType(1);
		init(config);
		// 替换同一服务器的旧连接: 旧连接的在线检测不再更新, 不能让它日后关掉新连接
		Registration old = regMaps.put(getIp()+":"+getPort(), this);
		if(old != null && old != this && old.checkThread != null){
			old.checkThread.stopThread();
		}
	}
	/**
	 * Sends only while the socket is open. serverType 3 gets a 60-second period but no heartbeat
	 * packet.
	 */
	public void SyncSignal(){
		if(socketIsConnect()){
			if(serverType == 1){
				byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_Signal_Resource, Data.getUserId());
				publishByte(file);
			}else if(serverType == 2){
				byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_Signal_Game, Data.getUserId());
				publishByte(file);
			}
		}
	}
	/**
	 * Connects without setting socket type 1 or storing the connection in regMaps.
	 */
	public void getShortReg(Object[] config){
		init(config);
	}
	/**
	 * If Function.checkNetwork fails, nothing connects and socket stays null, so socketIsConnect
	 * returns false.
	 */
	public void init(Object[] config) {
		if(Function.checkNetwork()){
			try {
				setIp((String)config[0]);
				setPort((Integer)config[1]);
				socket = new Socket();
				socket.connect(new InetSocketAddress(getIp(), getPort()),15000);
				dataOutput = new DataOutputStream(socket.getOutputStream());
				dataInput = new DataInputStream(socket.getInputStream());
				// The receive thread starts only after both streams exist; it shares this object
				// so it can check the socket and close short connections.
				tcpRecvThread = new TcpRecvThread(dataInput,this);
				tcpRecvThread.start();
				}catch (UnknownHostException e) {
					if(MainActivity.handler!=null){
					MainActivity.handler.sendEmptyMessage(Data.Connect_Server_Fail);
					}
				// Marks the heartbeat as closed, so a TimeThread started later exits its loop
				// without sending.
				isTimeClose = true;
				e.printStackTrace();
			} catch (IOException e) {
				// Clearing the socket makes socketIsConnect report false to callers such as login.
				socket = null;
				if(MainActivity.handler!=null){
					MainActivity.handler.sendEmptyMessage(Data.Connect_Server_Fail);
				}
				isTimeClose = true;
				e.printStackTrace();
			}
		}else{
			if(MainActivity.handler!=null){
				MainActivity.handler.sendEmptyMessage(Data.NetworkError);
			}
		}
	}
	
	/**
	 * Only long connections get threads. TimeThread sleeps SleepTime between heartbeats; the check
	 * thread is started with the current time as its last update.
	 */
	public void startSyncSignalThread(){
		if(getSocketType()==1){
			timeThread = new TimeThread();
			timeThread.setName("SyncSignalThread\t"+serverType);
			timeThread.start();
			if(serverType ==1){
				checkThread = new CheckOnlineThread(1);
				checkThread.setName("resourceServer checkThread");
				checkThread.setUpdateTime(System.currentTimeMillis());
				checkThread.start();
				
				
			}
		}
	}
	public void setUpdatetime(){
		if(serverType ==1 && checkThread!=null ){
			checkThread.setUpdateTime(System.currentTimeMillis());
		}
	}
	/**
	 * Sleeps before each heartbeat, so the first one goes out a full period after start. An
	 * interrupt is logged and the loop continues.
	 */
	class TimeThread extends Thread {

		@Override
		public void run() {
			while (!isTimeClose) {
				try {
					Thread.sleep(SleepTime);
					SyncSignal();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Synchronized so that heartbeat writes from TimeThread and requests from other threads cannot
	 * interleave their bytes. A write failure closes the connection and posts SendPackageFail with
	 * arg1 3 and arg2 set to serverType.
	 */
	public synchronized void publishByte(byte[] file){
		try {
			dataOutput.write(file,0,file.length);
			dataOutput.flush();
		}catch (IOException ignored) {
			close();
			Message msg = new Message();
			msg.what = Data.SendPackageFail;
			msg.arg1 = 3;
			msg.arg2 = serverType;
			MainActivity.handler.sendMessage(msg);
		}
	}
	/**
	 * isClosed reports only a close done on this side; a closed socket reference is dropped here.
	 */
	public boolean socketIsConnect(){
		boolean ret =false;
		if(socket!=null){
			if(socket.isClosed()){
				socket=null;
			}else{
				ret = true;
			}
		}
		return ret;
	}
	/**
	 * Closes the streams before the socket and always sets isTimeClose. It does not remove the
	 * entry from regMaps; reqSeatAction and reqOffline do that themselves.
	 */
	public void close(){
		if(socket!=null){
			try{
				if(dataOutput!=null)
					dataOutput.close();
				if(dataInput!=null)
					dataInput.close();
				dataInput=null;
				socket.close();
				socket=null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(socketType==1 && serverType ==1 && checkThread!=null){
			checkThread.stopThread();
		}
		isTimeClose=true;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}

}
