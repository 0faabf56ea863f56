package cn.norrozo.mircocomment.bean;

/**
 * Not Serializable, unlike ClassModel, so it cannot go where a Serializable is required.
 */
public class MyClass {
	/** 班级ID */
	public long classId;
	/** 班级名称 */
	public String className;
	/** 班级类型 */
	public int classType;
	/** 表扬人数 */
	public int paisedCount;
	/** 批评人数 */
	public int criticizedCount;
	/** 学生人数 */
	public int studentCount;
}
