/*
 * Generic reply whose result, msg and id fields are all strings.
 */
package cn.norrozo.mircocomment.bean;

public class ResultModel {
	public String result;

	public String msg;

	public String objecrId;
}
