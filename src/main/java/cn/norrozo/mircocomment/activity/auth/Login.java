/*
 * Login screen. It fills name and password from preferences, and on the login button it checks the
 * input. With no network it signs in with a cached User. Otherwise it calls AuthFunction.login and
 * parses the JSON reply. A successful reply gives a User, which is cached in preferences and in
 * the application. startToClass then saves the credentials and opens the screen for the user's
 * role.
 */
package cn.norrozo.mircocomment.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.parents.ParentStatisticalMain;
import cn.norrozo.mircocomment.activity.teacher.ClassMain;
import cn.norrozo.mircocomment.activity.widget.CircleImageView;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.business.AuthFunction;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.JasonParsons;
import cn.norrozo.mircocomment.utils.TextUtil;
import cn.norrozo.mircocomment.utils.Tools;
import cn.norrozo.mircocomment.utils.Trance;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {
	private EditText inputName, inputPwd;
	private User user;
	CircleImageView userHead;
	BitmapUtils bitmapUtils;
	String name;
	String pwd;
	String headUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_login);
		mPageName = "登录";
		inputName = (EditText) findViewById(R.id.auth_login_input_name);
		inputPwd = (EditText) findViewById(R.id.auth_login_input_pwd);
		userHead = (CircleImageView) findViewById(R.id.auth_login_head);

		findViewById(R.id.auth_register).setOnClickListener(this);
		findViewById(R.id.auth_btn_login).setOnClickListener(this);
		findViewById(R.id.auth_forget_pwd).setOnClickListener(this);

		inputName.setText(ShareValueUtils.getUserName(this));
		inputPwd.setText(ShareValueUtils.getPassword(this));
		headUrl = ShareValueUtils.getUserHead(this);
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The three checks are independent; a click matches at most one id.
		if (id == R.id.auth_btn_login) {
			doLogin();
		}
		if (id == R.id.auth_forget_pwd) {
			startToFindPwd();
		}
		if (id == R.id.auth_register) {
			startToRegister();
		}
	}

	private void startToRegister() {

	}

	private void startToFindPwd() {

	}

	private void doLogin() {
		name = inputName.getText().toString();
		pwd = inputPwd.getText().toString();

		// If either field fails TextUtil.isEmptyString, a toast is shown and no login is tried.
		if (TextUtil.isEmptyString(name) || TextUtil.isEmptyString(pwd)) {
			Trance.showShortToast(this, R.string.notice_no_input);
		} else {
			// Offline, the typed credentials are sent nowhere. The User cached by an earlier
			// online login is used if one exists.
			if (!Tools.isNetworkConnected(getApplicationContext())) {
				user = ShareValueUtils.getUser(getApplicationContext());
				if (user == null) {
					Trance.showShortToast(getApplicationContext(),
							R.string.error_no_wifi_login);
				} else {

					MyApplication.getInstance().setUser(user);
					startToClass();

				}
			} else {

				final AuthFunction authFunction = new AuthFunction(this);
				authFunction.login(name, pwd, new RequestResultCallBack() {
					@Override
					public void onResult(Object object) {
						if (object != null) {
							try {
								JSONObject jsonObject = new JSONObject(object
										.toString());
								// The reply's code may sit under "result" or "status", and
								// "result" is used when both exist. For example {"result":0,...}
								// gives status 0.
								int status;
								if (jsonObject.has("result")) {
									status = jsonObject.getInt("result");
								} else {
									status = jsonObject.getInt("status");
								}
								// On success msg holds the user JSON, otherwise the error text. If
								// the key is missing, getString throws and the catch below handles
								// it.
								String msg = jsonObject.getString("msg");
								if (status == 0) {
									user = JasonParsons.parseToObject(msg,
											User.class);
									// If parsing gives null, nothing happens and the login screen
									// stays.
									if (user != null) {
										if (user.UserRole == 1) {// 该角色不允许登录
											Trance.showShortToast(Login.this,
													getString(R.string.error_role));
										} else {
											authFunction
													.recordAppInstall(String
															.valueOf(user.Id));
											// The avatar is built by appending UserFace to a fixed
											// image base address.
											user.avatar = "http://images.school-portal.example/Avatars/"
													+ user.UserFace;
											ShareValueUtils.putUserHead(
													getApplicationContext(),
													user.avatar);
											// Caching the user here is what lets the offline
											// branches of this screen and of Welcome sign in
											// later.
											ShareValueUtils.putUser(
													getApplicationContext(),
													user);
											MyApplication.getInstance()
													.setUser(user);
											startToClass();
										}
									}
								} else {
									Trance.showShortToast(
											getApplicationContext(), msg);
								}
							} catch (JSONException e) {
								// Both catch blocks show the same parse-error toast.
								e.printStackTrace();
								Trance.showShortToast(Login.this,
										R.string.json_parse_exception);
							} catch (Exception e) {
								e.printStackTrace();
								Trance.showShortToast(Login.this,
										R.string.json_parse_exception);
							}
						}
					}
				});
			}
		}
	}

	private void startToClass() {
		// The name and pwd fields saved here come from doLogin; Welcome reads them back for
		// automatic login.
		ShareValueUtils.putUserName(this, name);
		ShareValueUtils.putPassword(this, pwd);
		// Role 2 opens the parent statistics screen and roles 3 to 6 open the class screen. Any
		// other role, e.g. 7, opens nothing, but this activity still finishes.
		switch (user.UserRole) {
		case 2:
			startActivity(new Intent(this, ParentStatisticalMain.class));
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			startActivity(new Intent(this, ClassMain.class));
			break;
		default:
			break;
		}
		finish();
	}
}
