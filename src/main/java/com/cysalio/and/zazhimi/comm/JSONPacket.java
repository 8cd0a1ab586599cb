/*
 * Builds a JSON request of the form {"head":{...},"body":{...}} and returns it as text. The head
 * and body objects are put into root at construction, and later additions are written into them
 * directly, so getString always reflects every earlier add. The public add methods ignore calls
 * with a null tag or value and then store strings, integers, one map as a nested object, or a list
 * of maps as an array of objects under the tag in body. A repeated tag replaces the earlier value.
 */
package com.cysalio.and.zazhimi.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPacket {
	private JSONObject root = new JSONObject();
	private JSONObject headJson = new JSONObject();
	private JSONObject bodyJson = new JSONObject();

	/**
	 * An empty packet serialises as {"head":{},"body":{}}.
	 */
	public JSONPacket() {
		try {
			root.put("head", headJson);
			root.put("body", bodyJson);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}
	public String getString() {
		return root.toString();
	}

	public void addJSONParam(String tag, String value) {
		if (tag != null && value != null) {
			putBodyTagValue(tag, value);
		}
	}

	/**
	 * Overload resolution unboxes the Integer to reach the int version of putBodyTagValue.
	 */
	public void addJSONParam(String tag, Integer value) {
		if (tag != null && value != null) {
			putBodyTagValue(tag, value);
		}
	}

	public void addJSONArray(String tag, ArrayList<HashMap<String, Object>> list) {
		if (tag != null && list != null) {
			putBodyTagValue(tag, list);
		}
	}

	public void addJSONHashMap(String tag, HashMap<String, Object> hm) {
		if (tag != null && hm != null) {
			putBodyTagValue(tag, hm);
		}
	}

	private void putHeadTagValue(String tag, String value) {
		try {
			headJson.put(tag, value);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}

	private void putBodyTagValue(String tag, int value) {
		try {
			bodyJson.put(tag, value);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}

	private void putBodyTagValue(String tag, String value) {
		try {
			bodyJson.put(tag, value);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}

	private void putHeadTagValue(String tag, HashMap<String, Object> map) {
		Map.Entry<String, Object> entry;

		String key;
		Object val;

		Iterator<Map.Entry<String, Object>> iter1 = map.entrySet().iterator();
		try {
			while (iter1.hasNext()) {
				entry = iter1.next();
				key = entry.getKey();
				val = entry.getValue();
				headJson.put(key, val);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

	}

	/**
	 * Each map entry is copied into a fresh object, so later changes to the caller's map do not
	 * reach the packet.
	 */
	private void putBodyTagValue(String tag, HashMap<String, Object> map) {
		JSONObject json = new JSONObject();
		try {
			Map.Entry<String, Object> entry;
			String key;
			Object val;

			Iterator<Map.Entry<String, Object>> iter1 = map.entrySet().iterator();

			while (iter1.hasNext()) {
				entry = iter1.next();
				key = entry.getKey();
				val = entry.getValue();
				json.put(key, val);
			}
			bodyJson.put(tag, json);
		} catch (JSONException e) {			
			e.printStackTrace();
		}

	}

	/**
	 * The array is put into body before it is filled, which works because body holds the same
	 * array instance that the loop appends to; a map that fails partway leaves the items added so
	 * far.
	 */
	private void putBodyTagValue(String tag, ArrayList<HashMap<String, Object>> list) {
		JSONArray array = new JSONArray();
		try {
			bodyJson.put(tag, array);
			for (HashMap<String, Object> map : list) {
				JSONObject json = new JSONObject();
				Map.Entry<String, Object> entry;
				String key;
				Object val;

				Iterator<Map.Entry<String, Object>> iter1 = map.entrySet().iterator();

				while (iter1.hasNext()) {
					entry = iter1.next();
					key = entry.getKey();
					val = entry.getValue();
					json.put(key, val);
				}
				array.put(json);
			}
		} catch (JSONException e) {			
			e.printStackTrace();
		}

	}

}
