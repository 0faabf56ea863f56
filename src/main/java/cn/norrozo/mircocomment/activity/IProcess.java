/*
 * Lifecycle hooks for a screen: setup from saved state, entry, return and exit setup, click
 * handling and data loading.
 */
package cn.norrozo.mircocomment.activity;

import android.os.Bundle;
import android.view.View;

public interface IProcess {
	public void init(Bundle savedInstanceState);
	public void inDoor_Init();
	public void returnDoor_Init();
	public void exitDoor_Init();
	public void onClick(View v);
	public void initData();
}
