/*
 * Holds one child shown to a parent; getStudentInfoByParent in ParentsQuery parses its reply into
 * ParentStudentResult, whose status field is st rather than result.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;
import java.util.List;

public class ParentStudentModel implements Serializable {
	/**
	 * 家长端的学生信息模型
	 */
	private static final long serialVersionUID = 1L;

	public String UserName;

	public String PictureUrl;

	public long UserId;


	public class ParentStudentResult {
		public int st;
		public ParentStudentCountModel msg;
	}

	public class ParentStudentCountModel {
		public int count;
		public List<ParentStudentModel> list;
		public int totalCount;
	}
}
