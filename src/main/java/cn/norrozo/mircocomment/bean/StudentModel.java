/*
 * Holds one student's identity, photo, class and school ids, and counts of total, evaluated, good
 * and bad results; StudentResult wraps a list of them with a status code.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;
import java.util.List;

public class StudentModel implements Serializable {
	/**
	 * 总的学生实体，综合统计用
	 */
	private static final long serialVersionUID = 1L;

	public long StudentId;

	public String StudentName;

	public String UserName;

	public String UserPhoto;

	public String First;

	public long SchoolId;

	public long ClassId;

	public int TotalCount;

	public int EvaluateCount;

	public int GoodCount;

	public int BadCount;

	public boolean isChecked;

	public class StudentResult {
		public int result;
		public List<StudentModel> msg;

	}

}
