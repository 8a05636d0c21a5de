/*
 * Wraps a native transaction-tracing library, loaded at class initialization from the directory
 * named by the TRAN_HOME environment variable, behind a small Java API. Each public Tran_ call
 * goes through send, which packs a one-letter record kind, up to three text keys, the container
 * name and a flag byte into a fixed 221-byte header. It then passes that header, with an optional
 * data payload, to the native TranSend. If the library fails to load, every send returns without
 * doing anything. Tran_Init should come first, since it reads the container name that later
 * headers carry.
 */
package com.lormerex.tran.api;

import java.util.HashMap;
import java.util.Map;

public class TranApiAdapter
{
	public static final String version = "7.6.15";
	public static final String jniApiVersion = "[ACMEFIN] tranJniApi.jar version : v" + version;
	//JniApi가 설치될 디렉토리 Package명
	public static final String tranJniApi_Package = "com.lormerex.tran";
	private static final byte[] Errbytes = { (byte) '1' };
	private static final byte spaceB = (byte) 0x20;
	private static final byte zeroB = (byte) 0x30;
	/**
	 * Cleared by the static loader when the native library cannot be loaded, which makes send a
	 * no-op.
	 */
	private static boolean LinkErrorYN = true;		// JNI모듈 로딩 성공
	
	private static  Map<String, String> DataKey;
	
	static {
		DataKey = new HashMap<String, String>();		
	}
	
	public static Map<String, String> getDataKey() {
		return DataKey;
	}
	public static void setDataKey(Map<String, String> dataKey) {
		DataKey = dataKey;
	}

	/**
	 * Header width is 1 kind byte, then 100, 40, 40 and 39 text bytes, then 1 flag byte:
	 * 1+100+40+40+39+1 = 221.
	 */
	private static final int startSize = 221;
	/**
	 * Shared by every Tran_StartX call across all instances; the other calls each allocate a fresh
	 * header.
	 */
	private static byte[] startSttlParam = new byte[startSize];
	private int loadCnt = 0;
	private static TranApiAdapter INSTANCE;
	public static String[] params;

	private static String javaContName = null;
	public static String getJavaContName() {
		if (javaContName != null) {
			return javaContName;
		}
		return null;
	}

	/**
	 * If TRAN_HOME is unset, the concatenated path begins with "null/", so loading fails and
	 * LinkErrorYN becomes false.
	 */
	private static String TRAN_HOME = System.getenv("TRAN_HOME");
	static {
		try {
			System.load(TRAN_HOME + "/" + System.mapLibraryName("tranJniApi"));
		} catch (Throwable e) {
			LinkErrorYN = false;
			System.out.println(jniApiVersion + " : " + e);
		}
	}

	private static native void TranSend(byte[] param, byte[] data);

	public static TranApiAdapter getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TranApiAdapter();
		}
		return INSTANCE;
	}

	public TranApiAdapter()
	{
		try {
			for (int i=0; i<startSttlParam.length; i++)
			{
				startSttlParam[i] = spaceB;
			}
		} catch (Exception e) {
			params = null;
		}
	}

	private String webGtuid;

	public void setWebGtuid(String WebGTUID)
	{
		webGtuid = WebGTUID;
	}
	
	private String debugLevel = "SEVERE";

	public void setDebug_OnOff(String bval) {			
		// Any casing of "on" switches to FINE, which makes send print each header; any other
		// value, null included, gives SEVERE.
		debugLevel = "ON".equalsIgnoreCase(bval) ? "FINE" : "SEVERE";
	}

	private void TRANManager_Logo()
	{
		System.out.println("#################################################################################");
		System.out.println("##     _____ ____      _    _   _ __  __                                       ##");
		System.out.println("##    |_   _|  _ \\    / \\  | \\ | |  \\/  | __ _ _ __   __ _  __ _  ___ _ __     ##");
		System.out.println("##      | | | |_) |  / _ \\ |  \\| | |\\/| |/ _` | '_ \\ / _` |/ _` |/ _ \\ '__|    ##");
		System.out.println("##      | | |  _ <  / ___ \\| |\\  | |  | | (_| | | | | (_| | (_| |  __/ |       ##");
		System.out.println("##      |_| |_| \\_\\/_/   \\_\\_| \\_|_|  |_|\\__,_|_| |_|\\__,_|\\__, |\\___|_|       ##");
		System.out.println("##                                                         |___/    ver 7.5    ##");
		System.out.println("#################################################################################");
	}

	/**
	 * Writes every byte from 0 to 220, so a reused or zeroed buffer is fully overwritten before
	 * the native call.
	 */
	private void send(byte[] param, char kind, String key1, String key2, String key3, byte flag, byte[] data)
	{
		if (!LinkErrorYN) {
			return;
		}
		param[0] = (byte) kind;
		fill(param, 1, 100, key1);
		fill(param, 101, 40, key2);
		fill(param, 141, 40, key3);
		fill(param, 181, 39, javaContName);
		param[220] = flag;
		if (!"SEVERE".equals(debugLevel)) {
			System.out.println("[TRAN] " + new String(param));
		}
		TranSend(param, data);
	}

	private static void fill(byte[] param, int offset, int width, String text)
	{
		// Uses the platform default charset. Text longer than width is cut at width bytes; shorter
		// text is padded with spaces, so "ABC" in a 40-byte field becomes 3 bytes plus 37 spaces.
		byte[] b = text == null ? new byte[0] : text.getBytes();
		for (int i=0; i<width; i++)
		{
			param[offset + i] = i < b.length ? b[i] : spaceB;
		}
	}

	public void Tran_Init() {
		// The banner and version print only on this instance's first Tran_Init.
		if (loadCnt++ == 0) {
			TRANManager_Logo();
			System.out.println(jniApiVersion);
		}
		// Until this runs, the 39-byte container field is sent as spaces.
		javaContName = System.getProperty("javaContName");
		send(new byte[startSize], 'I', version, null, null, zeroB, null);
	}

	public void Tran_Done() {
		Tran_Done(null);
	}

	public void Tran_Done(String gubun) {
		// The optional gubun text travels in the first key field.
		send(new byte[startSize], 'D', gubun, null, null, zeroB, null);
	}


	public void Tran_StartX(String globalId, String serviceId, byte[] vargx, boolean flag) {
		// The web id set by setWebGtuid fills the third key field, and true becomes the flag byte
		// '1'.
		send(startSttlParam, 'S', globalId, serviceId, webGtuid, flag ? (byte) '1' : zeroB, vargx);
	}

	public void Tran_Error_EndX(String globalId, String serviceId, String msgCD, String errMsg)
	{
		// Error records always carry flag '1', with the message bytes as payload.
		send(new byte[startSize], 'X', globalId, serviceId, msgCD, Errbytes[0], errMsg == null ? null : errMsg.getBytes());
	}
	
	public void Tran_EndX(String globalId, String serviceId, byte[] vargx, boolean flag) {
		Tran_EndX(globalId, serviceId, vargx, null, flag);
	}
	
	
	public void Tran_EndX(String globalId, String serviceId, byte[] vargx, String TrCd, boolean flag) {
		send(new byte[startSize], 'E', globalId, serviceId, TrCd, flag ? (byte) '1' : zeroB, vargx);
	}
	

	public void Tran_Info(String varg0, String varg1, String varg2)
	{
		send(new byte[startSize], 'N', varg0, varg1, varg2, zeroB, null);
	}

}
