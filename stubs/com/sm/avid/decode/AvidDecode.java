/*
 * Stand-in for the Avid text codec that playable ads use for the ad request's parameters and the
 * ad server's config: here plain Base64 of the text's bytes, reversible both ways. Also used by
 * standin.AdServer.
 */
package com.sm.avid.decode;

import java.nio.charset.Charset;
import java.util.Base64;

public final class AvidDecode {
    /**
     * @param charset the text's charset name, UTF-8 when null
     */
    public static String encodeTextForString(String text, String charset) {
        return Base64.getEncoder().encodeToString(text.getBytes(charsetOf(charset)));
    }

    public static String decodeTextForString(String text, String charset) {
        return new String(Base64.getDecoder().decode(text.trim()), charsetOf(charset));
    }

    private static Charset charsetOf(String charset) {
        return Charset.forName(charset == null ? "UTF-8" : charset);
    }
}
