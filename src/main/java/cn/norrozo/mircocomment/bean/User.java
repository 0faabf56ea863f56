/*
 * Holds the signed-in user's account, token, role and school data, with constants for member
 * levels and roles; memberType starts at TRIAL_MEMBER.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * 用户实体
	 */
	private static final long serialVersionUID = 1L;

	public static final int TRIAL_MEMBER = 0;

	public static final int FULL_MEMBER = 1;
	
	public static final int TECHER = 3;

	public static final int PARENT = 2;

	/**
	 * STUDENT shares the value 1 with FULL_MEMBER, so a bare int cannot show which group it came
	 * from.
	 */
	public static final int STUDENT = 1;

	public static final int LEADER = 4;

	public int memberType = TRIAL_MEMBER;

	public String password;

	public long Id;

	public String Token;

	public String account;

	public String UserFace;

	public String nickName;

	public String UserName;

	public long ClassId;

	public int UserRole;

	public String avatar;

	public long SchoolId;

	public String SchoolName;

}
