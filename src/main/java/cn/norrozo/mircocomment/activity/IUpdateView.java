/*
 * Callback for a request's outcome: a result object on success, or a message on failure.
 */
package cn.norrozo.mircocomment.activity;

public interface IUpdateView {
	public void notifyUpdateForSuccess(Object object);

	public void notifyUpdateForFailture(String result);
}
