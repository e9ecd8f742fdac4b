/*
 * Derives AES keys from numbers and wraps AES/CBC encryption and decryption of strings and byte
 * arrays. createId and createCachedId pass a number through a ten-way table of multiply-and-add
 * formulas picked by a decimal digit, then hash the decimal text with SystemUtils2.hash.
 * createCachedId also stores that hash in a static field, which getCachedId returns. encodePacket
 * encrypts a packet body under such a key through encryptBytes and rewrites header bytes. Every
 * cipher method gets its key bytes from toKeyBytes and its IV from createIv; the IV is the key
 * bytes, the key's first 16 characters, or a caller-supplied string.
 */
package cn.jiguang.core.util.crypto;

import android.util.Base64;

import cn.jiguang.core.store.SessionStore;
import cn.jiguang.reflect.ReflectUtils;
import cn.jiguang.util.SystemUtils2;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

	/**
	 * Seed for encodePacket's key when its mode argument is 0; changed only through setMode.
	 */
	private static int mode = 0;

	/**
	 * Last key derived by createCachedId, shared by all callers; it keeps its initial value until
	 * the first derivation.
	 */
	private static String cachedId = "";

	public static String createId() {
		// randomId gives a fresh random seed, so successive calls usually return different hashes.
		return createId(randomId());
	}

	public static String createId(long l) {
		long m = 0;
		// The branch is the last decimal digit of the low 32 bits of l; a negative remainder falls
		// to default. Example: l = 123 gives 3, so m = 369 + 123 % 73 = 369 + 50 = 419, and "419"
		// is hashed.
		switch (((int) l) % 10) {
		case 1:
			m = l * 5 + l % 88;
			break;
		case 2:
			m = l * 23 + l % 15;
			break;
		case 3:
			m = l * 3 + l % 73;
			break;
		case 4:
			m = l * 13 + l % 96;
			break;
		case 5:
			m = l * 17 + l % 49;
			break;
		case 6:
			m = l * 7 + l % 68;
			break;
		case 7:
			m = l * 31 + l % 39;
			break;
		case 8:
			m = l * 29 + l % 41;
			break;
		case 9:
			m = l * 37 + l % 91;
			break;
		default:
			m = l * 8 + l % 74;
			break;
		}

		return SystemUtils2.hash("" + m);
	}

	public static String encrypt(String sSrc) {

		try {
			String sKey = "";
			if (sKey.length() != 16) {
				return null;
			}
			// The same key bytes are handed to createIv below, so they serve as both AES key and
			// IV.
			byte[] raw = toKeyBytes(sKey, "ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = createIv(raw);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

			// getBytes uses the platform default charset, and decrypt rebuilds text with the
			// default charset too, so both ends must share it.
			byte[] encrypted = cipher.doFinal(sSrc.getBytes());
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);

		} catch (Exception ex) {

		}
		// Any exception is swallowed here and yields an empty string, unlike the null returned for
		// a bad key length.
		return "";
	}

	public static String decrypt(String sSrc, String sKey) {
		try {
			// A null key or one that is not exactly 16 characters returns null instead of
			// throwing; 16 ASCII characters give a 16-byte AES-128 key.
			if (sKey == null) {
				return null;
			}
			if (sKey.length() != 16) {
				return null;
			}
			byte[] raw = toKeyBytes(sKey, "ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = createIv(raw);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] encrypted1 = Base64.decode(sSrc, Base64.NO_WRAP);
			// The inner catch turns padding and block-size failures (wrong key or corrupted input)
			// into null; the outer one covers malformed Base64 and cipher setup errors.
			try {
				byte[] original = cipher.doFinal(encrypted1);
				return new String(original);
			} catch (Exception e) {
				return null;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Builds the IV through ReflectUtils with the byte[] constructor; AES/CBC needs exactly 16
	 * bytes. On failure it prints the stack trace and returns null, which callers pass straight to
	 * cipher.init.
	 */
	private static IvParameterSpec createIv(byte[] raw) {
		try {

			return ReflectUtils.newInstance(IvParameterSpec.class,
					new Object[] { raw }, new Class[] { byte[].class });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void setMode(int config) {
		// The int is widened to long when encodePacket passes it to createCachedId.
		mode = config;
	}

	public static byte[] encryptBytes(String key, byte[] raw)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The key's full UTF-8 bytes form the AES key, while its first 16 characters form the IV;
		// a key shorter than 16 characters makes substring throw.
		byte[] pwdkey = toKeyBytes(key, "utf-8");

		String keyiv = key.substring(0, 16);

		SecretKeySpec skeySpec = new SecretKeySpec(pwdkey, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		IvParameterSpec iv = createIv(keyiv.getBytes("utf-8"));
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		return cipher.doFinal(raw);
	}

	public static byte[] encodePacket(byte[] packet, int mode) {
		byte[] nsPacket = null;
		byte[] h = new byte[24];
		// Throws NegativeArraySizeException, outside the try, when the packet is shorter than the
		// 24-byte header.
		byte[] b = new byte[packet.length - 24];
		System.arraycopy(packet, 0, h, 0, 24);
		System.arraycopy(packet, 24, b, 0, b.length);
		String sesKey = "";

		// Mode 1 derives the key from the stored session id, mode 0 from the static seed; any
		// other value derives no key. Either derivation also updates cachedId.
		if (mode == 1) {
			long sessionId = SessionStore.getSessionId(null);
			sesKey = createCachedId(sessionId);
		} else if (mode == 0) {
			sesKey = createCachedId(CryptoUtils.mode);
		}

		try {
			byte[] eBody = encryptBytes(sesKey, b);
			nsPacket = new byte[eBody.length + h.length];
			System.arraycopy(h, 0, nsPacket, 0, 24);
			System.arraycopy(eBody, 0, nsPacket, 24, eBody.length);
			// Bytes 0 and 1 take the new total length big-endian, then the top bit of byte 0 is
			// set as a flag, so lengths up to 32767 fit. Example: length 300 gives byte 0 = 1 |
			// 0x80 = 0x81 and byte 1 = 300 & 0xFF = 44.
			byte s = (byte) ((nsPacket.length / 256) & 0x00FF);
			nsPacket[0] = s;
			nsPacket[1] = (byte) (nsPacket.length & 0x00FF);
			nsPacket[0] |= 0x80;
			// The input packet is never modified, because header and body were copied out first;
			// on an encryption failure the method returns null.
			nsPacket[4] = 1;

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return nsPacket;
	}

	public static byte[] encryptWithKey(byte[] raw, String sKey, String keyiv)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// A null key returns null; the IV comes from keyiv, which must encode to 16 UTF-8 bytes.
		if (sKey == null) {
			return null;
		}
		byte[] pwdkey = toKeyBytes(sKey, "utf-8");
		SecretKeySpec skeySpec = new SecretKeySpec(pwdkey, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec iv = createIv(keyiv.getBytes("utf-8"));
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		return cipher.doFinal(raw);
	}

	public static String getCachedId() {
		return cachedId;
	}

	/**
	 * Unlike createId, the branch here is the last digit of the decimal text of the full long.
	 * Example: l = 1234567 takes "67", so 7, and q = 1234567 * 31 + 1234567 % 39 = 38271577 + 22 =
	 * 38271599. For l = -5 the text "-5" parses to -5, so default is used. Large l can overflow
	 * the multiplication, which wraps silently.
	 */
	private static String createCachedId(long l) {
		String m = String.valueOf(l);
		int length = m.length();
		String n = null;
		if (length >= 2) {
			n = m.substring(length - 2, length);
		} else {
			n = m;
		}
		long q = 0;
		int p = Integer.parseInt(n);

		switch (p % 10) {
		case 1:
			q = l * 5 + l % 88;
			break;
		case 2:
			q = l * 23 + l % 15;
			break;
		case 3:
			q = l * 3 + l % 73;
			break;
		case 4:
			q = l * 13 + l % 96;
			break;
		case 5:
			q = l * 17 + l % 49;
			break;
		case 6:
			q = l * 7 + l % 68;
			break;
		case 7:
			q = l * 31 + l % 39;
			break;
		case 8:
			q = l * 29 + l % 41;
			break;
		case 9:
			q = l * 37 + l % 91;
			break;
		default:
			q = l * 8 + l % 74;
			break;
		}

		// Storing the result here lets getCachedId return the key that encodePacket last used.
		cachedId = SystemUtils2.hash("" + q);
		return cachedId;
	}

	public static String decryptOrDefault(String content, String defValue) {
		String value = null;

		try {
			// decrypt catches Exception itself and reports failure as null, so both paths end in
			// defValue.
			value = decrypt(content, "");
		} catch (Exception e) {
			value = defValue;
		}

		return value != null ? value : defValue;
	}

	public static byte[] decryptBytes(String key, byte[] raw)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Mirrors encryptBytes with the same key-to-key and key-to-IV split, so data round-trips
		// only under the same key string.
		byte[] pwdkey = toKeyBytes(key, "utf-8");

		String keyiv = key.substring(0, 16);

		SecretKeySpec skeySpec = new SecretKeySpec(pwdkey, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		IvParameterSpec iv = createIv(keyiv.getBytes("utf-8"));
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
		return cipher.doFinal(raw);
	}

    public static int randomId() {
    	// Masking keeps the low 24 bits, so the result is always in 0 to 16777215, even when
    	// Math.abs leaves Integer.MIN_VALUE negative.
    	return  Math.abs((new SecureRandom()).nextInt()) & 0xFFFFFF;
    }

    // joins the key's two halves, each encoded with the given charset
    private static byte[] toKeyBytes(String key, String charsetName)
			throws UnsupportedEncodingException {
		// The buffer is sized by character count; a character that encodes to several bytes makes
		// arraycopy overflow it. For odd lengths the second half is longer: 5 characters split 2
		// and 3.
		byte[] digest = new byte[key.length()];

		String part1 = key.substring(0, key.length() / 2);
		String part2 = key.substring(key.length() / 2);
		byte[] d1 = part1.getBytes(charsetName);
		byte[] d2 = part2.getBytes(charsetName);

		System.arraycopy(d1, 0, digest, 0, d1.length);
		System.arraycopy(d2, 0, digest, d1.length, d2.length);
		return digest;
	}

}
