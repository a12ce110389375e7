/*
 * Holds one client request: init decodes the request code, packet level and page size from fixed
 * header offsets of raw bytes, while the pack methods pass field specs to I366PickUtil to parse or
 * build packets.
 */
package com.zennebex.net;

import java.util.Map;

public class ClientRequest {

	private Registration registration;
	private byte[] bytes;
	private int requestCode;
	private int packeLevel;
	private int pageSzie;
	
	public Registration getRegistration() {
		return registration;
	}
	protected void setRegistration(Registration registration) {
		this.registration = registration;
	}
	public byte[] getBytes() {
		return bytes;
	}
	protected void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	public int getRequestCode() {
		return requestCode;
	}
	protected void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	public int getPackeLevel() {
		return packeLevel;
	}
	protected void setPackeLevel(int packeLevel) {
		this.packeLevel = packeLevel;
	}
	public int getPageSzie() {
		return pageSzie;
	}
	protected void setPageSzie(int pageSzie) {
		this.pageSzie = pageSzie;
	}
	/**
	 * The array is stored without copying and must reach at least index 6, or the direct read
	 * throws.
	 */
	protected void init(byte[] bytes){

		requestCode=Functions.byteArrayToShortInt(bytes, 4);
		pageSzie=Functions.byteArrayToShortInt(bytes, 7);
		// Masking keeps the level unsigned, so byte 0xC8 gives 200 rather than -56.
		packeLevel=(bytes[6]&0xFF);
		this.bytes=bytes;
		
	}
	
	public Map<Integer,Object> analyticalPack(byte[] data,int[][] spec){
		return I366PickUtil.pickAll(data, spec);
	}
	
	public byte[] assemblyPack(Object[][] items,int requestCode,int userId){
		return I366PickUtil.packAll(items, requestCode, userId);
	}
}
