/*
 * Carries one class's attributes in private fields that are reached only through getter and setter
 * pairs. ClassResult wraps a list of these objects with a status code and a total record count.
 * Every setter stores its argument as given, with no range or null check.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;
import java.util.List;

public class ClassModel implements Serializable {
	/**
	 * 班级实体
	 */
	private static final long serialVersionUID = 1L;

	private long ClassId;

	private String ClassAlias;

	private int GradeId;

	private long SchoolId;

	private int ClassType;

	private int ClassSubjectType;

	private int StudentCount;

	private String MasterAccount;

	private long MasterId;

	private String DefaultClassPhoto;

	public String getDefaultClassPhoto() {
		return DefaultClassPhoto;
	}

	public void setDefaultClassPhoto(String defaultClassPhoto) {
		DefaultClassPhoto = defaultClassPhoto;
	}

	/**
	 * ClassId is a long, while GradeId, ClassType, ClassSubjectType and StudentCount are int, so
	 * the setters for those fields reject long values at compile time.
	 */
	public long getClassId() {
		return ClassId;
	}

	public void setClassId(long classId) {
		this.ClassId = classId;
	}

	public String getClassAlias() {
		return ClassAlias;
	}

	public void setClassAlias(String classAlias) {
		this.ClassAlias = classAlias;
	}

	public int getGradeId() {
		return GradeId;
	}

	public void setGradeId(int gradeId) {
		this.GradeId = gradeId;
	}

	public long getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(long schoolId) {
		this.SchoolId = schoolId;
	}

	public int getClassType() {
		return ClassType;
	}

	public void setClassType(int classType) {
		this.ClassType = classType;
	}

	public int getClassSubjectType() {
		return ClassSubjectType;
	}

	public void setClassSubjectType(int classSubjectType) {
		this.ClassSubjectType = classSubjectType;
	}

	public int getStudentCount() {
		return StudentCount;
	}

	public void setStudentCount(int studentCount) {
		this.StudentCount = studentCount;
	}

	public String getMasterAccount() {
		return MasterAccount;
	}

	public void setMasterAccount(String masterAccount) {
		this.MasterAccount = masterAccount;
	}

	public long getMasterId() {
		return MasterId;
	}

	public void setMasterId(long masterId) {
		this.MasterId = masterId;
	}

	/**
	 * This is a non-static inner class, so creating one in Java code needs an enclosing ClassModel
	 * instance; totalrecords is stored apart from msg and is not computed from its size here.
	 */
	public class ClassResult {
		public int result;
		public List<ClassModel> msg;
		public int totalrecords;

	}
}
