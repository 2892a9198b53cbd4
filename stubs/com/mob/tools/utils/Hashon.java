/*
 * Stand-in for MobTools' Hashon: JSON text to HashMap/ArrayList (numbers as org.json reads them:
 * Integer when they fit, else Long or Double) and back. Text that is not a JSON object gives an
 * empty map.
 */
package com.mob.tools.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Hashon {
    public HashMap<String, Object> fromJson(String json) {
        try {
            return map(new JSONObject(json));
        } catch (JSONException e) {
            return new HashMap<String, Object>();
        }
    }

    public String fromHashMap(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }

    private static HashMap<String, Object> map(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            map.put(key, value(json.get(key)));
        }
        return map;
    }

    private static Object value(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return map((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(value(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
