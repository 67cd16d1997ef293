/*
 * Wraps one shared Gson instance for object mapping and turns Gson trees into plain Java maps and
 * lists. fromJson and toJson return null instead of throwing when Gson fails. toMap and toList
 * call each other to descend through nested objects and arrays.
 */
package com.sollalix.zhuishushenqi.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class JsonUtils {
	private static Gson gson;

    static {
        gson = new Gson();
    }

	public static JsonObject parseObject(String jsonStr) {
        JsonParser parser = new JsonParser();
        // getAsJsonObject throws IllegalStateException when the text parses to something other
        // than an object, such as an array.
        return parser.parse(jsonStr).getAsJsonObject();
    }
	
	public JsonUtils() {
		super();
	}

	public static <T> T fromJson(String jsonString,Class<T> clazz) {
		try {
			gson.fromJson(jsonString, clazz);
			return gson.fromJson(jsonString, clazz);
		} catch (Exception e) {
			Log.e("AAA", e.getMessage());
			// Any parse or mapping failure, including malformed text, yields null, so callers must
			// check the result.
			return null;
		}
	}

	public static String toJson(Object obj){
		try {
			return gson.toJson(obj);
		} catch (Exception e) {
			return null;
		}
	}
	private static List<Object> toList(JsonArray array) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.size(); i++) {
            Object value = array.get(i);
            if (value instanceof JsonArray) {
                value = toList((JsonArray) value);
            } else if (value instanceof JsonObject) {
                value = toMap((JsonObject) value);
            }
            // Primitives and nulls inside an array stay as Gson elements, unlike in toMap, where
            // they become strings.
            list.add(value);
        }
        return list;
    }
	public static Map<String, Object> toMap(JsonObject jsonObject) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<Entry<String, JsonElement>> keys = jsonObject.entrySet().iterator();
        while (keys.hasNext()) {
            Entry<String, JsonElement> entry = keys.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof JsonArray) {
                value = toList((JsonArray) value);
            } else if (value instanceof JsonObject) {
                value = toMap((JsonObject) value);
            } else {
                // Primitives become their JSON text with every double quote removed: "abc" gives
                // abc, 5 gives 5, true gives true, and a JSON null gives the text null.
                value = value.toString().replaceAll("\"", "");
            }
            map.put(key, value);
        }
        return map;
    }

}
