/*
 * Carries one login request and its reply fields in a single object. APP_INFO_PACKAGE.app_info
 * sets IMSI, password, project id and Sc_NUM, then passes the object with an OUT_REQUEST_DATA to
 * Protocol.VideoClient_Login. Strings start empty and numbers start at 0. Only Password and UserID
 * have both a setter and a getter here; every other field has just one of the two.
 */
package com.evlavio.net;

public class ST_V_C_LOG_IN {
	/**
	 * ProjectID is a char: app_info passes 11, and any value over 65535 would wrap when cast.
	 */
	private char ProjectID = 0;
	private String Password = "";
	private String IMSI_NUM = "";
	private String Sc_NUM = "";
	private String ReDirectAddress = "";
	private String LoginInfo = "";
	/**
	 * Reply values such as LogInResult and ServerID have only getters here; UserID alone also has
	 * setUserID.
	 */
	private char LogInResult = 0;
	private int UserID = 0;
	private int ServerID = 0;
	private int iSex = 0;
	private int iAge = 0;
	private String arrNickname = "";
	private int iBindphoneFlg = 0;
	private int iSysTime = 0;
	private String arrMood = "";
	private int iHead = 0;
	private String arrPicName = "";
	private char iLoginType = 0;
	private String arrFactory = "";
	private String arrFactoryType = "";
	private String arrSysVersion = "";
	private String QQ = "";
	private String Email = "";
	private int ilv = 0;
	private String arrPhoneNum = "";
	private int isptnum = 0;
	private char iCutoff = 0;
	
	/**
	 * iversionid, Macaddr, QQ, Email and the arrFactory fields can be set but not read back
	 * through this class.
	 */
	private int iversionid = 0;
	private int iwealth = 0;
	private String Macaddr = "";
	private int iscore_sum = 0;
	private String version_url = "";


	
	public void setMacaddr(String macaddr) {
		Macaddr = macaddr;
	}
	public String getReDirectAddress(){
		return ReDirectAddress;
	}
	public String getLoginInfo(){
		return LoginInfo;
	}
	public char getLogInResult(){
		return LogInResult;
	}
	public int getUserID(){
		return UserID;
	}
	public int getServerID(){
		return ServerID;
	}
	public int getiSex(){
		return iSex;
	}
	public int getiAge(){
		return iAge;
	}
	public String getArrNickname(){
		return arrNickname;
	}
	public int getiBindphoneFlg(){
		return iBindphoneFlg;
	}
	public int getiSysTime(){
		return iSysTime;
	}

	public void setProjectID(char ProjectID){
		this.ProjectID = ProjectID;
	}
	public void setiLoginType(char iLoginType) {
		this.iLoginType = iLoginType;
	}

	public void setPassword(String Password){
		this.Password = Password;
	}
	/**
	 * Password is the only request field with a getter.
	 */
	public String getPassword() {
		return Password;
	}
	public void setIMSI_NUM(String IMSI_NUM){
		this.IMSI_NUM = IMSI_NUM;
	}
	public void setUserID(int UserID){
		this.UserID = UserID;
	}
	public void setSc_NUM(String Sc_NUM){
		this.Sc_NUM = Sc_NUM;
	}
	
	public void setArrFactory(String arrFactory) {
		this.arrFactory=arrFactory;
	}
	
	public void setArrFactoryType(String arrFactoryType) {
		this.arrFactoryType = arrFactoryType;
	}
	
	public void setArrSysVersion(String arrSysVersion) {
		this.arrSysVersion = arrSysVersion;
	}
	
	public String getArrMood() {
		return arrMood;
	}
	
	public int getiHead() {
		return iHead;
	}
	
	public String getArrPicName() {
		return arrPicName;
	}
	
	public void setQQ(String qq) {
		QQ = qq;
	}
	
	public void setEmail(String email) {
		Email = email;
	}
	
	public int getiLv() {
		return ilv;
	}
	
	public String getArrPhoneNum() {
		return arrPhoneNum;
	}
	
	public int getIsptnum() {
		return isptnum;
	}
	public char getiCutoff() {
		return iCutoff;
	}
	public void setIversionid(int iversionid) {
		this.iversionid = iversionid;
	}
	public int getIwealth() {
		return iwealth;
	}
	public int getIscore_sum() {
		return iscore_sum;
	}
	public String getVersion_url() {
		return version_url;
	}

}
