/*
 * Holds one outgoing request in a fixed-size byte buffer. InitByteBuffer must run first to
 * allocate it, and PutByteToByteBuffer appends bytes. The getters report the whole backing array
 * and its allocated length, whether the bytes were written or not.
 */
package com.evlavio.net;

import android.util.Log;

import java.nio.ByteBuffer;

public class OUT_REQUEST_DATA {
	private static final String Tag = "OUT_REQUEST_DATA";
	private int requestDataLen = 0;
	private ByteBuffer requestBuffer = null;

	public void InitByteBuffer(int len) {
		this.requestDataLen = len;
		this.requestBuffer = ByteBuffer.allocate(requestDataLen);
	}

	public void PutByteToByteBuffer(byte[] data) {
		if (data.length == 0) {
			Log.v(Tag, "in PutByteToByteBuffer data is null");
		} else {
			this.requestBuffer.put(data);
		}
	}

	public byte[] GetByteBufferBytes() {
		return requestBuffer.array();
	}

	public int GetByteBufferLength() {
		return this.requestDataLen;
	}
}
