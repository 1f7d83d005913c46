package org.cocos2dx.lib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class FileStoreUtil {
	/** A JSON object of obj's instance fields, each under its field name; null fields are left out. */
	public static String oBjectToJson(Object obj) {
		JSONObject json = new JSONObject();
		try {
			for (Field field : obj.getClass().getDeclaredFields()) {
				// Static and synthetic fields are not the object's own state and are skipped.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				// A null value removes the key, so null fields are left out. Any failure stops the
				// loop, and the fields gathered so far are answered.
				json.put(field.getName(), field.get(obj));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
