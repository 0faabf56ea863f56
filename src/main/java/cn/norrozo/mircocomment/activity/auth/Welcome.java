/*
 * Start screen that decides how to sign in. With a "token" extra it uses RRTLogin. Otherwise it
 * checks for a newer version, saves the result to preferences, and then logs in automatically with
 * saved credentials: offline through the cached User, online through AuthFunction.login. Each
 * successful path ends in startToClass, which starts OffLineEvaluateService and opens the screen
 * for the role. Most failures open Login.
 */
package cn.norrozo.mircocomment.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;

import cn.norrozo.mircocomment.MyApplication;
import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.parents.ParentStatisticalMain;
import cn.norrozo.mircocomment.activity.teacher.ClassMain;
import cn.norrozo.mircocomment.bean.User;
import cn.norrozo.mircocomment.bean.VersionModel;
import cn.norrozo.mircocomment.business.AuthFunction;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.service.OffLineEvaluateService;
import cn.norrozo.mircocomment.utils.JasonParsons;
import cn.norrozo.mircocomment.utils.TextUtil;
import cn.norrozo.mircocomment.utils.Tools;
import cn.norrozo.mircocomment.utils.Trance;
import cn.norrozo.mircocomment.utils.sharedpreferences.ShareValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends Activity {
	AuthFunction authFunction;
	private User user;
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// Only checkVersion uses this field; doLogin and RRTLogin create their own instances.
		if (authFunction == null) {
			authFunction = new AuthFunction(this);
		}
		Intent intent = getIntent();
		if (intent != null) {
			token = intent.getStringExtra("token");
		}
		// A missing or empty token leads to the version check instead.
		if (token != null && !"".equals(token)) {
			RRTLogin();
		} else {
			checkVersion();
		}
	}

	private void checkVersion() {
		authFunction.checkVersion(new RequestResultCallBack() {
			@Override
			public void onResult(Object object) {
				if (object != null) {
					VersionModel.VersionResult versionResult = (VersionModel.VersionResult) object;
					// When result is not 1, no new-version flag is written, so the earlier stored
					// value stays.
					if (versionResult.result == 1) {
						VersionModel versionModel = versionResult.version;
						PackageInfo packageInfo = Tools
								.getPackageInfo(Welcome.this);
						int versionCode = packageInfo.versionCode;
						// For example, installed code 5 and server code 6 store the new version's
						// details and set the flag true. Equal or higher installed codes set it
						// false.
						if (versionCode < versionModel.getVersionCode()) {
							ShareValueUtils.putVersionCode(Welcome.this,
									versionModel.getVersionCode());
							ShareValueUtils.putVersionName(Welcome.this,
									versionModel.getVersionName());
							ShareValueUtils.putVersionUrl(Welcome.this,
									versionModel.getUrl());
							ShareValueUtils.putNewVersion(Welcome.this, true);
							ShareValueUtils.putVersionUpdateContent(
									Welcome.this, versionModel.getDescription());
						} else {
							ShareValueUtils.putNewVersion(Welcome.this, false);
						}
					}
				} else {
					ShareValueUtils.putNewVersion(Welcome.this, false);
				}
				// Login runs after every version outcome, a null reply included.
				doLogin();
			}
		});
	}

	private void startToLogin() {
		startActivity(new Intent(this, Login.class));
		finish();
	}

	private void doLogin() {
		String name = ShareValueUtils.getUserName(this);
		String pwd = ShareValueUtils.getPassword(this);
		// With no saved credentials the app goes straight to the Login screen.
		if (TextUtil.isEmptyString(name) || TextUtil.isEmptyString(pwd)) {
			startToLogin();
		} else {
			if (!Tools.isNetworkConnected(getApplicationContext())) {
				// The toast is posted one second later with the application context, so it can
				// still appear after this activity has finished.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Trance.showLongToast(getApplicationContext(),
								R.string.error_no_wifi);
					}
				}, 1000);
				// The offline fallback is the User cached by an earlier login. If there is none,
				// the Login screen opens.
				user = ShareValueUtils.getUser(getApplicationContext());
				if (user == null) {
					startToLogin();
				} else {
					MyApplication.getInstance().setUser(user);
					startToClass();

				}
			} else {
				final AuthFunction authFunction = new AuthFunction(this);
				// Both flags are turned off for this automatic login, unlike the request made by
				// the Login screen.
				authFunction.setShowDialog(false);
				authFunction.setShowMessage(false);
				authFunction.login(name, pwd, new RequestResultCallBack() {
					@Override
					public void onResult(Object object) {
						if (object != null) {
							try {
								JSONObject jsonObject = new JSONObject(object
										.toString());
								int status;
								// The status key rule is the same as on the Login screen: "result"
								// first, then "status".
								if (jsonObject.has("result")) {
									status = jsonObject.getInt("result");
								} else {
									status = jsonObject.getInt("status");
								}
								String msg = jsonObject.getString("msg");
								if (status == 0) {
									user = JasonParsons.parseToObject(msg,
											User.class);
									if (user != null) {
										user.avatar = "http://images.school-portal.example/Avatars/"
												+ user.UserFace;
										// This runs before the user is cached and needs user.Id to
										// be set.
										recordAppInstall(authFunction);
										ShareValueUtils.putUserHead(
												getApplicationContext(),
												user.avatar);
										ShareValueUtils.putUser(
												getApplicationContext(), user);
										MyApplication.getInstance().setUser(
												user);
										startToClass();
									} else {
										startToLogin();
									}
								} else {
									// A non-zero status, a parse error or a null reply all open
									// Login without any message.
									startToLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								startToLogin();
							} catch (Exception e) {
								e.printStackTrace();
								startToLogin();
							}
						} else {
							startToLogin();
						}
					}
				});
			}
		}
	}

	private void recordAppInstall(AuthFunction authFunction) {
		// The install is reported once per installed version code. For example, stored 5 and
		// installed 6 store 6 and report; the next start with 6 skips the report.
		long oldVercode = ShareValueUtils.getOldVersionCode(this);
		int nowVercode = Tools.getPackageInfo(this).versionCode;
		if (oldVercode != nowVercode) {
			ShareValueUtils.putOldVersionCode(this, nowVercode);
			authFunction.recordAppInstall(String.valueOf(user.Id));
		}
	}

	private void startToClass() {
		// The offline evaluation service starts before navigation, even for roles that open no
		// screen.
		Intent intent = new Intent(this, OffLineEvaluateService.class);
		startService(intent);

		// The role mapping matches the Login screen: 2 opens parent statistics, 3 to 6 open the
		// class screen, and any other role only finishes.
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

	private void RRTLogin() {
		final AuthFunction authFunction = new AuthFunction(this);
		authFunction.setShowDialog(false);
		authFunction.setShowMessage(false);
		authFunction.RRTLogin(token, new RequestResultCallBack() {
			@Override
			public void onResult(Object object) {
				if (object != null) {
					try {
						JSONObject jsonObject = new JSONObject(object
								.toString());
						// The status key is read in order: "result", then "st", then "status".
						int status;
						if (jsonObject.has("result")) {
							status = jsonObject.getInt("result");
						} else if (jsonObject.has("st")) {
							status = jsonObject.getInt("st");
						} else {
							status = jsonObject.getInt("status");
						}
						// "data" is taken before "msg". msg stays empty when neither key exists.
						String msg = "";
						if (jsonObject.has("data")) {
							msg = jsonObject.getString("data");
						} else if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						if (status == 0) {
							user = JasonParsons.parseToObject(msg, User.class);
							if (user != null) {
								// Unlike the password login, this path does not cache the user in
								// preferences and does not record the install.
								user.avatar = "http://images.school-portal.example/Avatars/"
										+ user.UserFace;
								MyApplication.getInstance().setUser(user);
								startToClass();
							} else {
								startToLogin();
							}
						} else {
							startToLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						startToLogin();
					} catch (Exception e) {
						e.printStackTrace();
						startToLogin();
					}
				} else {
					// A null reply shows a toast and closes without opening Login, unlike the
					// other failures.
					Trance.showShortToast(Welcome.this, "第三方登录失败!");
					finish();
				}
			}
		});
	}
}
