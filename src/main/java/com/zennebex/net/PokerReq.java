/*
 * Builds client requests and writes them to the login, resource and game servers. Each sender
 * fills an Object[][] of three-element rows and passes it to I366PickUtil.packAll with a Data
 * request constant and a third int, usually Data.getUserId(). It then writes the bytes through a
 * Registration. Senders that call new Registration() open their own connection. All others look up
 * the long connection already stored in Registration.regMaps for the address from
 * Data.getResourceServer() or Data.getGameServer(), so loginResource or reqEnterRoom must have
 * registered it first. Replies never come back as return values; the connection's TcpRecvThread
 * receives them later.
 */
package com.zennebex.net;

import android.util.Log;

import com.pack.Data;

public class PokerReq {
	private static final String Tag = "PokerReq";
	/**
	 * Opens a short connection to the fixed login server. It stays socket type 0, so TcpRecvThread
	 * closes it after the first reply packet. If the connect fails, init has already posted
	 * Connect_Server_Fail or NetworkError, and only a log line is written here. Unlike the other
	 * overload, this one passes ver instead of the user id as packAll's third argument.
	 */
	public static void login(int userType,int loginType,String accountId,
			String key,int ver,String mac,String imsi){
		Registration reg = new Registration();
		reg.getShortReg(Config.Login_LoginServer);
		if(reg.socketIsConnect()){
			Log.e(Tag, "socketIsConnect");
			// In every row here, string values carry 2 in the third column and int values carry 0.
			Object[][] datas = new Object[][]{
					{60,userType,0},
					{61,loginType,0},
					{130,key,2},
					{131,accountId,2},
					{132,mac,2},
					{133,imsi,2}
			};
			byte[] file =  I366PickUtil.packAll(datas, Data.REQ_Login_LoginServer, ver);
			reg.publishByte(file);
		}else{
			Log.e(Tag, "socket is not Connect");
		}
	}
	/**
	 * Token-based login over a new short connection. Like the overload above, it sends only when
	 * the connect succeeded and leaves closing to the receive thread.
	 */
	public static void login(int userType,String token,String mac,String imsi,String dip,
			String model,String systemVersion,String sessionKey){
		Registration reg = new Registration();
		reg.getShortReg(Config.Login_LoginServer);
		if(reg.socketIsConnect()){
			Log.e(Tag, "socketIsConnect");
			Object[][] datas = new Object[][]{
					{60,userType,0},
					{131,token,2},
					{132,mac,2},
					{133,imsi,2},
					{134,dip,2},
					{135,model,2},
					{136,systemVersion,2},
					{137,sessionKey,2}
			};
			byte[] file =  I366PickUtil.packAll(datas, Data.REQ_Login_LoginServer, Data.getUserId());
			reg.publishByte(file);
		}else{
			Log.e(Tag, "socket is not Connect");
		}
	}
	/**
	 * Opens the long resource connection with serverType 1. That sets a 120-second heartbeat
	 * period and stores the connection in regMaps under its ip:port key, which is what every
	 * getYetReg(Data.getResourceServer()) call below looks up. The packet is written without a
	 * socketIsConnect check.
	 */
	public static void loginResource(String token){
		Registration reg =new Registration();
		reg.getLongReg(Data.getResourceServer(),1);
		Object[][] datas = new Object[][]{
				{130,token,2}
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Login_ResourceServer, Data.getUserId());
		reg.publishByte(file);
	}
	public static void resourceSigna(){
		// Sends the same empty packet that Registration.SyncSignal sends as the resource
		// heartbeat.
		Registration reg =Registration.getYetReg(Data.getResourceServer());
		byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_Signal_Resource, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * Sends REQ_Signal_Game over the connection registered for the resource-server address.
	 */
	public static void gameSigna(){
		Registration reg =Registration.getYetReg(Data.getResourceServer());
		byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_Signal_Game, Data.getUserId());
		reg.publishByte(file);
	}
	public static void getPicName(){
		Registration reg =Registration.getYetReg(Data.getResourceServer());
		byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_Pic_Name, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * One int row and two string rows; they follow the same 0/2 column pattern as the login
	 * requests.
	 */
	public static void alterData(int sex,String name,String photoName){
		Registration reg =Registration.getYetReg(Data.getResourceServer());
		Object[][] datas = new Object[][]{
				{60,sex,0},
				{130,name,2},
				{131,photoName,2}
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Alter_Person_Data, Data.getUserId());
		reg.publishByte(file);
	}
	public static void getMsg(){
		Registration reg =Registration.getYetReg(Data.getResourceServer());
		byte[] file =  I366PickUtil.packAll(new Object[][]{}, Data.REQ_Get_Msg, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * type goes out as a single int row; the reply is handled on the receive thread.
	 */
	public static void getRanking(int type){
		Registration reg =Registration.getYetReg(Data.getResourceServer());
		Object[][] datas = new Object[][]{
				{60,type,0}
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Get_Ranking, Data.getUserId());
		reg.publishByte(file);
	}
	public static void reqFeedback(String content){
		Registration reg =Registration.getYetReg(Data.getResourceServer());
		Object[][] datas = new Object[][]{
				{130,content,2}
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Feedback, Data.getUserId());
		reg.publishByte(file);
	}
	
	public static void getShareContent() {
		Registration reg =Registration.getYetReg(Data.getResourceServer());
		byte[] resoultByte = I366PickUtil.packAll(new Object[][] {}, Data.REQ_Share_Content, Data.getUserId());
		reg.publishByte(resoultByte);
	}
	/**
	 * Unlike most senders here, this one checks both the address and the stored connection. If
	 * either is missing it sends nothing and gives no report.
	 */
	public static void getRoomListNormal(int type) {
		if(Data.getResourceServer()!=null){
			Registration reg = Registration.getYetReg(Data.getResourceServer());
			if(reg!=null){
				byte[] file = I366PickUtil.packAll(new Object[][]{{60, type, 0 }}, Data.REQ_Room_List_Normal, Data.getUserId());
				reg.publishByte(file);				
			}
		}
	}
	public static void getRoomListMatch() {
		if(Data.getResourceServer()!=null){
			Registration reg = Registration.getYetReg(Data.getResourceServer());
			if(reg!=null){
				byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_Room_List_Match, Data.getUserId());
				reg.publishByte(file);
			}
		}

	}
	public static void getQuickServer(){
		Registration reg =Registration.getYetReg(Data.getResourceServer());
		byte[] file =  I366PickUtil.packAll(new Object[][]{}, Data.REQ_Quick_Game_Server, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * Uses the game connection opened by reqEnterRoom; both ints carry 0 in the third column.
	 */
	public static void getQuickGame(int roomid, int roompath) {
		Registration reg =Registration.getYetReg(Data.getGameServer());
		Object[][] datas = new Object[][]{
				{	130,roompath,0},
				{131,roomid,0}
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Quick_Game, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * Opens a fresh long game connection with serverType 2, which sets a 10-second heartbeat
	 * period. getLongReg replaces any earlier entry for that address in regMaps and stops the
	 * replaced connection's online-check thread. Nothing is sent if the connect failed.
	 */
	public static void reqEnterRoom(int roomid, int roompath,int type) {
		Registration reg = new Registration();
		reg.getLongReg(Data.getGameServer(), 2);
		if(reg.socketIsConnect()) {
			Log.e(Tag, "gameserver socketIsConnect");
			
			// Room path and id carry 1 in the third column; type carries 0.
			Object[][] roomGuid = new Object[][] {
					{ 131, roompath, 1 },
					{ 132, roomid, 1 },
					{60,type,0},
			};
	
			byte[] gameRoom = I366PickUtil.packAll(roomGuid, Data.REQ_Enter_Room, Data.getUserId());
			reg.publishByte(gameRoom);
		}else {
			Log.e(Tag, "gameserver is not socketIsConnect");
		}
	}
	
	/**
	 * When isback is true, the request is written first and then the game connection is closed and
	 * removed from regMaps. Closing also ends its heartbeat loop. After that, game-server senders
	 * find no connection until reqEnterRoom runs again.
	 */
	public static void reqSeatAction(final int action, final int seatId, final int roomid, final int roompath,boolean isback) {
		
		Object[] config = Data.getGameServer();
		if(config!=null){
			Registration reg = Registration.getYetReg(config);
			if(reg!=null){
				Object[][] datas = new Object[][] {
						{60,action,0},
						{61,seatId,0},
						{130,roompath,1},
						{131,roomid,1}
				};
				byte[] file = I366PickUtil.packAll(datas, Data.REQ_Seat_Action, Data.getUserId());
				reg.publishByte(file);
				if(isback){
					reg.close();
					Registration.moueOutYetReg(config);
				}
			}
			
		}
		
	}
	/**
	 * Rows are not in tag order; 132 (roomid) precedes 131 (roompath). Only the values' columns
	 * follow the 0/1/2 pattern.
	 */
	public static void reqSendMsg(int msgType,String msg,int roomid,int roompath){
		Registration reg =Registration.getYetReg(Data.getGameServer());
		Object[][] datas = new Object[][]{
				{60,msgType,0},
				{132,roomid,1},
				{131,roompath,1},
				{130,msg,2}
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Send_Player_Msg, Data.getUserId());
		reg.publishByte(file);
	}
	
	/**
	 * Sent on the stored game connection; bet is packed with 1 like gameId and path.
	 */
	public static void reqSendPlayerAction(int action,int path,int gameId,int bet){
		Registration reg =Registration.getYetReg(Data.getGameServer());
		Object[][] datas = new Object[][]{
				{60,action,0},
				{132,gameId,1},
				{131,path,1},
				{133,bet,1}
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Send_Action, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * Three ints with mixed third-column values: playerId and seatId use 1, type uses 0.
	 */
	public static void reqTimeoutBack(int playerId,int type,int seatId){
		Registration reg =Registration.getYetReg(Data.getGameServer());
		Object[][] datas = new Object[][]{
				{130,playerId,1},
				{60,type,0},
				{61,seatId,1}
		};
		byte[] file  =  I366PickUtil.packAll(datas, Data.REQ_Timeout_Back, Data.getUserId());
		reg.publishByte(file);
	}
	public static void reqAddChips(int id,int value){
		Registration reg =Registration.getYetReg(Data.getGameServer());
		Object[][] datas = new Object[][]{
				{60,id,0},
				{130,value,1}
		};
		byte[] file  =  I366PickUtil.packAll(datas, Data.REQ_Add_Chips, Data.getUserId());
		reg.publishByte(file);
	}
	
	public static void reqPersonData(){
		Registration reg = Registration.getYetReg(Data.getResourceServer());
		byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_Person_Data, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * Resource-server request with one 0 row and two 1 rows.
	 */
	public static void reqConvert(int type,int code,int scale){
		Registration reg = Registration.getYetReg(Data.getResourceServer());
		Object[][] datas = new Object[][]{
				{60,type,0},
				{130,code,1},
				{131,scale,1}
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Convert, Data.getUserId());
		reg.publishByte(file);
	}
	public static void reqSearchRoom(int roomId,int type){
		Registration reg = Registration.getYetReg(Data.getResourceServer());
		Object[][] datas = new Object[][]{
				{60,type,0},
				{130,roomId,1}
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Search_Room, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * Every branch ends with regMaps emptied. Only the resource connection is sent REQ_Offline and
	 * closed; any other stored connection, such as the game one, is dropped from the map without
	 * being closed.
	 */
	public static void reqOffline(){
		if(Data.getResourceServer()==null){
			Registration.regMaps.clear();
		}else{
			Registration reg = Registration.getYetReg(Data.getResourceServer());
			if(reg ==null){
				Registration.regMaps.clear();
			}else{
			byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_Offline, Data.getUserId());
			reg.publishByte(file);
			// close must come after publishByte because it closes the output stream and nulls the
			// socket.
			reg.close();
			Registration.regMaps.clear();
			}
		}
	}
	public static void reqFreeChips() {
		Registration reg = Registration.getYetReg(Data.getResourceServer());
		byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_FreeChips, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * Same short-connection flow as login: one request, and the receive thread closes the
	 * connection after the reply.
	 */
	public static void reqCheckVersion(){
		Registration reg = new Registration();
		reg.getShortReg(Config.Login_LoginServer);
		if(reg.socketIsConnect()){
			Log.e(Tag, "check version socketIsConnect");
			byte[] byteData = I366PickUtil.packAll(new Object[][]{}, Data.REQ_Check_Version, Data.getUserId());
			reg.publishByte(byteData);
		}else{
			Log.e(Tag, "check version socket is not Connect");
		}
	}
	
	
	/**
	 * The packet is built even when no game connection is stored, but it is only written if
	 * getYetReg found one.
	 */
	public static void reqPlayerData(int seatID,int uid) {
		Object[] config =Data.getGameServer();
		if(config!=null){
			Registration reg = Registration.getYetReg(config);
			Object[][] datas = new Object[][]{
					{60,seatID, 0 },
					{130,uid,1}
			};
			byte[] file = I366PickUtil.packAll(datas, Data.REQ_Player_Data, Data.getUserId());
			if(reg!=null){
				reg.publishByte(file);
			}
		}
	}
	public static void reqTaskList() {
		Registration reg = Registration.getYetReg(Data.getResourceServer());
		byte[] file = I366PickUtil.packAll(new Object[][]{}, Data.REQ_TaskList, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * taskId travels as a single int row with 1 in the third column.
	 */
	public static void reqGetTaskHonus(int taskId) {
		Registration reg = Registration.getYetReg(Data.getResourceServer());
		Object[][] datas = new Object[][]{
				{130,taskId, 1 },
		};
		byte[] file = I366PickUtil.packAll(datas, Data.REQ_Get_Task_Honus, Data.getUserId());
		reg.publishByte(file);
	}
	/**
	 * Empty-payload request on the resource connection, like reqTaskList.
	 */
	public static void reqGetTeachHonus() {
		Registration reg = Registration.getYetReg(Data.getResourceServer());
		byte[] file = I366PickUtil.packAll(new Object[][]{},  Data.REQ_Get_Teach_Honus, Data.getUserId());
		reg.publishByte(file);
	}
}
