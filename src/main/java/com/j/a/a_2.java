package com.j.a;

/**
 * Compile-time constants are inlined by callers, so changing a value needs those callers rebuilt.
 */
public final class a_2 {
	public final static boolean a = false;
	public final static String b = "com.nostra13.universalimageloader";
	public final static String c = "release";
	public final static String d = "";
	public final static int e = 40;
	public final static String f = "1.9.5";
}
