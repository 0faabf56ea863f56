/*
 * Records one evaluation of a student in a class by a teacher, with a status, timestamps kept as
 * strings, and the list of Behavior items it covers.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;
import java.util.List;

public class EvaluateModel implements Serializable {
	/**
	 * 评价动态实体
	 */
	private static final long serialVersionUID = 1L;

	public long EvaluateId;

	public long BehaviorId;

	public long ClassId;

	public long StudentId;

	public long TeacherId;

	public int StatusId;

	public List<Behavior> Behavior;

	public String CreateTime;

	public String UpdateTime;

	public String First;

}
