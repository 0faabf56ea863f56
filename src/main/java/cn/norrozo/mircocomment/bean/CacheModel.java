/*
 * Pairs a URL string with a data string under a numeric id.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;

public class CacheModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;

	public String url;

	public String data;
}
