/*
 * Holds process-wide key bytes and a charset name as public static fields, filled once when the
 * class first loads; the first two keys are chosen by comparing the configured mode with
 * PayStringUtil.PLAIN_MODE.
 */
package com.chinaums.pppay.crypto;

import com.chinaums.pppay.CryptoConfig;
import com.chinaums.pppay.util.ByteUtil;
import com.chinaums.pppay.util.PayStringUtil;

public final class CryptoKeys {
	public static byte[] primaryKey;
	public static byte[] secondaryKey;
	public static byte[] tertiaryKey;
	public static String charsetName;

	static {
		if(PayStringUtil.PLAIN_MODE.equals(CryptoConfig.Mode.current)) {
			primaryKey = ByteCipher.decode("");
		} else {
			primaryKey = ByteCipher.decode("");
		}

		if(PayStringUtil.PLAIN_MODE.equals(CryptoConfig.Mode.current)) {
			// Unlike the other two keys, this one is converted with ByteUtil.toBytes rather than
			// ByteCipher.decode.
			secondaryKey = ByteUtil.toBytes("");
		} else {
			secondaryKey = ByteUtil.toBytes("");
		}

		tertiaryKey = ByteCipher.decode("");

		charsetName = "";
	}
}
