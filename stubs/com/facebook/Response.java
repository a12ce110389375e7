// Stand-in for the Facebook SDK 3.x Response: the reply of a Request; the local sign-in has nothing more to say in it.
package com.facebook;

public class Response
{
}
