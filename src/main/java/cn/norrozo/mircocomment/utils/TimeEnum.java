/*
 * Three modes; each chooses how getDateTime reads its day and shift arguments.
 */
package cn.norrozo.mircocomment.utils;

/**
 * 时间类型，用于 Tools.getDateTime
 */
public enum TimeEnum {
	DAY, WEEK, MONTH
}
