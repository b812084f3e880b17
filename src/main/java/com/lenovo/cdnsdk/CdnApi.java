/*
 * Integer and string constant groups for the CDN SDK: click areas 0 to 4, error codes 1001 to
 * 1004, image layouts 2000 to 2003, device types "1" to "4" as strings, and load operations 0 to
 * 2.
 */
package com.lenovo.cdnsdk;

public class CdnApi {

	public static class ClickType {
		public static final int TITLE = 0;
		public static final int IMAG_NO_1 = 1;
		public static final int IMAG_NO_2 = 2;
	    public static final int IMAG_NO_3 = 3;
	    public static final int OTHER = 4;
	}

	public static class ErrorCode {
		public static final int NO_DATA = 1001;
		public static final int NET_ERROR = 1002;
		public static final int READ_TIMEOUT = 1003;
		public static final int REQUEST_ERROR = 1004;
	}

	public static class ImageModel {
		public static final int MULTIPLE_IMAGE = 2000;
		public static final int SIMPLE_SMALL = 2001;
		public static final int SIMPLE_BIG = 2002;
		public static final int NO_IMAGE = 2003;
	}

	public static class MobileType {
		public static final String PHONE = "1";
		public static final String PAD = "2";
		public static final String TV = "3";
		public static final String OTHER = "4";
	}
	
	/**
	 * CdnSdk.content rejects values outside 0 to 2. REFRESH and FIRST reset the site's page to 1
	 * before the request, and MORE sends the stored page unchanged.
	 */
	public static class Operate{
		public static final int LOAD_REFRESH = 0;
		public static final int LOAD_FIRST = 1;
		public static final int LOAD_MORE = 2;
	}
}
