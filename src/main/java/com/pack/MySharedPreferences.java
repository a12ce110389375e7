/*
 * Reads and writes a few settings in one private SharedPreferences file named by sharedName: a
 * visitor id, three game settings, and the last login type and user id. Each method opens the file
 * from the given Context. Every write goes through commit, which saves synchronously before
 * returning.
 */
package com.pack;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
	public static final String sharedName = "DZPK";
	/**
	 * 用户游客ID的key
	 */
	public static final String VisitorKey = "visitorId";
	/**
	 * 游戏配置的key of 声音设置
	 */
	public static final String SoundSet = "soundSet";
	/**
	 * 游戏配置的key of 快速游戏设置
	 */
	public static final String SitDownSet = "sitdownSet";
	/**
	 * 游戏配置的key of 自动更新设置
	 */
	public static final String VersionSet = "versionSet";
	/**
	 * 最近一次登陆的登陆类型
	 */
	public static final String LastLoginType = "LastLoginType";
	/**
	 * 最近一次登陆的登陆用户ID
	 */
	public static final String LastLoginUid = "LastLoginUid";
	
	/**
	 * 获取游客ID
	 * @return
	 */
	public static int getVisitorId(Context con){
		SharedPreferences sp = con.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		// Returns 0 when no visitor id has been stored.
		return sp.getInt(VisitorKey, 0);
	}
	
	/**
	 * 设置游客ID
	 */
	public static void setVisitorId(Context con, int visitorId){		
		SharedPreferences sp = con.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(VisitorKey, visitorId);
		edit.commit();
	}
	/**
	 * 获取游戏配置设置
	 * @param con
	 * @return int[] {soundSet,sitdownSet,versionSet}
	 */
	public static int[] getGameSet(Context con){
		SharedPreferences sp = con.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		// Defaults when a key is absent are sound 50, sit-down 1 and version check 1, in the same
		// index order that setGameSet writes.
		int[] set = {sp.getInt(SoundSet, 50),sp.getInt(SitDownSet, 1),sp.getInt(VersionSet, 1)};
		return set;
	}
	/**
	 * 存储游戏配置设置
	 * @param con
	 * @param set int[] {soundSet,sitdownSet,versionSet}
	 */
	public static void setGameSet(Context con, int[] set){
		SharedPreferences sp = con.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// set needs at least three entries; a shorter array throws ArrayIndexOutOfBoundsException
		// before commit, so nothing is saved.
		edit.putInt(SoundSet, set[0]);
		edit.putInt(SitDownSet, set[1]);
		edit.putInt(VersionSet, set[2]);
		edit.commit();
	}
	/**
	 * 获取最近一次登陆的登陆类型
	 * @param con
	 * @return
	 */
	public static int getLastLoginType(Context con){
		SharedPreferences sp = con.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		// Returns -1 when no login has been saved.
		return sp.getInt(LastLoginType, -1);
	}
	/**
	 * 获取最近一次登陆的登陆用户ID
	 * @param con
	 * @return
	 */
	public static String getLastLoginUid(Context con){
		SharedPreferences sp = con.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		// Returns an empty string when no uid has been saved.
		return sp.getString(LastLoginUid, "");
	}
	/**
	 * 存储最近一次登陆信息
	 * @param con
	 * @param type 登陆类型
	 * @param uid 唯一用户ID
	 */
	public static void setLastLogin(Context con, int type, String uid){
		SharedPreferences sp = con.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Type and uid go into one editor and one commit, so they are saved together.
		edit.putInt(LastLoginType, type);
		edit.putString(LastLoginUid, uid);
		edit.commit();
	}
}
