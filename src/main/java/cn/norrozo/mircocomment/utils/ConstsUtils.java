/*
 * Groups string keys and labels shared across the app in nested interfaces, whose fields are
 * implicitly public static final constants. Statistical holds argument keys and a page size. URL
 * holds the token parameter name that DbUtil strips from cache keys. Event holds event names
 * followed by the Chinese display labels for the time, teacher and evaluation filters.
 */
package cn.norrozo.mircocomment.utils;

public interface ConstsUtils {

	interface Statistical {
		static final String CLASS_MODEL = "class_model";
		static final String STUDENT_MODEL = "student_model";
		static final String SCORE = "score";
		static final String TYPE = "type";
		static final String TIME_TYPE = "time";
		static final String CLASS_ID = "class_id";
		static final String STUDENT_ID = "student_id";
		static final String IS_ME = "is_me";
		static final String BEHAVIOR_IMAGE = "behavior_image";
		
		static final int PAGE_SIZE = 20;// 分页
	}

	interface URL {
		/**
		 * Matched case-sensitively by contains and equals in DbUtil, so only the exact spelling
		 * "toKen" is removed.
		 */
		static final String TOKEN = "toKen";
	}

	interface Event {
		static final String TEACHER_SCREEN = "teacher_screen";
		static final String TIME_SCREEN = "time_screen";
		static final String TIME_ALL = "all_time";
		static final String TIME_DAY = "day";// 今日
		static final String TIME_YESTERDAY = "yesterday";// 昨日
		static final String TIME_WEEK = "week";// 本周
		static final String TIME_LAST_WEEK = "last_week";// 上周
		static final String TIME_MONTH = "month";// 本月
		static final String TIME_LAST_MONTH = "last_month";// 上月
		static final String TEACHER_ALL = "all_teacher";
		static final String TEACHER_ME = "me_teacher";
		static final String LOGIN_OUT = "loginout";
		static final String EVALUATION = "evaluation";
		static final String EVALUATION_PRAISE = "praise_evalution";
		static final String EVALUATION_CORRENT = "corrent_evalution";
		static final String CHOOSE_COUNT = "chooseCount";
		static final String CLEAR_BUBBLES = "clear_bubbles";
		static final String CANCEL = "Cancel";
		static final String SELECTED = "selected";
		static final String ADD_BEHAVIOR = "add_behavior";
		static final String QUOTE_BEHAVIOR = "quote_behavior";
		static final String EDIT_BEHAVIOR = "edit_behavior";
		static final String DEL_BEHAVIOR = "del_behavior";

		/**
		 * Each label below pairs with the key of the same stem above, e.g. TIME_DAY "day" shows as
		 * 今天 (today).
		 */
		static final String TIME_ALL_VALUE = "所有时间";
		static final String TIME_DAY_VALUE = "今天";// 今日
		static final String TIME_YESTERDAY_VALUE = "昨天";// 昨日
		static final String TIME_WEEK_VALUE = "本周";// 本周
		static final String TIME_LAST_WEEK_VALUE = "上周";// 上周
		static final String TIME_MONTH_VALUE = "本月";// 本月
		static final String TIME_LAST_MONTH_VALUE = "上月";// 上月
		static final String TEACHER_ALL_VALUE = "所有老师";
		/**
		 * TEACHER_ME is shown as the single character 我, meaning "me".
		 */
		static final String TEACHER_ME_VALUE = "我";
		static final String EVALUATION_PRAISE_Value = "表扬评价";
		static final String EVALUATION_CORRENT_VALUE = "需改正";
		
	}
}
