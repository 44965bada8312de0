/*
 * Converts org.json arrays into Java lists, rebuilds objects as JSONObjectParcelable and
 * JSONArrayParcelable instances, finds objects by the value under a key, and turns a JSON object
 * string into a query string. Every method is static and keeps no state, so calls may come in any
 * order. The two lookup methods pick a JSONObject opt getter by reflection from the runtime type
 * of the wanted value, then compare each element's result with equals. Removal edits the array in
 * place, with a path chosen by API level.
 */
package com.evlanix.net;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtility {

	/**
	 * Non-object elements become null entries, since optJSONObject yields null for them, so the
	 * result has the array's length.
	 */
	public static ArrayList<JSONObject> toArrayList(JSONArray jsonArray) {
		final ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		final int len = jsonArray.length();
		for (int i = 0; i < len; ++i) {
			ret.add(jsonArray.optJSONObject(i));
		}
		return ret;
	}
	
	
	public static ArrayList<Integer> toIntegers(JSONArray jsonArray) {
		final ArrayList<Integer> ret = new ArrayList<Integer>();
		try{
			final int len = jsonArray.length();
			for (int i = 0; i < len; ++i) {
				ret.add((Integer) jsonArray.opt(i));
			}
		}catch(Exception e){
		}
		// on a non-integer element, the integers collected so far are returned
		return ret;
	}

    public static ArrayList<String> toStringArrayList(JSONArray jsonArray) {
        final ArrayList<String> ret = new ArrayList<String>();
        final int len = jsonArray.length();
        for (int i = 0; i < len; ++i) {
            // optString turns non-string elements into their text, so each index yields one entry.
            ret.add(jsonArray.optString(i));
        }
        return ret;
    }
	
	public static ArrayList<JSONObject> toReversedArrayList(JSONArray jsonArray) {
		final ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		final int len = jsonArray.length();
		// Walks from the last index down, so [a, b, c] yields [c, b, a].
		for (int i = len - 1; i >= 0; --i)
			ret.add(jsonArray.optJSONObject(i));
		return ret;
	}

	
	public static JSONArray getCopyFromJsonArray(JSONArray jsonArray) {
		if (null == jsonArray) return null;
		// The list holds the same JSONObject references as the array, with null in place of
		// non-object elements.
		final ArrayList<JSONObject> list = JSONUtility.toArrayList(jsonArray);
		return new JSONArrayParcelable(list);
	}

	public static List<JSONObject> getCopyFromJsonList(List<JSONObject> list) {
		if (null == list) return null;
		List<JSONObject> list2 = new ArrayList<JSONObject>();
		for (JSONObject jo : list) {
			try {
				// Each object is rebuilt from its serialized text rather than added as is; a
				// JSONException is rethrown unchecked.
				list2.add(new JSONObjectParcelable(jo.toString()));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		return list2;
	}

	public static JSONArray filterJsonArrayByValue(JSONArray jsonArray, String key, Object value) {
		if (null == jsonArray) return null;
		final int len = jsonArray.length();

		Method optMethod = null;
		try {
			final Class<?> c = JSONObject.class;
			// A null or unsupported value type lands in the catch below, so the method returns
			// null instead of throwing.
			if (value instanceof Integer) {
				optMethod = c.getDeclaredMethod("optInt", String.class);
			} else if (value instanceof String) {
				optMethod = c.getDeclaredMethod("optString", String.class);
			} else if (value instanceof Boolean) {
				optMethod = c.getDeclaredMethod("optBoolean", String.class);
			} else if (value instanceof Double) {
				optMethod = c.getDeclaredMethod("optDouble", String.class);
			} else {
				throw new UnsupportedOperationException("only support Integer, String, Boolean, Double!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		final List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < len; ++i) {
			final JSONObject inner = jsonArray.optJSONObject(i);
			try {
				// The opt getters fall back when the key is missing, so value 0, "" or false
				// matches an object without the key; optInt also coerces, so {"id":"5"} matches 5.
				if (optMethod.invoke(inner, key).equals(value))
					list.add(new JSONObjectParcelable(inner.toString()));
			} catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}

		return new JSONArrayParcelable(list);
	}

	public static JSONObject findJSONObjectByValue(JSONArray jsonArray, String key, Object value) {
		if (null == jsonArray) return null;
		final int len = jsonArray.length();

		Method optMethod = null;
		try {
			final Class<?> c = JSONObject.class;
			if (value instanceof Integer) {
				optMethod = c.getDeclaredMethod("optInt", String.class);
			} else if (value instanceof String) {
				optMethod = c.getDeclaredMethod("optString", String.class);
			} else if (value instanceof Boolean) {
				optMethod = c.getDeclaredMethod("optBoolean", String.class);
			} else if (value instanceof Double) {
				optMethod = c.getDeclaredMethod("optDouble", String.class);
			} else {
				throw new UnsupportedOperationException("only support Integer, String, Boolean, Double!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		for (int i = 0; i < len; ++i) {
			final JSONObject inner = jsonArray.optJSONObject(i);
			try {
				// Returns the first match, rebuilt from its text; a null result can mean no match,
				// a null array or an unsupported value type.
				if (optMethod.invoke(inner, key).equals(value))
					return new JSONObjectParcelable(inner.toString());
			} catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	public static String jsonStringToQueryParamString(String s) {
		StringBuilder sb = new StringBuilder("");
		try {
			JSONObject jo = new JSONObjectParcelable(s);
			for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
				String key = it.next();
				// Each key adds key=value&, so {"a":1,"b":"x"} builds a=1&b=x& before the trailing
				// & is cut, with key order taken from the keys iterator.
				sb.append(key).append('=').append(jo.opt(key).toString()).append('&');
			}
		} catch (Throwable e) {
			// Any parse failure yields an empty string, as does an object with no keys.
			return "";
		}

		String ret = sb.toString();
		if (ret.endsWith("&")) ret = ret.substring(0, ret.length() - 1);
		return ret;
	}

	public static void removeAt(JSONArray jsonArray, int position) throws NoSuchFieldException, IllegalAccessException {
		if (Build.VERSION.SDK_INT >= 19) {
			// An index past the end leaves the array unchanged, since remove returns null for it.
			jsonArray.remove(position);
		} else {
			// JSONArray.remove is unavailable before API 19; edit the backing list directly
			Field valuesField = JSONArray.class.getDeclaredField("values");
	        valuesField.setAccessible(true);
	        List<Object> list = (List<Object>) valuesField.get(jsonArray);
	        // Matches that: a position past the end is ignored.
	        if (position < list.size()) list.remove(position);
		}
	}

}
