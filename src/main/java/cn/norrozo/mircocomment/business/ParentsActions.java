package cn.norrozo.mircocomment.business;

/***
 * 家长操作
 */
public class ParentsActions {

}
