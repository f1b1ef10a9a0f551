package com.eltetec.utils.comm;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 类描述: 请求参数 sid 的加密。
 * DES/ECB/PKCS5Padding, 密钥取 key 的 UTF-8 字节前 8 个(不足补 0), 结果 Base64(NO_WRAP)。
 * 用同一个 key 做 DES 解密即得到原文。
 */
public class DESUtil {

	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

	public static String encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(keyBytes(key))));
		byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	private static byte[] keyBytes(String key) {
		return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
	}
}
