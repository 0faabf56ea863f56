/*
 * Gson helpers that turn JSON text into a given class or a string-keyed map, and turn a list of
 * Long ids into a JSON array string.
 */
package cn.norrozo.mircocomment.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * json转换类
 */
public class JasonParsons {

	/**
	 * @param str
	 *            需要转换的json字符串
	 * @param cls
	 *            需要转换的类
	 * @return 转换后的类
	 */
	public static <T> T parseToObject(String str, Class<T> cls) throws Exception {
		Gson mGson = new Gson();
		// Gson returns null for null or empty input instead of throwing.
		return mGson.fromJson(str, cls);

	}

	/**
	 * @param json
	 *            JSON字符串
	 * @return MAP
	 */
	public static Map<String, Object> parseToMap(String json) {
		// 创建一个GsonBuilder
		GsonBuilder builder = new GsonBuilder();
		// 创建一个Gson实例
		Gson gson = builder.create();
		// 将Json转换成HashMap
		Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
		// With Object values, Gson reads JSON numbers as Double, so {"id":3} gives 3.0 under key
		// id.
		return map;
	}

	/**
	 * 将列表转换成json字符串，列表为空时返回空字符串
	 */
	public static String parseToString(List<Long> classids) {
		String str = "";
		if (classids != null && classids.size() != 0) {
			// 创建一个Gson实例
			Gson gson = new Gson();
			// 将列表转换成json字符串
			str = gson.toJson(classids);
		}
		// A null or empty list gives "", while [1, 2] gives "[1,2]".
		return str;
	}

}
