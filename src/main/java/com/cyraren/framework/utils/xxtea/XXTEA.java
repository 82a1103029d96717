/*
 * Turns text into the request protocol's Base64 ciphertext and back. encryptData packs the UTF-8
 * bytes into little-endian words and appends the byte count. It mixes the words in place under the
 * key words and emits every word, the count included, as Base64. decryptData reverses each step
 * and checks the recovered count before it builds the text. In both directions null stays null and
 * empty stays empty.
 */
package com.cyraren.framework.utils.xxtea;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The request protocol's encoding: XXTEA over the UTF-8 bytes of a text, carried as Base64 text.
 * The plain length travels inside the last block, so decryption gives back the exact text.
 */
public final class XXTEA {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int DELTA = 0x9E3779B9;
    /** The one key of the protocol, shared by the app and its backend. */
    private static final String KEY = "zntb#xxtea#key16";

    private XXTEA() {
    }

    public static String encryptData(String data) {
        if (data == null) {
            return null;
        }
        byte[] plain = data.getBytes(UTF_8);
        if (plain.length == 0) {
            return "";
        }
        // For example, "abc" gives two words, 0x00636261 and the count 3, so the ciphertext is 8
        // bytes. Any non-empty text yields at least two words, so encrypt never takes its
        // single-word exit here.
        int[] v = encrypt(toInts(plain, true), toInts(KEY.getBytes(UTF_8), false));
        return Base64.encodeToString(toBytes(v, false), Base64.NO_WRAP);
    }

    /** Returns null when the text is not a valid encryption under the key. */
    public static String decryptData(String data) {
        if (data == null) {
            return null;
        }
        if (data.length() == 0) {
            return "";
        }
        byte[] cipher;
        try {
            cipher = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // encryptData only ever emits whole 32-bit words, so a byte count that is zero or not a
        // multiple of four cannot be one of its results.
        if (cipher.length == 0 || cipher.length % 4 != 0) {
            return null;
        }
        // toBytes returns null when the recovered count does not fit the preceding words, and that
        // becomes the null result.
        byte[] plain = toBytes(decrypt(toInts(cipher, false), toInts(KEY.getBytes(UTF_8), false)), true);
        return plain == null ? null : new String(plain, UTF_8);
    }

    /**
     * Both (p & 3) ^ e and e lie in 0..3, so the key must supply at least four words.
     */
    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int z = v[n], y, sum = 0, e, p;
        // The round count shrinks as the text grows: 2 words give 6 + 26 = 32 rounds, and 10 words
        // give 6 + 5 = 11.
        int q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int z, y = v[0], e, p;
        int q = 6 + 52 / (n + 1);
        // encrypt left sum at q*DELTA, wrapping in int, so decryption starts there. Because DELTA
        // is odd, sum returns to zero only after exactly q subtractions.
        int sum = q * DELTA;
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    /** Little-endian words; with withLength the byte count is appended as one more word. */
    private static int[] toInts(byte[] data, boolean withLength) {
        int n = (data.length + 3) >>> 2;
        int[] result = new int[withLength ? n + 1 : n];
        for (int i = 0; i < data.length; i++) {
            // Byte i lands in word i/4 at bit 8*(i%4). The 0xff mask stops a negative byte from
            // spreading sign bits into the higher bytes.
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        if (withLength) {
            result[n] = data.length;
        }
        return result;
    }

    private static byte[] toBytes(int[] data, boolean withLength) {
        int n = data.length << 2;
        if (withLength) {
            int m = data[data.length - 1];
            // The count may cover only the bytes before the length word: with two words n is 8, so
            // m must lie in 0..4.
            if (m < 0 || m > n - 4) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
