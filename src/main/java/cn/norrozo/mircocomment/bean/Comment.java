package cn.norrozo.mircocomment.bean;

/**
 * 评价
 *
 */
public class Comment {
    /**
     * Not Serializable, unlike most beans in this package.
     */
    public long id;
    /** 评价人 */
    public String Commenter;
    /** 评价时间 */
    public String CommentTime;
    /** 点赞数字 */
    public int count;
    /** 点赞或踩 */
    public boolean isPaised;
    /** 内容 */
    public String describe;
    /** 图片URL */
    public String imgUrl;
}
