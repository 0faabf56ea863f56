/*
 * Keeps small pieces of app state in private SharedPreferences files. Per-class evaluation data
 * goes in a file named after the class id, and the user's id, class, role and avatar path go in
 * the "user" file. Two boolean prompt flags each have their own file. Each write method opens its
 * file, puts its values and commits; each read method returns the stored values, or defaults of
 * "", 0 or false when nothing was written. A write and a read pair up only through matching file
 * names and keys.
 */
package cn.norrozo.mircocomment.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norrozo.mircocomment.bean.User;

import java.util.HashMap;
import java.util.Map;

public class FileUtil {
	private static String fileName_User = "user";
	private static String fileName_ClearBubble = "clearBubble";
	private static String fileName_firstEditBehavior = "firstEditBehavior";

	/**
	 * evaluteId
	 * 
	 * @param context
	 *            上下文
	 */
	public static void writeEvaluteId(Context context, String evaluteId,
			String studentIds, long classId, long userId, long score,
			String delId) {
		// The file name is the decimal text of classId, so classId 42 writes to file "42";
		// getEvaluteId and deleteEvaluteId must be given that same string to reach these values.
		SharedPreferences sp = context.getSharedPreferences(classId + "",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("evaluteId", evaluteId);
		editor.putString("studentIds", studentIds);
		editor.putString("delId", delId);
		editor.putLong("classId", classId);
		editor.putLong("userId", userId);
		editor.putLong("score", score);
		// commit writes to disk on the calling thread before returning, and its success result is
		// ignored here.
		editor.commit();
	}

	public static Map<String, Object> getEvaluteId(Context context,
			String fileName) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		if (sp == null) {
			return null;
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			// Keys that were never written come back as "" for the strings and 0L for the three
			// longs, so a class with no saved data yields a map of defaults rather than null.
			map.put("evaluteId", sp.getString("evaluteId", ""));
			map.put("studentIds", sp.getString("studentIds", ""));
			map.put("delId", sp.getString("delId", ""));
			map.put("classId", sp.getLong("classId", 0));
			map.put("userId", sp.getLong("userId", 0));
			map.put("score", sp.getLong("score", 0));
			return map;
		}
	}

	public static void deleteEvaluteId(Context context, String fileName) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		if (sp != null) {
			// This removes every key in the named file, not only the evaluation keys.
			sp.edit().clear().commit();
		}

	}

	/**
	 * 保存用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param user
	 *            User 用户信息model
	 */
	public static void writeUserInfo(Context context, User user) {
		SharedPreferences sp = context.getSharedPreferences(fileName_User,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The keys userId and classId also appear in the evaluation files, but those are separate
		// files, so the values do not overwrite each other.
		editor.putLong("userId", user.Id);
		editor.putLong("classId", user.ClassId);
		editor.putInt("role", user.UserRole);
		editor.putString("path", user.avatar);
		editor.commit();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @return User或null
	 */
	public static User getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(fileName_User,
				Context.MODE_PRIVATE);
		if (sp == null) {
			return null;
		} else {
			User user = new User();
			// Before any writeUserInfo call, this returns a User with Id 0, ClassId 0, role 0 and
			// an empty avatar, not null.
			user.Id = sp.getLong("userId", 0);
			user.ClassId = sp.getLong("classId", 0);
			user.UserRole = sp.getInt("role", 0);
			user.avatar = sp.getString("path", "");
			return user;
		}
	}

	/**
	 * 清空气泡的提示 标记，是否是第一次进入（true为不是第一次，false为第一次）
	 * 
	 * @param flag
	 * @param context
	 */
	public static void writeNoticeForClearBubble(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(fileName_ClearBubble,
				Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("clearBubble", flag);
			editor.commit();
		}
	}

	/**
	 * 获取清空气泡的提示 标记，是否是第一次进入（true为不是第一次，false为第一次）
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @return boolean
	 */
	public static boolean getNoticeForClearBubble(Context context) {
		SharedPreferences sp = context.getSharedPreferences(fileName_ClearBubble,
				Context.MODE_PRIVATE);

		// Reads false until writeNoticeForClearBubble has stored a value.
		return sp != null ? sp.getBoolean("clearBubble", false) : false;
	}

	/**
	 * 保存是否是第一次编辑行为的标记（默认编辑行为）
	 * 
	 * @param context
	 *            上下文
	 * @param isFristFlag
	 *            boolean 是否是第一次
	 */
	public static void writeNoticeForFirstEditBehavior(Context context,
			boolean isFristFlag) {
		SharedPreferences sp = context.getSharedPreferences(
				fileName_firstEditBehavior, Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirst", isFristFlag);
			editor.commit();
		}
	}

	/**
	 * 获取是否是第一次编辑行为的标记（默认编辑行为）
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @return boolean
	 */
	public static boolean getNoticeForFirstEditBehavior(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				fileName_firstEditBehavior, Context.MODE_PRIVATE);

		return sp != null ? sp.getBoolean("isFirst", false) : false;
	}

}
