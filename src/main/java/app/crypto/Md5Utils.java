package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密算法，提供单向不可逆的字符串加密或者签名算法。
 */
public class Md5Utils {

	public static MessageDigest messageDigest = null;
	public static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * 转换字节数组为十六进制字符串
	 * 
	 * @param b
	 *            字节数组
	 * @return 十六进制字符串
	 */
	public static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	/**
	 * 将一个字节转化成十六进制形式的数
	 *
	 * @param b
	 *            字节
	 * @return 十六进制形式的字符串
	 */
	public static String byteToHexString(byte b) {

		int n = b;
		if (n < 0) {
			n += 256;
		}
		int d1 = n / 16;
		int d2 = n % 16;

		return hexDigits[d1] + hexDigits[d2];
	}

	/**
	 * 传入明文返回 MD5 后的密文
	 * 
	 * @param strObj
	 *            字符串
	 * @return MD5加密后的字符串
	 */
	public static final String getMessageDigest(String strObj) {

		// 创建具有指定算法名称的信息摘要
		Md5Utils.initMessageDigest();
		// 对字节数组作摘要 该方法接受一个字节数组，对字节数组进行计算，返回哈希值。
		byte[] byteArray = messageDigest.digest(strObj.getBytes());

		// 把密文转换成十六进制的字符串形式
		return byteArrayToHexString(byteArray);
	}

	/**
	 * messageDigest初始化
	 */
	public static final void initMessageDigest() {
		//已经初始化过
		if (messageDigest != null) {
			return;
		}
		
		try {

			// 返回实现指定摘要算法的 Messagedigest 对象。
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

}
