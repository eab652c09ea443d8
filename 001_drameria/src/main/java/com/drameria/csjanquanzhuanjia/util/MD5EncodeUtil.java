/*
 * Hashes strings with MD5 into 32-character lowercase hex, and compares two strings by the hashes
 * of their trimmed forms.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5EncodeUtil {
	public static boolean equal(String a, String b) {
		String a_res = getMd5Value(a.trim());
		String b_res = getMd5Value(b.trim());
		Log.i("WH", a + "/" + a_res + "---------" + b + "/" + b_res);
		return a_res.equals(b_res);
	}

	public static String getMd5Value(String sSecret) {
		// Stays empty if MD5 is unavailable, so two such failures compare equal.
		String handle = "";
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();
			byte[] b = bmd5.digest();
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so -1 becomes 255, giving "ff". Values under 16 get a
				// leading zero, e.g. 10 gives "0a".
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			handle = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return handle;
	}
}
