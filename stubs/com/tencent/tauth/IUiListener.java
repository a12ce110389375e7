// Stand-in for the Tencent open SDK's IUiListener: the result of a QQ sign-in.
package com.tencent.tauth;

public interface IUiListener
{
	/** response is an org.json.JSONObject with "openid" and "access_token". */
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
