/*
 * Describes one behavior image owned by a teacher and a group, plus two inner wrappers: one holds
 * a paged list of images and the other holds the reply to adding a behavior.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;
import java.util.List;

public class BehaivorImage implements Serializable {
	/**
	 * 行为表现图片
	 */
	private static final long serialVersionUID = 1L;

	public long ImageId;

	public long TeacherId;

	public long GroupId;

	public String ImagePath;

	public long ImageType;

	public class BehaivorImageResult {

		public int result;
		public List<BehaivorImage> msg;
		public int totalrecords;

	}

	public class AddBehaviorResult {
		public String msg;
		public int result;
		public int objecrId;

	}
}
