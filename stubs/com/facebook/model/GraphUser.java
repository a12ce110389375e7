// Stand-in for the Facebook SDK 3.x GraphUser: the signed-in user's profile ("id", "name", "gender", "picture").
package com.facebook.model;

public interface GraphUser
{
	String getId();

	String getName();

	/** A profile field by its name, e.g. "gender", or "picture" as an org.json.JSONObject {"data":{"url":...}}; null when the profile has none. */
	Object getProperty(String propertyName);
}
