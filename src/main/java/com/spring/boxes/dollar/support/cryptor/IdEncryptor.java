/*
 * Maps ids to and from scrambled decimal strings with Skip32, using one fixed 10-byte key.
 */
package com.spring.boxes.dollar.support.cryptor;

import com.boivie.skip32.Skip32;

/**
 * id固定加解密: Skip32 分组密码, 固定密钥, 对 32 位无符号 id (0 ~ 4294967295) 一一映射
 */
public class IdEncryptor {

    private static final byte[] KEY = {0x3a, 0x51, 0x07, (byte) 0xc4, 0x6e, 0x12, (byte) 0x9d, 0x2b, (byte) 0xf0, 0x48};

    public static String skipEncryptId(long id) {
        // Only the low 32 bits of id are used. The cipher output is read as unsigned, so the
        // string is never negative.
        return String.valueOf(Integer.toUnsignedLong(Skip32.encrypt((int) id, KEY)));
    }

    public static long skipDecryptId(String encode) {
        // Reverses skipEncryptId. An input above 32 bits is cut to its low 32 bits before
        // decryption.
        return Integer.toUnsignedLong(Skip32.decrypt((int) Long.parseLong(encode), KEY));
    }
}
