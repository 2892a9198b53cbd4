/*
 * Stand-in for the Avid text codec that playable ads use for the ad request's parameters and the
 * ad server's config: here plain Base64 of the text's bytes, reversible both ways. Also used by
 * standin.AdServer.
 */
package com.sm.avid.decode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class AvidDecode {
    /** The callers give no charset (null): the text is UTF-8. */
    public static String encodeTextForString(String text, String charset) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeTextForString(String text, String charset) {
        return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }
}
