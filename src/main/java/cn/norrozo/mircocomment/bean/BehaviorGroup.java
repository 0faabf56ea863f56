/*
 * Names a behavior group owned by a teacher; BehaviorGroupResult wraps a status code, one page of
 * groups and the total record count.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;
import java.util.List;

public class BehaviorGroup implements Serializable {
	/**
	 * 行为分组实体
	 */
	private static final long serialVersionUID = 1L;

	public long BehaviorGroupId;

	public String GroupName;

	public long TeacherId;

	public int GroupType;

	public String CreateTime;

	public class BehaviorGroupResult {
		public int result;
		public List<BehaviorGroup> msg;
		public int totalrecords;

	}

}
