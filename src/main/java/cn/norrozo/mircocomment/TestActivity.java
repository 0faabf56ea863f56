/*
 * Tests login on start: onCreate calls test_login, which sends fixed credentials through
 * AuthFunction. When the callback receives a User, the user is stored in MyApplication and
 * test_upload_pic turns a bundled drawable into bytes. The updateView listener handles a result
 * the same way and adds a toast for failure.
 */
package cn.norrozo.mircocomment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.norrozo.mircocomment.activity.IUpdateView;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.business.AuthFunction;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.BitmapUtil;
import cn.norrozo.mircocomment.utils.Trance;

public class TestActivity extends Activity{

	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		test_login();
	}
	
	public void test_login(){
		String userName ="test_user";
		String password = "PASSWORD_PLACEHOLDER";
		final AuthFunction authFunction = new AuthFunction(this);
		authFunction.login(userName, password, new RequestResultCallBack() {
			@Override
			public void onResult(Object object) {
				// Every non-User result, null included, takes the else branch and still shows
				// "Success".
				if(object!=null&&object instanceof User){
					user = (User) object;
					MyApplication.getInstance().setUser(user);
					test_upload_pic();
					Trance.showLongToast(TestActivity.this, "get user successfully");
				}else{
				    Trance.showLongToast(TestActivity.this, "Success");
				}
			}
		});
	}
	
	public void test_upload_pic(){
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_userface);
		BitmapUtil.bitmapToBytes(bitmap);
	}
	
	IUpdateView updateView = new IUpdateView() {

		@Override
		public void notifyUpdateForSuccess(Object object) {
			// Same branching as the login callback above: a User is stored and the picture step
			// runs, and anything else only shows a toast.
			if(object!=null&&object instanceof User){
				user = (User) object;
				MyApplication.getInstance().setUser(user);
				test_upload_pic();
				Trance.showLongToast(TestActivity.this, "get user successfully");
			}else{
			    Trance.showLongToast(TestActivity.this, "Success");
			}
		
		}

		@Override
		public void notifyUpdateForFailture(String result) {
			// The failure text is shown exactly as it is received.
			Trance.showLongToast(TestActivity.this, result);
		}
		
	};
	
}
