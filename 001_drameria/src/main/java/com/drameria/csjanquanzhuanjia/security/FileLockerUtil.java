/*
 * Encrypts a file into a self-describing format and decrypts it back, using one AES key derived
 * once from a fixed seed. encryOption writes the marker, a fresh random IV and then the
 * ciphertext. decryOption checks the marker, reads that IV and streams the rest through the
 * cipher. Both share the readFully and copy loops.
 */
package com.drameria.csjanquanzhuanjia.security;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件加密/解密（AES/CBC/PKCS5Padding）。加密文件格式：4 字节标记 "DRLK"，16 字节 IV，密文
 */
public class FileLockerUtil {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final byte[] MAGIC = { 'D', 'R', 'L', 'K' };
	private static final byte[] KEY_SEED = "com.drameria.filelocker.key".getBytes();
	private static SecretKeySpec key = null;

	/**
	 * Lazily hashes the seed with SHA-256 and keeps the first 16 bytes as an AES-128 key. It is
	 * synchronized so that concurrent first calls build the key only once.
	 */
	private static synchronized SecretKeySpec getKey() throws Exception {
		if (key == null) {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED);
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		}
		return key;
	}

	/**
	 * 把 in 加密写到 out
	 */
	public static boolean encryOption(String in, String out) throws Exception {
		// A new random IV is drawn on each call, so the same input encrypts differently every
		// time. The IV is stored in clear after the marker for decryOption to read.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
		InputStream is = new FileInputStream(in);
		try {
			OutputStream os = new FileOutputStream(out);
			try {
				os.write(MAGIC);
				os.write(iv);
				CipherOutputStream cos = new CipherOutputStream(os, cipher);
				copy(is, cos);
				// Closing the cipher stream flushes the final padded block. A 100-byte input gives
				// 112 ciphertext bytes and a 132-byte file (4 + 16 + 112); a 32-byte input gives a
				// 68-byte file.
				cos.close();
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
		return true;
	}

	/**
	 * 把 encryOption 生成的文件 in 解密写到 out；不是本类加密的文件返回 false
	 */
	public static boolean decryOption(String in, String out) throws Exception {
		InputStream is = new FileInputStream(in);
		try {
			byte[] head = new byte[MAGIC.length];
			byte[] iv = new byte[16];
			// Files shorter than 20 bytes, or without the marker, return false before the output
			// file is created.
			if (!readFully(is, head) || !Arrays.equals(head, MAGIC) || !readFully(is, iv)) {
				return false;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(iv));
			CipherInputStream cis = new CipherInputStream(is, cipher);
			try {
				OutputStream os = new FileOutputStream(out);
				try {
					copy(cis, os);
				} finally {
					os.close();
				}
			} finally {
				cis.close();
			}
		} finally {
			is.close();
		}
		return true;
	}

	private static boolean readFully(InputStream is, byte[] buf) throws Exception {
		int off = 0;
		while (off < buf.length) {
			// read may return fewer bytes than requested, so this loops until the buffer is full
			// or the stream ends.
			int n = is.read(buf, off, buf.length - off);
			if (n < 0) {
				return false;
			}
			off += n;
		}
		return true;
	}

	private static void copy(InputStream is, OutputStream os) throws Exception {
		byte[] buf = new byte[8192];
		int len;
		while ((len = is.read(buf)) != -1) {
			os.write(buf, 0, len);
		}
	}
}
