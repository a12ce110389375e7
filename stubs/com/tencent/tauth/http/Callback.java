// Stand-in for the Tencent open SDK's Callback: the outcome of an open-platform call.
package com.tencent.tauth.http;

public interface Callback
{
	void onSuccess(Object obj);

	void onFail(int ret, String msg);

	void onCancel(int flag);
}
