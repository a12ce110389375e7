/*
 * Drives an app-catalogue client: it runs a multi-step packet exchange with the app server through
 * AppCenterAPI calls, builds the list of offered apps, and reports results to the UI as Handler
 * messages. Each packet passed to parserPackage is read according to packageStep (0 handshake, 1
 * question, 2 authorized, 3 update time, 4 app info, 5 download-success acknowledgement). After
 * authorization, sendPackageStep decides whether the session fetches the list (reqAppList) or
 * reports a download (feedback). The list comes from the server and is then written to SQLite and
 * SharedPreferences, or it comes from that database when the server's update time is not newer.
 * The static applist, sysList and taskMap are shared by the per-app actions (download, install,
 * open, status, picture), so reqAppList must finish filling applist before those actions can find
 * any appid.
 */
package com.callatra.appcenterjni;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppClient {
	
	/**
	 * Receives every Message built by sendMsg; the constructor refuses a null handler, so sendMsg
	 * never has to check it.
	 */
	public Handler handler;
	/**
	 * Static, so the context of the most recently constructed client is the one used by the static
	 * status and package helpers below.
	 */
	public static Context con;
	public static final String Tag="AppClient";
	
	private int packageStep=0;//用来识别解析协议的步骤
	/**
	 * 1 means the authorized session goes on to request the update time (list flow). 2 means it
	 * sends a download-success report for appId (feedback flow), and it also suppresses
	 * STATUS_GET_APPINFOR messages in sendMsg.
	 */
	private int sendPackageStep=1;
	
	/**
	 * Downloaded APKs are looked up at this directory plus the entry's filename; checkAppDown and
	 * installApp both build the path this way.
	 */
	public static final String downPath="/sdcard/yuyou/download/apk/";
	
	/**
	 * Full record per app, including url, package name, version and filename, kept in display
	 * order and searched by getIndex for every per-app action.
	 */
	private static ArrayList<HashMap<String,Object>> applist;
	/**
	 * Parallel to applist at the same indexes, but holding only the fields the UI needs plus a
	 * computed status; this list is the object sent with the success message.
	 */
	private ArrayList<HashMap<String,Object>> templist;
	/**
	 * Bounds the loops in analyzeAppInfo, updateDatabase and getIndex; it is the server total or,
	 * on the database path, the row count.
	 */
	private static int appTotalNumber;
	/**
	 * How many apps the server has sent so far; compared with appTotalNumber to decide whether to
	 * request more.
	 */
	private static int recvAppNumber;
	/**
	 * Snapshot of installed non-system packages that have a versionName; refreshed before status
	 * checks because getAppStatus(String,int,String) reads it directly.
	 */
	private static List<Map<String,Object>> sysList;
	/**
	 * Running AsyncDown tasks keyed by appid; there is at most one per app, because download skips
	 * an appid that is already present.
	 */
	private static HashMap<Integer,Object> taskMap;
	
	/**
	 * Parameters of the last reqAppList, reused by feedback to initialise the library again.
	 */
	private static int Uid=0;
	private static int Pid=0;
	private static int Lid=0;
	
	/**
	 * Server update time held until updateDatabase stores it; set only when it is newer than the
	 * stored one.
	 */
	private static int serverUpdatetime;
	
	//登录、下载列表、下载、取消下载等错误码
	public static final int ERROR_NO_NEWWORK=1;//没有网络
	public static final int ERROR_CONNECT_SERVER_FAILE=2;//连接服务器失败
	public static final int ERROR_READ_TIMEOUT=3;//接收数据超时
	public static final int ERROR_READ_DATA_ERROR=4;//接收数据返回码不为0
	public static final int ERROR_SEND_DATA_ERROR=5;//发送数据返回码不为0
	public static final int ERROR_AUTHORIZE_ERROR=6;//授权失败
	public static final int ERROR_GETAPPINFOR_ERROR=7;//获取应用信息错误
	public static final int ERROR_GETAPP_UPDATETIME_ERROR=8;//获取更新时间错误
	public static final int ERROR_FEEDBACK_ERROR=9;//用户反馈错误
	
	//界面状态值，具体信息，下面单独对应
	public static final int STATUS_DOWN_APK=100002;
	public static final int STATUS_DOWN_PIC=100003;
	public static final int STATUS_INSTALL_FAILE=100004;
	public static final int STATUS_OPEN_APP_FAILE=100005;
	/**
	 * On this message arg1 is 102 for success and 101 otherwise; the parser's error paths pass
	 * APP_FAILE_NO_APKINFOR, which is also 101, with an ERROR_ code in arg2.
	 */
	public static final int STATUS_GET_APPINFOR=100001;
	
	//界面状态值对应的具体消息error内容：下载文件状态
	public static final int STATUS_DOWN_APK_SUCCESS=1;
	public static final int STATUS_DOWN_APK_ERROR=3;
	public static final int STATUS_DOWN_APK_PROGRESS=2;
	//下载文件失败的原因
	public static final int STATUS_DOWN_APK_ERROR_TYPE1=101;
	public static final int STATUS_DOWN_APK_ERROR_TYPE2=102;
	public static final int STATUS_DOWN_APK_ERROR_TYPE3=103;
	//返回：下载图片状态
	public static final int STATUS_DOWN_PIC_SUCCESS=1;
	public static final int STATUS_DOWN_PIC_FAILE=2;
	//返回：获取应用信息状态
	public static final int STATUS_GET_APPINFOR_ERROR=101;
	public static final int STATUS_GET_APPINFOR_SUCCES=102;
	//安装失败的原因
	//返回：安装软件状态
	public static final int INSTALL_FAILE_NO_FILE=101;
	public static final int INSTALL_FAILE_ERROR_FILE=102;
	public static final int INSTALL_FAILE_NO_APKINFOR=103;
	
	//app的不同状态
	public static final int APP_FAILE_NO_APKINFOR=101;
	public static final int APP_FAILE_NO_SUCH_PACKAGENAME=102;
	
	/**
	 * Fails fast with HandlerException on a null handler; the context goes into the static field
	 * and replaces any earlier one.
	 */
	public AppClient(Context context,Handler handler)throws HandlerException{
		if(handler==null){
			throw new HandlerException("The handler is null");
		}
		this.con=context;
		this.handler=handler;
	}
	public void sendMsg(int msgWhat,int arg1,int arg2,Object object){
		// Any list result, success or error, ends the session first: colse de-initialises the
		// library and closes the registered connection.
		if(msgWhat==STATUS_GET_APPINFOR){
			colse();
			//反馈流程中不向界面发送应用信息消息
			if(sendPackageStep==2){
				return;
			}
		}
		Message msg=new Message();
		msg.what=msgWhat;
		msg.arg1=arg1;
		msg.arg2=arg2;
		msg.obj=object;
		Log.e(Tag, "msg.what======="+msgWhat);
		Log.e(Tag, "msg.arg1======="+arg1);
		Log.e(Tag, "msg.arg2======="+arg2);
		if(object!=null){
			Log.e(Tag, "msg.obj======="+object.toString());
		}
		handler.sendMessage(msg);
		
	}
	
	/**
	 * Starts a fresh list session. New applist, templist and taskMap objects replace the shared
	 * ones, so cancelDownload and removeTask only see tasks started after this call.
	 */
	public void reqAppList(int usid,int productId,int language){
		this.Uid=usid;
		this.Pid=productId;
		this.Lid=language;
		taskMap=new HashMap();
		applist=new ArrayList<HashMap<String,Object>>();
		templist=new ArrayList<HashMap<String,Object>>();
		applist.clear();
		templist.clear();
		
		AppCenterAPI aca=new AppCenterAPI();
		
		//1、初始化 
		boolean flag=aca.client_initLib(usid, productId, language);
		if(flag){
			//2、请求列表时检查网络
			if(checkNetwork(con)){
				packageStep=0;//请求列表时从step0 开始解析数据
				sendPackageStep=1;
				//3、联网认证数据包
				Registration reg=new Registration(this);
				// The first packet handed to parserPackage after this must be the handshake,
				// because packageStep was just reset to 0.
				reg.getShortReg(Config.AppServerAddress);
			}else{
				//没有网络，返回错误码
				sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_NO_NEWWORK, null);
			}
		}else{
			//返回初始化错误码
			sendMsg(STATUS_GET_APPINFOR, APP_FAILE_NO_APKINFOR, ERROR_AUTHORIZE_ERROR, null);
		}
	}
	
	/**
	 * Returns true only when the stored updateTime is older than the server's, and only then
	 * records the server time for updateDatabase. The default 0 means a first run downloads
	 * whenever the server time is positive: stored 0 against server 1500 gives true, and stored
	 * 1500 against 1500 gives false.
	 */
	private boolean needDownLoadAppinfor(int serverUpdateTime){
		boolean needDownload=false;
		SharedPreferences sp=con.getSharedPreferences("AppCenter", Context.MODE_PRIVATE);
		int nativetime=sp.getInt("updateTime", 0);
		if(nativetime<serverUpdateTime){
			serverUpdatetime=serverUpdateTime;
			needDownload=true;
		}
		return needDownload;
		
	}
	/**
	 * De-initialises the library; if a registration exists for the server address, it closes it
	 * and empties Registration.regMaps.
	 */
	private void colse(){
		new AppCenterAPI().client_deInitLib();
		Registration reg=Registration.getYetReg(Config.AppServerAddress);
		if(reg!=null){
			reg.close();
			Registration.regMaps.clear();
		}
	}
	
	///////////////////////////////数据解析///////////////////////////
	public void parserPackage(byte[] butff,int bufflen){
		AppCenterAPI appCenterAPI=new AppCenterAPI();
		Log.e(Tag, "package--------------"+packageStep);
		switch(packageStep){
		case 0:
			//1、解析initHandShakePkt
			if(appCenterAPI.client_analyzeHandshakePkt(butff, bufflen)){
				//2、创建replyHandshakePkt
				byte[] buff=new byte[20*1024];
				boolean flag=appCenterAPI.client_createHandshakePkt(buff);
				if(flag){
					int len=appCenterAPI.getBufflen();
					byte[] data=new byte[len];
					for(int i=0;i<len;i++){
						data[i]=buff[i];
					}
					Registration reg=Registration.getYetReg(Config.AppServerAddress);
					if(reg.socketIsConnect()){
						reg.publishByte(data);
						// The step advances only after the reply is published, so a disconnected
						// socket leaves it unchanged while the error is reported.
						packageStep=1;
					}else{
						sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR,ERROR_AUTHORIZE_ERROR,null);
					}
				}else{
					sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_AUTHORIZE_ERROR, null);
				}
			}else{
				sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_AUTHORIZE_ERROR, null);
			}
			break;
		case 1:
			//3、解析QuestionPkt
			if(appCenterAPI.client_analyzeQuestionPkt(butff, bufflen)){
				//4、创建QuestionAnswerPkt
				byte[] buff=new byte[20*1024];
				boolean flag=appCenterAPI.client_createQuestionAnswerPkt(buff);
				if(flag){
					int len=appCenterAPI.getBufflen();
					byte[] data=new byte[len];
					for(int i=0;i<len;i++){
						data[i]=buff[i];
					}
					Registration reg=Registration.getYetReg(Config.AppServerAddress);
					if(reg.socketIsConnect()){
						reg.publishByte(data);
						packageStep=2;
					}else{
						sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR,ERROR_AUTHORIZE_ERROR,null);
					}
				}else{
					sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR,ERROR_AUTHORIZE_ERROR,null);
				}
			}else{
				sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR,ERROR_AUTHORIZE_ERROR,null);
			}
			break;
		case 2:
			//5、解析AuthorizedPkt;
			if(appCenterAPI.client_analyzeAuthorizedPkt(butff, bufflen)){
				//获取服务端地址和端口号
				Config.FileServerAddress=appCenterAPI.client_getFileServerIP();
				Config.FileServerPort=appCenterAPI.client_getFileServerPort();
				Log.e(Tag, "fileServerIP==="+Config.FileServerAddress);
				Log.e(Tag, "fileServerPort==="+Config.FileServerPort);
				
				byte[] buff=new byte[20*1024];
				boolean flag;
				// Both flows pass through the same authorized state; sendPackageStep, set by
				// reqAppList or feedback, decides which request follows.
				switch(sendPackageStep){
				case 1:
					//6、创建ReqAppCenterUpdateTime
					flag=appCenterAPI.client_createReqAppCenterUpdateTime(buff);
					if(flag){
						int len=appCenterAPI.getBufflen();
						byte[] data=new byte[len];
						for(int i=0;i<len;i++){
							data[i]=buff[i];
						}
						Registration reg=Registration.getYetReg(Config.AppServerAddress);
						if(reg.socketIsConnect()){
							reg.publishByte(data);
							packageStep=3;
						}else{
							sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_AUTHORIZE_ERROR, null);
						}
					}else{
						sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_GETAPP_UPDATETIME_ERROR, null);
					}
					break;
				case 2:
					//6、创建ReportDownloadSuccess
					flag=appCenterAPI.client_createReportDownloadSuccess(buff,appId);
					if(flag){
						int len=appCenterAPI.getBufflen();
						byte[] data=new byte[len];
						for(int i=0;i<len;i++){
							data[i]=buff[i];
						}
						Registration reg=Registration.getYetReg(Config.AppServerAddress);
						if(reg.socketIsConnect()){
							reg.publishByte(data);
							packageStep=5;
						}else{
							sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_FEEDBACK_ERROR, null);
						}
					}else{
						sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_FEEDBACK_ERROR, null);
					}
					break;
				}
				
			}else{
				sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_AUTHORIZE_ERROR, null);
			}
			break;
		case 3:
			//7、解析AppCenterUpdateTime包
			if(appCenterAPI.client_analyzeAppCenterUpdateTime(butff, bufflen)){
				// One-element array used as an out parameter by the AppCenterAPI getters.
				int[] data_arr=new int[1];
				if(appCenterAPI.client_getAppCenterUpdateTime(data_arr)){
						//比较时间，比如本地已有的更新时间、服务器给的更新时间，本地时间<服务器更新时间才需要更新数据
						if(needDownLoadAppinfor(data_arr[0])){
							//8、此时需要创建ReqAppInfo
							byte[] buff=new byte[20*1024];
							boolean flag=appCenterAPI.client_createReqAppInfo(buff);
							if(flag){
								int len=appCenterAPI.getBufflen();
								byte[] data=new byte[len];
								for(int i=0;i<len;i++){
									data[i]=buff[i];
								}
								Registration reg=Registration.getYetReg(Config.AppServerAddress);
								if(reg.socketIsConnect()){
									reg.publishByte(data);
									packageStep=4;
								}else{
									sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_GETAPPINFOR_ERROR, null);
								}
							}else{
								sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR,ERROR_GETAPPINFOR_ERROR,null);
							}
						}else{
							//从本地数据库获取数据
							getDataFromDatabase();
						}	
				}else{
					sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR,ERROR_GETAPP_UPDATETIME_ERROR,null);
				}
				
			}else{
				sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR,ERROR_GETAPP_UPDATETIME_ERROR,null);
			}
			
			break;
		case 4:
			//9、解析AppInfo包
			if(appCenterAPI.client_analyzeAppInfo(butff, bufflen)){
				int[] data_arr=new int[1];
				if(appCenterAPI.client_getAppTotalApp(data_arr)){
					appTotalNumber=data_arr[0];
					if(appCenterAPI.client_getAppReceivedApp(data_arr)){
						recvAppNumber=data_arr[0];
						// The server sends the list across several AppInfo packets. While fewer
						// than the total have arrived, another ReqAppInfo is sent and the step
						// stays at 4. For example, total 30 with 20 received asks again, and 30
						// received moves on to analyzeAppInfo.
						if(recvAppNumber<appTotalNumber){
							byte[] buff=new byte[20*1024];
							boolean flag=appCenterAPI.client_createReqAppInfo(buff);
							if(flag){
								int len=appCenterAPI.getBufflen();
								byte[] data=new byte[len];
								for(int i=0;i<len;i++){
									data[i]=buff[i];
								}
								Registration reg=Registration.getYetReg(Config.AppServerAddress);
								if(reg.socketIsConnect()){
									reg.publishByte(data);
									packageStep=4;
								}else{
									sendMsg(STATUS_GET_APPINFOR, APP_FAILE_NO_APKINFOR, ERROR_GETAPPINFOR_ERROR, null);
								}
							}else{
								sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR,ERROR_GETAPPINFOR_ERROR,null);
							}
						}else{
							//10、解析AppInfo信息
							analyzeAppInfo();
						}
					}else{
						sendMsg(STATUS_GET_APPINFOR,APP_FAILE_NO_APKINFOR, ERROR_GETAPPINFOR_ERROR, null);
					}
				}else{
					sendMsg(STATUS_GET_APPINFOR, APP_FAILE_NO_APKINFOR, ERROR_GETAPPINFOR_ERROR, null);
				}
			}else{
				sendMsg(STATUS_GET_APPINFOR, APP_FAILE_NO_APKINFOR, ERROR_GETAPPINFOR_ERROR, null);
			}
			break;
		case 5:
			if(!appCenterAPI.client_analyzeReportDownloadSuccessAck(butff, bufflen)){
				sendMsg(STATUS_GET_APPINFOR, APP_FAILE_NO_APKINFOR, ERROR_FEEDBACK_ERROR, null);
			}else{
				colse();
			}
			break;
		}
	}
	
	/**
	 * Reads each of the appTotalNumber entries from AppCenterAPI by index. It builds the full
	 * record in appmap and the UI subset in tempMap, inserts both at the same sorted position and
	 * computes the install status, then sends templist to the UI and persists the list. A field
	 * whose getter returns false is left out of the maps.
	 */
	private void analyzeAppInfo(){
		AppCenterAPI aca=new AppCenterAPI();
		if(sysList!=null){
			sysList.clear();
		}
		// Installed packages are read once here and reused by every getAppStatus call in the loop.
		sysList=getSystemInstalledApp();
		
		// Declared outside the loop, so an entry whose display sequence cannot be read is sorted
		// with the previous entry's value.
		int seq=-1;
		for(int i=0;i<appTotalNumber;i++){
			//11、获取应用当前数据
			HashMap<String,Object> appmap=new HashMap<String,Object>();
			HashMap<String,Object> tempMap=new HashMap<String,Object>();
			// Shared scratch buffer: each string getter sets getBufflen to its length, so only
			// that prefix is decoded as UTF-8 and trimmed.
			byte[] buff=new byte[20*1024];
			//11-1、获取该应用的id
			int[] data=new int[1];
			if(aca.client_getAppId(i, data)){
				appmap.put("id", data[0]);
				tempMap.put("id", data[0]);
			}
			//11-2、获取该应用的标题
			if(aca.client_getAppName(i, buff)){
				byte[] temp=new byte[aca.getBufflen()];
				System.arraycopy(buff, 0, temp, 0, temp.length);
				try {
					String title=new String(temp,0,temp.length,"utf-8");
					appmap.put("title", title.trim());
					tempMap.put("title", title.trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			//11-3、获取该应用的描述
			if(aca.client_getAppDesc(i, buff)){
				byte[] temp=new byte[aca.getBufflen()];
				System.arraycopy(buff, 0, temp, 0, temp.length);
				try {
					String desc=new String(temp,0,temp.length,"utf-8");
					appmap.put("desc", desc.trim());
					tempMap.put("desc", desc.trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			//11-4、获取该应用的图片名字
			if(aca.client_getAppPicName(i, buff)){
				byte[] temp=new byte[aca.getBufflen()];
				System.arraycopy(buff, 0, temp, 0, temp.length);
				try {
					String pic_name=new String(temp,0,temp.length,"utf-8");
					appmap.put("pic_name", pic_name.trim());
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			//11-5、获取该应用的版本号
			if(aca.client_getAppVersionStr(i, buff)){
				byte[] temp=new byte[aca.getBufflen()];
				System.arraycopy(buff, 0, temp, 0, temp.length);
				try {
					String version_str=new String(temp,0,temp.length,"utf-8");
					appmap.put("version_str", version_str.trim());
					tempMap.put("version_str", version_str.trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			//11-6、获取该应用的更新时间
			if(aca.client_getAppUpdateTime(i, data)){
				appmap.put("update_time", data[0]);
			}
			//11-7、获取该应用的下载地址
			if(aca.client_getAppURL(i, buff)){
				byte[] temp=new byte[aca.getBufflen()];
				System.arraycopy(buff, 0, temp, 0, temp.length);
				try {
					String url=new String(temp,0,temp.length,"utf-8");
					appmap.put("url", url.trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			String package_name="";
			//11-8、获取该应用的包名
			if(aca.client_getApkName(i, buff)){
				byte[] temp=new byte[aca.getBufflen()];
				System.arraycopy(buff, 0, temp, 0, temp.length);
				try {
					package_name=new String(temp,0,temp.length,"utf-8");
					appmap.put("package_name", package_name.trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			//11-9、获取该应用的版本号
			int versioncode=0;
			if(aca.client_getAppApkVerNum(i, data)){
				versioncode=data[0];
				appmap.put("version_num", data[0]);
			}
			//11-10、获取该应用的显示顺序
			if(aca.client_getAppDisplaySequence(i, data)){
				seq=data[0];
				appmap.put("display_sequence", data[0]);
				tempMap.put("display_sequence", data[0]);
			}
			//11-11、获取该应用的语言
			if(aca.client_getAppLanguage(i, data)){
				appmap.put("language", data[0]);
				tempMap.put("language", data[0]);
			}
			//11-12、获取该应用的大小
			if(aca.client_getAppSize(i, data)){
				appmap.put("size", data[0]);
				tempMap.put("size", data[0]);
			}
			// Local APK name from title and version; title Chat and version 1.2 give Chat_1.2.apk.
			String filename=toFileName(appmap.get("title").toString()+"_"+appmap.get("version_str").toString()+".apk");
			appmap.put("filename", filename);
			//11-13、将数据存入列表
			int index=sort(seq);
			applist.add(index, appmap);
			templist.add(index, tempMap);
			
			//11-14、同时查看该应用是否安装，是否需要更新、是否可以运行
			int status=getAppStatus(package_name,versioncode,filename);
			// status, 0 to 3 from getAppStatus, is written into templist only.
			templist.get(index).put("status", status);
		}
		
		//12、发送数据给主界面,同时将相关数据存入SharePreference，并更新数据库
		sendMsg(STATUS_GET_APPINFOR, STATUS_GET_APPINFOR_SUCCES, appTotalNumber, templist);
		
		//13、将数据存入sharepreference 和更新数据库
		updateDatabase();
		
	}
	
	//文件名中的路径分隔符替换为下划线，使文件始终位于下载目录中
	private static String toFileName(String name){
		if(name==null){
			return null;
		}
		// Each separator becomes an underscore, so News/Daily_2.0.apk becomes News_Daily_2.0.apk;
		// a null name comes back as null.
		return name.replace('/', '_').replace('\\', '_');
	}
	
	/**
	 * Scans templist from the end for the last entry whose display sequence is smaller than the
	 * new one and returns the slot after it, or 0 if none is smaller. With sequences 1, 3, 5, a
	 * new 4 gives index 2 (between 3 and 5), a new 3 gives index 1 (before the existing 3) and a
	 * new 0 gives 0.
	 */
	private int sort(int sequence){
		int size=templist.size();
		int seq;
		for(int k=size-1;k>-1;k--){
			seq=Integer.valueOf(templist.get(k).get("display_sequence").toString());
			if(sequence>seq){
				return k+1;
			}
		}
		return 0;
		
	}
	
	/**
	 * Rebuilds applist and templist from the stored table when the server has nothing newer. Each
	 * status is computed against a fresh installed-package snapshot, and the same success message
	 * as the server path is sent. Rows are appended rather than placed through sort, because the
	 * query already orders them by the sort column ascending.
	 */
	private void getDataFromDatabase(){
		AppSQLiteHelper ash=new AppSQLiteHelper(con, AppSQLiteHelper.DB_NAME, null, AppSQLiteHelper.VERSION_CODE);
		SQLiteDatabase db=ash.getWritableDatabase();
		Cursor cursor=db.query(AppSQLiteHelper.TB_NAME, null, null, null, null, null, ash.sort+" asc");
		int count=cursor.getCount();
		// The row count replaces the server total, so getIndex and the other loops cover exactly
		// the stored rows.
		appTotalNumber=count;
		if(sysList!=null){
			sysList.clear();
		}
		sysList=getSystemInstalledApp();
		for(int i=0;i<count;i++){
			cursor.moveToNext();
			HashMap<String,Object> appmap=new HashMap<String,Object>();
			HashMap<String,Object> tempMap=new HashMap<String,Object>();
			//id
			int id=cursor.getInt(cursor.getColumnIndex(ash.appid));
			appmap.put("id", id);
			tempMap.put("id", id);
			//title
			String title=cursor.getString(cursor.getColumnIndex(ash.title));
			appmap.put("title", title);
			tempMap.put("title", title);
			//desc
			String desc=cursor.getString(cursor.getColumnIndex(ash.desc));
			appmap.put("desc", desc);
			tempMap.put("desc", desc);
			//pic_name
			String pic_name=cursor.getString(cursor.getColumnIndex(ash.pic_name));
			appmap.put("pic_name", pic_name);
			//version_str
			String version_str=cursor.getString(cursor.getColumnIndex(ash.version_str));
			appmap.put("version_str", version_str);
			tempMap.put("version_str", version_str);
			//update_time
			int update_time=cursor.getInt(cursor.getColumnIndex(ash.updatetime));
			appmap.put("update_time", update_time);
			//url
			String url=cursor.getString(cursor.getColumnIndex(ash.url));
			appmap.put("url", url);
			//package_name
			String package_name=cursor.getString(cursor.getColumnIndex(ash.package_name));
			appmap.put("package_name", package_name);
			//version_num
			int version_num=cursor.getInt(cursor.getColumnIndex(ash.version_num));
			appmap.put("version_num", version_num);
			//display_sequence
			int sort=cursor.getInt(cursor.getColumnIndex(ash.sort));
			appmap.put("display_sequence", sort);
			tempMap.put("display_sequence", sort);
			//language
			int language=cursor.getInt(cursor.getColumnIndex(ash.language));
			appmap.put("language", language);	
			tempMap.put("language", language);	
			//size
			int size=cursor.getInt(cursor.getColumnIndex(ash.size));	
			appmap.put("size", size);	
			tempMap.put("size", size);	
			//filename
			String filename=toFileName(cursor.getString(cursor.getColumnIndex(ash.file_name)));	
			appmap.put("filename", filename);	
			//将数据存入列表
			applist.add(appmap);
			templist.add(tempMap);
			
			//同时查看该应用是否安装，是否需要更新、是否可以运行
			int status=getAppStatus(package_name,version_num,filename);
			templist.get(templist.size()-1).put("status", status);
			
		}
		// Cursor, database and helper are closed before the message is sent.
		cursor.close();
		db.close();
		ash.close();
		
		//发送数据给主界面
		sendMsg(STATUS_GET_APPINFOR,STATUS_GET_APPINFOR_SUCCES,appTotalNumber,templist);
	}
	
	/**
	 * Persists the list just received. It first stores the server update time, so the next session
	 * can skip the download when nothing is newer, then replaces the whole table with one row per
	 * applist entry. Every field is read with toString, so each entry needs all thirteen keys
	 * present.
	 */
	private void updateDatabase(){
		//更新本地数据，其一是更新当前版本更新时间,比如，连续第一次登陆，第二次登陆的话，就可以使用上次的数据，
		//这样可以免去反复去下载appinfor信息的困扰
		SharedPreferences sp=con.getSharedPreferences("AppCenter", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=sp.edit();
		edit.putInt("updateTime", serverUpdatetime);
		edit.commit();
		
		//其二是更新数据库，方便生命周期退出时，从数据库中返回给主界面;
		AppSQLiteHelper ash=new AppSQLiteHelper(con, AppSQLiteHelper.DB_NAME, null, AppSQLiteHelper.VERSION_CODE);
		SQLiteDatabase db=ash.getWritableDatabase();
		// All old rows are removed before the insert loop, so apps the server no longer lists
		// disappear from the table.
		db.delete(AppSQLiteHelper.TB_NAME, null, null);
		for(int i=0;i<appTotalNumber;i++){
			ContentValues values=new ContentValues();
			values.put(ash.appid, Integer.valueOf(applist.get(i).get("id").toString()));
			values.put(ash.desc, applist.get(i).get("desc").toString());
			values.put(ash.language, Integer.valueOf(applist.get(i).get("language").toString()));
			values.put(ash.package_name, applist.get(i).get("package_name").toString());
			values.put(ash.pic_name, applist.get(i).get("pic_name").toString());
			values.put(ash.size,Integer.valueOf(applist.get(i).get("size").toString()));
			values.put(ash.sort, Integer.valueOf(applist.get(i).get("display_sequence").toString()));
			values.put(ash.title,applist.get(i).get("title").toString());
			values.put(ash.updatetime,Integer.valueOf(applist.get(i).get("update_time").toString()));
			values.put(ash.url, applist.get(i).get("url").toString());
			values.put(ash.version_num,Integer.valueOf(applist.get(i).get("version_num").toString()));
			values.put(ash.version_str,applist.get(i).get("version_str").toString());
			values.put(ash.file_name,applist.get(i).get("filename").toString());
			db.insert(AppSQLiteHelper.TB_NAME, AppSQLiteHelper.ID, values);
			
		}
		db.close();
		ash.close();
		
		//最后删除未使用的图片数据,以.img结尾的文件，为下载的图片文件
		File file=new File("/sdcard/yuyou/download/pic");
		if(file.exists()&&file.isDirectory()){
			File[] files=file.listFiles();
			for(int i=0;i<files.length;i++){
				if(files[i].isFile()){
					if(files[i].getName().endsWith(".img")){
						
					}else{
						files[i].delete();
					}
				}
			}
		}
	}
	
	//1、取消下载
	public boolean cancelDownload(int appid){
		AsyncDown async=(AsyncDown)taskMap.get(appid);
		if(async==null){
			return false;
		}else{
			async.stopDownLoad();
			return true;
		}
	}
	
	//根据appid,获取该应用在applist中的位置
	private static int getIndex(int appid){
		boolean flag=false;
		int index=0;
		// Linear scan of the first appTotalNumber entries that returns the first match or -1; ids
		// 7, 9, 12 and appid 9 give 1.
		for(int i=0;i<appTotalNumber;i++){
			int id=Integer.valueOf(applist.get(i).get("id").toString());
			if(id==appid){
				flag=true;
				index=i;
				break;
			}
		}
		if(!flag){
			return -1;
		}else{
			return index;
		}
	}
	
	//获取app当前状态
	public static int getAppStatus(int appid){
		int index=getIndex(appid);
		if(index!=-1){
			int status;
			String filename=applist.get(index).get("filename").toString();
			String packagename=applist.get(index).get("package_name").toString();
			int versioncode=Integer.valueOf(applist.get(index).get("version_num").toString());
			if(sysList!=null){
				sysList.clear();
			}
			sysList=getSystemInstalledApp();
			
			status=getAppStatus(packagename,versioncode,filename);
			return status;
		}else{
			return -1;
		}
		
	}
	
	/**
	 * Status codes: 0 not installed and no matching download, 1 a matching APK is downloaded, 2
	 * installed at this version or newer, 3 installed but older with no matching download. For
	 * example, installed versionCode 5 against server 6 gives 1 if the downloaded APK matches and
	 * 3 otherwise; installed 6 gives 2; not installed with no file gives 0. A null package name
	 * never matches an installed package.
	 */
	private static int getAppStatus(String packageName,int versionCode,String filename){
		int status=0;
		boolean flag_app=false;
		for(int j=0;j<sysList.size();j++){
			String sys_package=sysList.get(j).get("package").toString();
			if(packageName!=null){
				if(packageName.equals(sys_package)){
					int sys_code=Integer.valueOf(sysList.get(j).get("vcode").toString());
					if(sys_code<versionCode){
						if(checkAppDown(packageName,versionCode,filename)){
							status=1;//未安装
						}else{
							status=3;//更新
						}
					}else{
						status=2;//打开
					}
					flag_app=true;
					break;
				}
			}
		}

		if(!flag_app){
			if(checkAppDown(packageName,versionCode,filename)){
				status=1;
			}else{
				status=0;
			}
		}
		return status;
	}
	
	//检查是否已下载但未安装成功
	private static boolean checkAppDown(String packageName,int versionCode,String filename){
		boolean tag=true;
		String path=downPath+filename;
		File file=new File(path);
		if(file.exists()){
			PackageManager pm=con.getPackageManager();
			PackageInfo pInfo=pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if(pInfo!=null){//判断版本号和下载的安装包信息是否一致
				String apkPackage=pInfo.packageName;
				int version=pInfo.versionCode;
				// The downloaded archive counts only if both its package name and its versionCode
				// equal the expected ones; an older APK saved under the same filename gives false.
				if(packageName==null||!packageName.equals(apkPackage)||version!=versionCode){
					tag=false;
				}
			}else{
				tag=false;
			}
		}else{
			tag=false;
		}
		return tag;
	}
	
	//获取系统已安装的软件的信息
	private static List<Map<String,Object>> getSystemInstalledApp(){
		List<Map<String,Object>> systemAppList=new ArrayList<Map<String,Object>>();
		List<PackageInfo> packages=con.getPackageManager().getInstalledPackages(0);
		for(int i=0;i<packages.size();i++){
			PackageInfo packageInfo=packages.get(i);
			// Packages without a versionName and system packages are left out, so openApp and
			// getAppStatus treat a system app as not installed.
			if((packageInfo.versionName!=null)){
				ApplicationInfo itemInfo=packageInfo.applicationInfo;
				if(((itemInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0)){
					Map<String,Object> map=new HashMap<String,Object>();
					map.put("package", packageInfo.packageName);
					map.put("vname", packageInfo.versionName);
					map.put("vcode", packageInfo.versionCode);
					systemAppList.add(map);
				}
			}
		}
		return systemAppList;
	}
	
	//根据appid对应的包名，打开相应软件
	public void openApp(int appid){
		int index=getIndex(appid);
		if(index!=-1){
			String packageName=applist.get(index).get("package_name").toString();
			if(sysList!=null){
				sysList.clear();
			}
			sysList=getSystemInstalledApp();
			boolean flag=false;
			for(int j=0;j<sysList.size();j++){
				String sys_package=sysList.get(j).get("package").toString();
				if(packageName!=null){
					if(packageName.equals(sys_package)){
						flag=true;
						break;
					}
				}
			}
			// A launch intent can be null for a package with no launcher activity; then nothing
			// starts and no message is sent.
			if(flag){
				Intent intent=con.getPackageManager().getLaunchIntentForPackage(packageName);
				if(intent!=null){
					con.startActivity(intent);
				}
			}else{
				// Not installed: arg1 is 102 because the appid was found, while an unknown appid
				// below uses 101.
				sendMsg(STATUS_OPEN_APP_FAILE,STATUS_GET_APPINFOR_SUCCES,appid,null);
			}
		}else{
			sendMsg(STATUS_OPEN_APP_FAILE, STATUS_GET_APPINFOR_ERROR, appid, null);
		}
	}
	
	/**
	 * Opens the system installer for the downloaded APK only after checking that the file exists,
	 * parses as an archive and has the expected package name and versionCode. Each failure sends
	 * STATUS_INSTALL_FAILE with its reason in arg1 and the appid in arg2.
	 */
	public void installApp(int appid){
		int index=getIndex(appid);
		if(index!=-1){
			String packageName=applist.get(index).get("package_name").toString();
			int versionCode=Integer.valueOf(applist.get(index).get("version_num").toString());
			String filename=applist.get(index).get("filename").toString();
			
			String path=downPath+filename;
			File file=new File(path);
			if(file.exists()){
				PackageManager pm=con.getPackageManager();
				PackageInfo pInfo=pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				if(pInfo!=null){//判断版本号和下载的安装包信息是否一致
					String apkPackage=pInfo.packageName;
					int version=pInfo.versionCode;
					
					if(packageName==null||packageName.trim().length()==0||!packageName.equals(apkPackage)||version!=versionCode){
						sendMsg(STATUS_INSTALL_FAILE,INSTALL_FAILE_NO_APKINFOR,appid,null);
					}else{
						Intent intent=new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						con.startActivity(intent);
					}
				}else{
					sendMsg(STATUS_INSTALL_FAILE, INSTALL_FAILE_ERROR_FILE, appid, null);
				}
			}else{
				sendMsg(STATUS_INSTALL_FAILE, INSTALL_FAILE_NO_FILE, appid, null);
			}
		}else{
			sendMsg(STATUS_INSTALL_FAILE,INSTALL_FAILE_NO_APKINFOR,appid,null);
		}
	}
	
	//2、更新APP  --调用download(int appid)
	public void updateApp(int appid){
		download(appid);
	}
	
	//3、下载APK
	public void downloadApp(int appid){
		download(appid);
	}
	
	//下载apk
	private void download(int appid){
		//1、取出对应的下载地址、软件包总大小、软件包名、最新版的versionCode
		int index=getIndex(appid);
		if(index!=-1){
			String url=applist.get(index).get("url").toString();
			int size=Integer.valueOf(applist.get(index).get("size").toString());
			String filename=applist.get(index).get("filename").toString();
			String packageName=applist.get(index).get("package_name").toString();
			int versionCode=Integer.valueOf(applist.get(index).get("version_num").toString());
			
			//2、首先验证本地路径下，是否已存在该versionCode的安装包,如果已存在，直接进入安装界面
			if(checkAppDown(packageName,versionCode,filename)){
				sendMsg(STATUS_DOWN_APK, STATUS_DOWN_APK_SUCCESS, appid, null);
			}else{
				//3、检查空间够不够，如果不够直接返回
				if(getSdcardAvail(size)){
					//4、开启异步任务下载APK
					AsyncDown async=(AsyncDown)taskMap.get(appid);
					// An existing task for this appid means a download is already running, so the
					// call does nothing further.
					if(async==null){
						// The task is registered before execute, so a repeat call during the
						// download finds it.
						AsyncDown ad=new AsyncDown(filename,this,appid,size);
						taskMap.put(appid, ad);
						ad.execute(url);
					}
				}else{
					// Reason codes travel in msg.obj as boxed integers: TYPE2 for too little space
					// and TYPE1 for an unknown appid.
					sendMsg(STATUS_DOWN_APK, STATUS_DOWN_APK_ERROR, appid, STATUS_DOWN_APK_ERROR_TYPE2);
				}
			}
			
		}else{
			sendMsg(STATUS_DOWN_APK, STATUS_DOWN_APK_ERROR, appid, STATUS_DOWN_APK_ERROR_TYPE1);
		}
	}
	
	//4、获取SDCard空间大小
	//以 KB 为单位
	private boolean getSdcardAvail(float requiredSize){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File filepath=Environment.getExternalStorageDirectory();
			StatFs stat=new StatFs(filepath.getPath());
			long size=stat.getBlockSize();
			long availabe=stat.getAvailableBlocks();
			long total=size*availabe/1024;
			if(total>requiredSize){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	//5、下载图片
	public void downloadPic(int appid){
		//1、首先取出对应的url地址
		int index=getIndex(appid);
		if(index!=-1){
			String filedir="/sdcard/yuyou/download/pic";
			String picName=applist.get(index).get("pic_name").toString();
			String localName=toFileName(picName)+".img";
			String localPath=filedir+"/"+localName;
			
			PictureDeal pd=new PictureDeal();
			//2、验证本地路径下，是否已存在该图片，如果已存在，直接进入下一步
			Bitmap bit=pd.getPicture(localPath);
			if(bit==null){
				//3、连接下载
				UnitHead unit=new UnitHead(Config.FileServerAddress,Config.FileServerPort);
				String newpath=unit.downHead(filedir, localName, picName);
				//关闭连接
				unit.CloseSocket();
				if(!newpath.equals("")){
					Bitmap downloaded=pd.getPicture(newpath);
					if(downloaded!=null){
						sendMsg(STATUS_DOWN_PIC,STATUS_DOWN_PIC_SUCCESS,appid,downloaded);
					}else{
						sendMsg(STATUS_DOWN_PIC,STATUS_DOWN_PIC_FAILE,appid,null);
					}
				}else{
					sendMsg(STATUS_DOWN_PIC,STATUS_DOWN_PIC_FAILE,appid,null);
				}
			}else{
				sendMsg(STATUS_DOWN_PIC, STATUS_DOWN_PIC_SUCCESS, appid, bit);
			}
		}else{
			sendMsg(STATUS_DOWN_PIC, STATUS_DOWN_PIC_FAILE, appid, null);
		}
		
	}
	
	//6、移除任务
	public void removeTask(int appid){
		// Removing an absent appid has no effect; after removal, download may start a new task for
		// that app.
		taskMap.remove(appid);
	}

	/**
	 * Opens a new session that, after authorization, reports a successful download of appid using
	 * the Uid, Pid and Lid saved by reqAppList. Unlike reqAppList, it sends no message when
	 * initialisation fails or no network is connected.
	 */
	public void feedback(int appid) {
		AppCenterAPI appCenterAPI=new AppCenterAPI();
		//1、初始化
		boolean flag=appCenterAPI.client_initLib(Uid, Pid, Lid);
		if(flag){
			//2、请求反馈时候检查网络
			if(checkNetwork(con)){
				packageStep=0;
				sendPackageStep=2;
				// Stored before the connection starts, because parserPackage reads it when the
				// authorized packet arrives.
				this.appId=appid;
				//3、联网验证
				Registration reg=new Registration(this);
				reg.getShortReg(Config.AppServerAddress);
			}
		}
	}
	private int appId;
	
	/**
	 * Returns true as soon as any network reports CONNECTED; a missing service or a null list
	 * gives false.
	 */
	private boolean checkNetwork(Context con){
		boolean connected=false;
		ConnectivityManager connectivity=(ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivity!=null){
			NetworkInfo[] info=connectivity.getAllNetworkInfo();
			if(info!=null){
				for(int i=0;i<info.length;i++){
					if(info[i].getState()==NetworkInfo.State.CONNECTED){
						connected=true;
						return connected;
					}
				}
			}else{
				connected=false;
			}
		}else{
			connected=false;
		}
		return connected;
	}
}
