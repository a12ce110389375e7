package com.evlavio.alix;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 易宝支付签名工具
 */
public class YeepayUtils {

	/** 以 key 为密钥对 data 做 HMAC-MD5，返回小写十六进制串；出错时返回空串 */
	public static String hmacSign(String data, String key) {
		try {
			byte[] k = key.getBytes("UTF-8");
			if (k.length == 0) {
				// HMAC 会把密钥补零到 64 字节，空密钥与一个 0 字节等价（SecretKeySpec 不接受空密钥）
				k = new byte[1];
			}
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(k, "HmacMD5"));
			byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			Log.e("YeepayUtils", "签名出错" + e);
		} catch (UnsupportedEncodingException e) {
			Log.e("YeepayUtils", "签名出错" + e);
		}
		return "";
	}
}
