// Stand-in for the Tencent open SDK's ParseResoneJson: turns an open-platform reply into JSON.
package com.tencent.tauth.http;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseResoneJson
{
	/** A reply whose "ret" is not 0 is an error reply: CommonException with its "msg". */
	public static JSONObject parseJson(String response) throws JSONException, CommonException
	{
		JSONObject json = new JSONObject(response);
		int ret = json.optInt("ret", 0);
		if (ret != 0)
		{
			throw new CommonException("ret=" + ret + " msg=" + json.optString("msg"));
		}
		return json;
	}
}
