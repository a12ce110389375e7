// Stand-in for the Facebook SDK 3.x SessionState: the states a Session reports to its StatusCallback.
package com.facebook;

public enum SessionState
{
	OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
