/*
 * Stores a user id and a URL under a local numeric id.
 */
package cn.norrozo.mircocomment.bean;

/**
 * 离线评价
 *
 */
public class OfflineEvaluationModel {
	public long id;
	public long userid;
	public String url;
}
