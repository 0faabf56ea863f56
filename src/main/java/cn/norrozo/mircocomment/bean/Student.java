package cn.norrozo.mircocomment.bean;

import java.util.List;

/**
 * 学生
 *
 */
public class Student {
    /** 首字母 */
    public String theFirstLetter;
    /** 学生ID */
    public long id;
    /** 学生名称 */
    public String name;
    /** 评价列表 */
    public List<Comment> comments;
    /** 批评数 */
	public int criticizedCount;
	/** 表扬数 */
	public int paisedCount;
}
