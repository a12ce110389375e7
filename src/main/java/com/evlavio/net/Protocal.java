/*
 * Shared protocol constants. The four header tag bytes spell the same PCHC tag that Registration's
 * receive thread checks. The ints are named as header positions and sizes, and the strings are key
 * prefixes that end in '='.
 */
package com.evlavio.net;

public interface Protocal {
	byte HEADER_INDICATER_0 = (byte) 'P';
	byte HEADER_INDICATER_1 = (byte) 'C';
	byte HEADER_INDICATER_2 = (byte) 'H';
	byte HEADER_INDICATER_3 = (byte) 'C';

	int SRP_SIZE_LOW = 6;

	int SRP_SIZE_HIGH = 5;

	int SRP_TYPE = 4;

	int RP_VERSION = 4;

	int RP_PACKAGE_TYPE = 5;

	int RP_LANGUAGE_ID = 6;

	int RP_CLIENT_PLATFORM = 7;

	int RP_CLIENT_BUILD_NUMBER = 8;

	/**
	 * Each two-byte field is given as a high index followed by the next, low index, as with 9 and
	 * 10.
	 */
	int RP_CUSTOM_ID_HIGH = 9;

	int RP_CUSTOM_ID_LOW = 10;

	int RP_PRODUCT_ID_HIGH = 11;

	int RP_PRODUCT_ID_LOW = 12;

	int RP_REQUEST_CODE_HIGH = 13;
	int RP_REQUEST_CODE_LOW = 14;

	int RP_PACKAGE_SIZE_HIGH = 15;
	int RP_PACKAGE_SIZE_LOW = 16;

	int SRP_DATA_FEE_DATA_SIZE = 31;

	int SRP_DATA_FEE_PAGE_DATA_SIZE = 33;

	int SRP_DATA_FEE_FILE_SIZE = 35;

	int SRP_DATA_START = 51;

	String SMS_NUMBER = "sms_num=";

	String SMS_CONTENT = "sms_cnt=";

	String SMS_CENTER_NUMBER = "sms_sc=";

	String SMS_SEND_UP = "sms_up=";

	String SMS_SEND_UP_SP = "sp=";

	String SMS_SEND_UP_CONTENT = "content=";

	String SMS_SEND_UP_COUNT = "count=";

	String IMSI_CARD = "imsi=";

	int SECOND_TYPE_NORMAL = 1;
	int SECOND_TYPE_CHANGE = 2;

	String SECOND_TYPE_NORMAL_RETURN = "是";

	int MAX_FEE = 8;
}
