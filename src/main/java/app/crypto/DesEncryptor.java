/*
 * Encrypts bytes with DES in CBC mode with PKCS5 padding, using the caller's key and IV, and
 * returns the ciphertext as text through Base64Encoder.
 */
package app.crypto;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {
	public static String encode(byte[] data, byte[] key, byte[] iv) throws Exception {
		try {
			byte[] bt;
			// DESKeySpec reads the first 8 key bytes and fails if fewer are given; the IV passed
			// to init must also be 8 bytes.
			DESKeySpec desKey = new DESKeySpec(key);
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成加密操作
			
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 用密匙初始化Cipher对象,ENCRYPT_MODE用于将 Cipher 初始化为加密模式的常量
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, securekey, paramSpec);
			// 现在，获取数据并加密
			bt = cipher.doFinal(data);
			// doFinal pads up to the 8-byte block, so 10 input bytes become 16 bytes of
			// ciphertext, and 8 input bytes also become 16.
			return Base64Encoder.encode(bt);
		} catch (Exception e) {
			// Any failure, including a bad key or IV, is rethrown wrapped in a plain Exception.
			throw new Exception(e);
		}
	}
}
