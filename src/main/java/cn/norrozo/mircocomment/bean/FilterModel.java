/*
 * Holds one filter choice as an integer time value, a name and an id.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;

/**
 * 筛选时间 评价动态有更新
 *
 */
public class FilterModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public int time;
	public String name;
	public int id;

}
