/*
 * Describes one picture by path, name and id, with an int bitmap value.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;

public class PictureModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String path;

	public int bitmap;

	public int id;

	public String name;

}
