/*
 * Collects encoded name=value pairs across addParams calls into one query string, with no leading
 * question mark.
 */
package com.beldedor.ads.tool.http;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a URL query string: encoded name=value pairs joined by &amp;.
 */
public class UrlQuery {
    private final StringBuilder query = new StringBuilder();

    public UrlQuery addParams(HashMap<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            // An ampersand goes only between pairs, e.g. {a=1} and then {b=x y} gives a=1&b=x%20y.
            if (query.length() > 0)
                query.append('&');
            query.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
        }
        return this;
    }

    @Override
    public String toString() {
        return query.toString();
    }
}
