/*
 * Keeps the app's shared state in static fields that any class can reach: request codes for server
 * packets, Handler message codes such as SendPackageFail, session values like server addresses and
 * the user id, lists and maps parsed from replies, screen size, and drawable tables. The card
 * table runs in four suit blocks of 13 images. Nothing is synchronized, and no method checks its
 * input, so null is stored as given. Readers get the very object last set.
 */
package com.pack;

import com.belmeto.poker.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Data{
	
	/**
	 * 连接登陆服务器失败
	 */
	public static final int Connect_Server_Fail = 0; 
	/**
	 * 发送包请求包失败
	 */
	public static final int NetworkError = -1;
	// 请求请求类型
	/**
	 * 请求登录登陆服务器
	 */
	public static final int REQ_Login_LoginServer = 1;
	/**
	 * 请求登录资源服务器
	 */
	public static final int REQ_Login_ResourceServer = 2;
	/**
	 * 检查游戏版本
	 */
	public static final int REQ_Check_Version = 3;

	/**
	 * 改变个人资料界面
	 */
	public static final int REQ_Alter_Person_Data = 30;
	/**
	 * 个人资料界面
	 */
	public static final int REQ_Person_Data = 32;
	/**
	 * 上传图片成功启动资料界面
	 */
	public static final int REQ_Pic_Name = 31;
	/**
	 * 玩家资料
	 */
	public static final int REQ_Player_Data = 62;
	/**
	 * 向服务器申请快速游戏服务器
	 */
	public static final int REQ_Quick_Game_Server = 40;
	/**
	 * 申请快速游戏
	 */
	public static final int REQ_Quick_Game = 41;
	/**
	 * 申请比赛房间列表
	 */
	public static final int REQ_Room_List_Match = 42;
	/**
	 * 申请普通房间列表
	 */
	public static final int REQ_Room_List_Normal = 43;
	/**
	 * 进入房间
	 */
	public static final int REQ_Enter_Room = 44;
	/**
	 * 坐下站起
	 */
	public static final int REQ_Seat_Action = 45;
	/**
	 * 发送聊天内容
	 */
	public static final int REQ_Send_Player_Msg = 46;
	/**
	 * 服务器发送动作通知
	 */
	public static final int REQ_Send_Action = 47;
	/**
	 * 动作选择
	 */
	public static final int REQ_Recv_Action = 49;
	/**
	 * 离开座位
	 */
	public static final int REQ_Recv_Leave = 50;
	/**
	 * 加入座位
	 */
	public static final int REQ_Recv_Sit_Down = 51;
	/**
	 * 服务器公共牌
	 */
	public static final int REQ_Recv_System_Cards = 52;
	/**
	 * 分配赢家的筹码
	 */
	public static final int REQ_Recv_Winner = 53;

	/**
	 * 申请返回大厅
	 */
	public static final int REQ_Timeout_Back = 54;
	/**
	 * 准备时间
	 */
	public static final int REQ_Recv_Readytime = 55;
	/**
	 * 游戏开始信息
	 */
	public static final int REQ_Recv_Start_Infor = 56;
	/**
	 * 增加筹码
	 */
	public static final int REQ_Add_Chips = 57;
	/**
	 * 接收聊天内容
	 */
	public static final int REQ_Recv_Player_Msg = 58;	
	/**
	 * 重新连接
	 */
	public static final int REQ_Recv_Connect_Again = 59;
	/**
	 * 搜索房间
	 */
	public static final int REQ_Search_Room = 60;
	/**
	 * 比赛被淘汰
	 */
	public static final int REQ_Recv_Match_Out = 61;
	/**
	 * 反馈
	 */
	public static final int REQ_Feedback = 94;
	/**
	 * 请求分享内容
	 */
	public static final int REQ_Share_Content = 95;
	/**
	 * 向资源服务器发送心跳包
	 */
	public static final int REQ_Signal_Resource = 96;
	/**
	 * 向游戏服务器发送心跳包
	 */
	public static final int REQ_Signal_Game = 97;
	/**
	 * 兑换中奖码
	 */
	public static final int REQ_Convert = 98;
	/**
	 * 下线包
	 */
	public static final int REQ_Offline = 99;
	/**
	 * 领取免费游戏币
	 */
	public static final int REQ_FreeChips = 100;
	/**
	 * 任务列表
	 */
	public static final int REQ_TaskList = 101;
	/**
	 * 申请任务奖励
	 */
	public static final int REQ_Get_Task_Honus = 102;
	/**
	 * 申请学习模式奖励
	 */
	public static final int REQ_Get_Teach_Honus = 103;
	/**
	 * 收消息包
	 */
	public static final int REQ_Get_Msg = 91;	
	/**
	 * 获取排行榜
	 */
	public static final int REQ_Get_Ranking = 92;
	/**
	 * 收新消息包
	 */
	public static final int REQ_New_Msg = 90;
	/**
	 * 通知google支付成功，提交参数
	 */
	public static final int REQ_Charge_For_GooglePlay = 155;
	/**
	 * 请求支付参数
	 */
	public static final int REQ_Get_OrderId = 144;
	
	/**
	 * 接收失败
	 */
	public static final int ReadPackageFail = 1001;
	/**
	 * 发送失败
	 */
	public static final int SendPackageFail = 1000;
	/**
	 * 分享成功
	 */
	public static final int Share_success = 30000;
	/**
	 * 分享失败
	 */
	public static final int Share_faile = 30001;
	/**
	 * 获取权限成功
	 */
	public static final int Auth_success = 30002;
	/**
	 * 获取权限失败
	 */
	public static final int Auth_faile = 30003;
	/**
	 * Result codes for fetching user info, numbered right after the share and auth results; no
	 * request or failure code above uses the same value.
	 */
	public static final int Get_UserInfor_Success = 30004;
	public static final int Get_UserInfor_Faile = 30005;
	/**
	 * Resource server address held as a plain Object array, null until setResourceServer runs;
	 * CheckOnlineThread passes it to Registration.getYetReg to find the connection to close when
	 * heartbeats stop.
	 */
	private static Object[] resourceServer = null;
	/**
	 * Game server address in the same Object array form, null until setGameServer runs.
	 */
	private static Object[] gameServer = null;
	public static String token = "";
	public static String OpenID = "";
	public static boolean hasCheckVersion = false;
	/**
	 * Reads as 0 until setUserId is called.
	 */
	private static int userId;
	/**
	 * Starting value returned by getVersionCode until setVersionCode replaces it.
	 */
	private static int versionCode = 13;
	/**
	 * Only a path string; nothing in this class creates or reads that directory.
	 */
	public static final String DataPath = "/sdcard/tapopoker/poker/pic";
	/**
	 * Starts null and changes only through setPlayerDataMap, which empties the previous map before
	 * replacing it.
	 */
	private static HashMap<Integer, Object> playerDataMap;
	public static int checkVersionflag;//0不检查1检查
	public static int sitdownflag;//0不允许1自动2提示
	/**
	 * Plain float with no range enforced here.
	 */
	public static float soundVolume;
	public static int gamespeed = 1;//1普通场 2快速场
	/**
	 * 每日登陆免费筹码，1是第一次（显示免费筹码提示），0不显示免费筹码提示
	 */
	public static int loginhonus = 0;
	/**
	 * 是否需要教学界面
	 */
	public static int teachhonus = 0;
	
	/***
	 * 记录当前登录方式，Google方式为1免登陆
	 */
	public static int LoginFlag = 1;
	/***
	 * 个人信息页面提示消息数量
	 */
	public static int PersonMsgCount = 0;
	/**
	 * 免费筹码次数，2为可领取
	 */
	private static int getFreeChipsTime = 2;
	/**
	 * 获得的任务数据
	 */
	private static ArrayList<HashMap<String, Object>> taskDataList =  new ArrayList<HashMap<String,Object>>();
	/**
	 * Quick-game waiting count as last given to setOnlineCount; 0 before that.
	 */
	private static int onlineCount;
	private static int userType;
	/**
	 * Starts null, unlike the room lists below, which start as empty lists.
	 */
	private static HashMap<String, Object> roomMap;
	/**
	 * Starts as an empty map so getMydata is non-null before the first setMyData, unless a caller
	 * later passes null.
	 */
	private static HashMap<String, Object> myData = new HashMap<String, Object>();
	/**
	 * Only grows: addMsgList appends and nothing in this class removes entries.
	 */
	private static ArrayList<HashMap<String, Object>> newMsgList = new ArrayList<HashMap<String,Object>>();
	/**
	 * These four room lists and the search list start empty; each setter swaps in the caller's
	 * list instead of copying into the existing one.
	 */
	private static ArrayList<HashMap<String, Object>> quickRoomList = new ArrayList<HashMap<String,Object>>();
	private static ArrayList<HashMap<String, Object>> slowRoomList = new ArrayList<HashMap<String,Object>>();
	private static ArrayList<HashMap<String, Object>> readyRoomList = new ArrayList<HashMap<String,Object>>();
	private static ArrayList<HashMap<String, Object>> goingRoomList = new ArrayList<HashMap<String,Object>>();
	private static ArrayList<HashMap<String, Object>> searchRoomList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Starts null, as do rankingList's neighbours shareContent, appList, loginMap and
	 * enterRoomDataMap; their getters return null until set.
	 */
	private static ArrayList<HashMap<String, Object>> rankingList;
	private static String shareContent;
	private static ArrayList<HashMap<String, Object>> appList;
	private static HashMap<Integer, Object> loginMap;
	private static HashMap<Integer, Object> enterRoomDataMap;
	
	/***
	 * 设置资源服务器地址
	 * @param obj
	 */
	public static void setResourceServer(Object[] obj){
		// Stores the caller's array itself, so later changes to that array show through
		// getResourceServer.
		resourceServer = obj;
	}
	/**
	 * 获得资源服务器地址
	 * @return
	 */
	public static Object[] getResourceServer(){
		return resourceServer;
	}
	/**
	 * 设置游戏服务器地址
	 * @param obj
	 */
	public static void setGameServer(Object[] obj){
		gameServer = obj;
	}
	/**
	 * 获得游戏服务器地址
	 * @return
	 */
	public static Object[] getGameServer(){
		return gameServer;
	}
	/***
	 * 设置UserID
	 * @param id
	 */
	public static void setUserId(int id){
		userId = id;
	}
	/**
	 * 获取UserID
	 * @return
	 */
	public static int getUserId(){
		return userId;
	}
	
	/**
	 * Any int is kept; there is no range check.
	 */
	public static void setGetFreeChipsTime(int times){
		getFreeChipsTime = times;
	}
	
	public static int getGetFreeChipsTime(){
		return getFreeChipsTime;
	}
	
	/***
	 * 快速游戏等待人数
	 */
	public static void setOnlineCount(int number){
		onlineCount = number;
	}
	/***
	 * 获得快速游戏等待人数
	 * @return
	 */
	public static int getOnlineCount(){
		return onlineCount;
	}
	
	public static void setUserType(int type){
		userType = type;
	}
	
	public static int getUserType(){
		return userType;
	}
	/**
	 * 快速游戏获得的房间信息
	 * @param map
	 */
	public static void setQuickRoomData(HashMap<String, Object> map){
		// Stored as roomMap; getQuickRoomData hands back the same map.
		roomMap = map;
	}
	/**
	 * 快速游戏获得的房间信息
	 * @return HashMap
	 */
	public static HashMap<String, Object> getQuickRoomData(){
		return roomMap;
	}
	
	/**
	 * Unlike the other setters, this one clears the old map first, so any holder of the old
	 * reference then sees it empty. Passing the map already stored clears it, and it is then
	 * stored again, empty.
	 */
	public static void setPlayerDataMap(HashMap<Integer, Object> map){
		if(playerDataMap != null){
			playerDataMap.clear();
			playerDataMap = null;
		}
		playerDataMap = map;
	}
	
	public static HashMap<Integer, Object> getPlayerDataMap(){
		return playerDataMap;
	}
	
	public static void setVersionCode(int version){
		versionCode = version;
	}
	
	public static int getVersionCode(){
		return versionCode;
	}
	
	public static void setSharecontent(String content){
		Data.shareContent = content;
	}
	
	public static String getSharecontent(){
		return shareContent;
	}
	
	public static void setAppList(ArrayList<HashMap<String, Object>> list){
		appList = list;
	}
	
	public static ArrayList<HashMap<String, Object>> getAppList(){
		return appList;
	}
	
	public static void setSearchRoomList(ArrayList<HashMap<String, Object>> list){
		searchRoomList = list;
	}
	
	public static ArrayList<HashMap<String, Object>> getSearchRoomList(){
		return searchRoomList;
	}

	public static void setRankingList(ArrayList<HashMap<String, Object>> list){
		rankingList = list;
	}
	
	public static ArrayList<HashMap<String, Object>> getRankingList(){
		return rankingList;
	}
	
	/**
	 * Appends without checking for duplicates or null.
	 */
	public static void addMsgList(HashMap<String, Object> map){
		newMsgList.add(map);
	}
	
	/**
	 * Returns the live list, so a caller that clears or edits it changes the stored messages.
	 */
	public static ArrayList<HashMap<String, Object>> getMsgList(){
		return newMsgList;
	}
	/**
	 * Replaces the whole list; the previous list object is dropped, not emptied.
	 */
	public static void setQuickRoomList(ArrayList<HashMap<String, Object>> list){
		quickRoomList = list;
	}
	/**
	 * 快速场房间列表数据
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> getQuickRoomList(){
		return quickRoomList;
	}
	
	public static void setSlowRoomList(ArrayList<HashMap<String, Object>> list){
		slowRoomList = list;
	}
	/**
	 * 普通场房间列表数据
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> getSlowRoomList(){
		return slowRoomList;
	}
	
	public static void setReadyRoomList(ArrayList<HashMap<String, Object>> list){
		readyRoomList = list;
	}
	/**
	 * 报名房间列表数据
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> getReadyRoomList(){
		return readyRoomList;
	}
	
	public static void setGoingRoomList(ArrayList<HashMap<String, Object>> list){
		goingRoomList = list;
	}
	/**
	 * 正在游戏的房间列表数据
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> getGoingRoomList(){
		return goingRoomList;
	}
	
	
	public static void setLoginMap(HashMap<Integer, Object> map){
		loginMap = map;
	}
	
	public static HashMap<Integer, Object> getLoginMap(){
		return loginMap;
	}
	
	public static void setEnterRoomDataMap(HashMap<Integer, Object> map){
		enterRoomDataMap = map;
	}
	
	public static HashMap<Integer, Object> getEnterRoomDataMap(){
		return enterRoomDataMap;
	}
	
	/**
	 * taskDataList starts as an empty list; passing null here makes getTaskData return null.
	 */
	public static void setTaskData(ArrayList<HashMap<String, Object>> list){
		taskDataList = list;
	}
	
	public static ArrayList<HashMap<String, Object>> getTaskData(){
		return taskDataList;
	}
	/**
	 * Replaces the initial empty map; the caller's map becomes the stored one.
	 */
	public static void setMyData(HashMap<String, Object> map){
		myData = map;
	}	
	public static HashMap<String, Object> getMydata(){
		return myData;
	}
	/**
	 * Width and height exactly as given to setWH, both 0 until it is called.
	 */
	private static int with;
	private static int height;
	
	/***
	 * 保存屏幕宽高
	 */
	public static void setWH(int w,int h){
		with = w;
		height = h;
	}
	
	public static int getWith(){
		return with;
	}
	public static int getHeight(){
		return height;
	}
	
	/***
	 * 52张牌的图片
	 */
	public static final int[] cards = { R.drawable.diamond_2, R.drawable.diamond_3,
		R.drawable.diamond_4, R.drawable.diamond_5, R.drawable.diamond_6,
		R.drawable.diamond_7, R.drawable.diamond_8, R.drawable.diamond_9,
		R.drawable.diamond_10, R.drawable.diamond_j, R.drawable.diamond_q,
		R.drawable.diamond_k, R.drawable.diamond_1, R.drawable.club_2,
		R.drawable.club_3, R.drawable.club_4, R.drawable.club_5,
		R.drawable.club_6, R.drawable.club_7, R.drawable.club_8,
		R.drawable.club_9, R.drawable.club_10, R.drawable.club_j,
		R.drawable.club_q, R.drawable.club_k, R.drawable.club_1,
		R.drawable.heart_2, R.drawable.heart_3, R.drawable.heart_4,
		R.drawable.heart_5, R.drawable.heart_6, R.drawable.heart_7,
		R.drawable.heart_8, R.drawable.heart_9, R.drawable.heart_10,
		R.drawable.heart_j, R.drawable.heart_q, R.drawable.heart_k,
		R.drawable.heart_1, R.drawable.spade_2, R.drawable.spade_3,
		R.drawable.spade_4, R.drawable.spade_5, R.drawable.spade_6,
		R.drawable.spade_7, R.drawable.spade_8, R.drawable.spade_9,
		R.drawable.spade_10, R.drawable.spade_j, R.drawable.spade_q,
		R.drawable.spade_k, R.drawable.spade_1 };
	
	/**
	 * Index n holds the image for digit n, 0 through 9; an index of 10 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] timeImages = { R.drawable.time_0,
			R.drawable.time_1, R.drawable.time_2, R.drawable.time_3,
			R.drawable.time_4, R.drawable.time_5, R.drawable.time_6,
			R.drawable.time_7, R.drawable.time_8, R.drawable.time_9 };
}
