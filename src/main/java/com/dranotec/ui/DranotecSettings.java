/*
 * Settings screen built from settings_preferences that handles clicks for account binding, app
 * recommendations, update checks and the version row. Clicks on the Weibo and Taobao bind check
 * boxes go to the inner Binder. Checking a box starts an authenticator whose listener then posts
 * the bind, while unchecking asks for confirmation and calls the account's unbind. Binder
 * remembers the clicked box so that each outcome handler can set its final state, and activity
 * results go to the current authenticator.
 */
package com.dranotec.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dranotec.R;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.models.User.User;
import com.dranotec.ui.authentication.Authenticator;
import com.dranotec.ui.authentication.TaobaoAuthenticator;
import com.dranotec.ui.authentication.WeiboAuthenticator;
import com.dranotec.ui.base.BasePreferenceActivity;
import com.dranotec.ui.main.AppRecommentActivity;
import com.dranotec.utils.GKToast;
import com.dranotec.utils.LOG;
import com.dranotec.utils.PreferManager;
import com.dranotec.utils.Utility;
import com.umeng.update.UmengUpdateAgent;

import java.util.Set;

public class DranotecSettings extends BasePreferenceActivity implements
		Preference.OnPreferenceClickListener {

	/**
	 * Keys matched against the clicked preference's key to route the two bind boxes to Binder.
	 */
	public static final String PREF_ACCOUNT_SETTINGS_BANDING_WEIBO = "pref_account_settings_banding_weibo";
	public static final String PREF_ACCOUNT_SETTINGS_BANDING_TAOBAO = "pref_account_settings_banding_taobao";

	/**
	 * One Binder per activity instance; the authenticator and the clicked box it holds last only
	 * as long as this screen.
	 */
	private Binder binder = new Binder();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Must run before any findPreference call, which finds nothing until the preferences are
		// inflated.
		addPreferencesFromResource(R.xml.settings_preferences);

		Preference pref = findPreference("pref_other_settings_recommend_app");
		if (pref != null) {
			pref.setOnPreferenceClickListener(this);
		}
		
		pref = findPreference("pref_other_settings_check_update");
		pref.setOnPreferenceClickListener(this);

		pref = findPreference("pref_other_settings_version");
		// If the version lookup throws, the error is logged and the row keeps its resource title
		// and gets no click listener, because both calls come after the lookup.
		try {
			String version = Utility.Information.getVersionName(this);
			pref.setTitle(String.format(getResources().getString(
					R.string.pref_other_settings_version), version));
			pref.setOnPreferenceClickListener(this);
		} catch (Exception e) {
			LOG.e("dranotec.ui", e);
		}

		PreferenceManager manager = getPreferenceManager();
		// Every key already saved in the default shared preferences gets this activity as its
		// click listener, so stored check boxes such as the bind flags reach onPreferenceClick;
		// keys not yet saved are not covered by this loop.
		Set<String> keys = manager.getSharedPreferences().getAll().keySet();
		for (String key : keys) {
			pref = findPreference(key);
			if (pref != null) {
				pref.setOnPreferenceClickListener(this);
			}
		}

		// When signed out, both bind flags are written as false to "com.dranotec_preferences".
		boolean isSignIn = Account.Instance().isSignedIn();
		if (!isSignIn) {
			PreferManager pm = PreferManager.instance();
			pm.setBooleanToPrefs(this, "com.dranotec_preferences", PREF_ACCOUNT_SETTINGS_BANDING_WEIBO, false);
			pm.setBooleanToPrefs(this, "com.dranotec_preferences", PREF_ACCOUNT_SETTINGS_BANDING_TAOBAO, false);
		}

	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mAuthenticator is assigned only in bind(). The result is forwarded to it so the Weibo or
		// Taobao auth flow can finish; a screen recreated since then has none and drops it.
		if (binder.mAuthenticator != null) {
			binder.mAuthenticator.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		LOG.i("dranotec.ui", String.format("%s Preference click", key));

		if (PREF_ACCOUNT_SETTINGS_BANDING_WEIBO.equals(key)) {
			// By the time this listener runs, the check box has already toggled, so isChecked
			// inside changeBindStatus is the newly requested state.
			CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
			binder.changeBindStatus(pref);
		} else if (PREF_ACCOUNT_SETTINGS_BANDING_TAOBAO.equals(key)) {
			CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
			binder.changeBindStatus(pref);
		} else if ("pref_other_settings_recommend_app".equals(key)) {
			LOG.i("dranotec.ui", String.format("Open Recomment "));
			Intent intent = new Intent(this, AppRecommentActivity.class);
			startActivity(intent);
		} else if("pref_other_settings_check_update".equals(key)){
			UmengUpdateAgent.forceUpdate(this);
		}
		// Returning false lets the framework continue its default click handling, such as starting
		// an intent attached to the preference.
		return false;
	}

	/**
	 * Tracks one bind or unbind at a time: the authenticator from the latest bind and the box
	 * being changed, which setChecked forgets once an outcome is applied.
	 */
	private class Binder {
		public Authenticator mAuthenticator;
		private CheckBoxPreference mCheckBoxPreference;

		AccountResponseHandler mUnbindHandler = new AccountResponseHandler() {

			Context context = DranotecSettings.this;

			@Override
			public void onSuccess(int code, User user) {
				// Code 200 (what APIExcutor reports) means the unbind succeeded. Any other code
				// re-checks the box, because the binding remains.
				if (code == 200) {
					String message = "取消绑定成功";
					GKToast.makeText(context, message, Toast.LENGTH_SHORT).show();
					setChecked(false);
				} else {
					String message = "未知错误";
					LOG.i("dranotec.ui", String.format("code:%s message:%s", code, message));
					GKToast.makeText(context, message, Toast.LENGTH_SHORT).show();
					setChecked(true);
				}
			}

			@Override
			public boolean onFailure(int code, Throwable error) {
				// A failed unbind leaves the account bound, so the box goes back to checked; a
				// null or empty error message is replaced by a generic text.
				super.onFailure(code, error);

				String message = error.getMessage();
				if (message == null || "".equals(message)) {
					message = "未知错误";
				}
				LOG.i("dranotec.ui", String.format("code:%s message:%s", code, message));
				GKToast.makeText(context, message, Toast.LENGTH_SHORT).show();
				setChecked(true);
				return true;
			}

		};

		/**
		 * Receives the result of the third-party login started in bind(). On success it posts the
		 * bind to the server; on error or cancel it unchecks the box, since nothing was bound.
		 */
		private Authenticator.AuthListener mAuthListener = new Authenticator.AuthListener() {

			Context context = DranotecSettings.this;

			@Override
			public void onSuccess(Bundle data) {
				LOG.i("dranotec.ui", String.format("Auth onSuccess"));
				User user = Account.Instance().getMe();
				String name = user.getNickname();
				// mAuthenticator is the one that just authenticated, because bind() sets this
				// listener on it; the server's answer arrives in mAccountResponseHandler with the
				// signed-in user's nickname sent along.
				mAuthenticator.postBind(name, mAccountResponseHandler);
			}

			@Override
			public void onException(int code, Exception e) {
				LOG.i("dranotec.ui", String.format("Auth onException"));
				String message = e.getMessage();
				if (message == null || "".equals(message)) {
					message = "未知错误";
				}
				GKToast.makeText(context, message, Toast.LENGTH_SHORT).show();
				setChecked(false);
			}

			@Override
			public void onCancel() {
				LOG.i("dranotec.ui", String.format("Auth onCancel"));
				String message = "取消绑定操作";
				GKToast.makeText(context, message, Toast.LENGTH_SHORT).show();
				setChecked(false);
			}
		};

		/**
		 * Outcome of the server bind posted after a successful auth: checked on success, unchecked
		 * on failure. Unlike the unbind handler, a null throwable is handled here before its
		 * message is read.
		 */
		private AccountResponseHandler mAccountResponseHandler = new AccountResponseHandler() {

			Context context = DranotecSettings.this;

			@Override
			public void onSuccess(int code, User user) {
				LOG.i("dranotec.ui", String.format("AccountResponse onSuccess"));
				GKToast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
				setChecked(true);
			}

			@Override
			public boolean onFailure(int code, Throwable arg) {
				super.onFailure(code, arg);
				LOG.i("dranotec.ui", String.format("AccountResponse onFailure"));
				String message = arg == null ? null : arg.getMessage();
				if (message == null || "".equals(message)) {
					message = "未知异常";
				}
				GKToast.makeText(context, message, Toast.LENGTH_SHORT).show();
				setChecked(false);
				return true;
			}
		};

		/**
		 * Expects the box already toggled to the requested state: unchecked means unbind after
		 * confirmation, checked means bind. The return value is true only when the sign-in check
		 * fails before the dialog.
		 */
		public boolean changeBindStatus(CheckBoxPreference pref) {
			boolean now = pref.isChecked();
			String key = pref.getKey();
			// Must be stored before checkSigned, bind or the dialog runs, because resetChecked,
			// setChecked and the cancel branch all act on this field.
			mCheckBoxPreference = pref;

			if (!now) {
				if (PREF_ACCOUNT_SETTINGS_BANDING_WEIBO.equals(key)) {
					if (!checkSigned()) {
						return true;
					} else {
						Utility.Dialog.confirmAction(
								DranotecSettings.this,
								"提示",
								"确认取消新浪微博帐号绑定？",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON_NEGATIVE:
											// The negative button undoes the click's toggle; any
											// other button value leaves the box unchecked without
											// sending an unbind.
											mCheckBoxPreference.setChecked(!mCheckBoxPreference.isChecked());
											break;
										case DialogInterface.BUTTON_POSITIVE:
											Account account = Account.Instance();
											account.unbindWeibo(mUnbindHandler);
											break;
										default:
											break;
										}
									}
								});
					}
				} else if (PREF_ACCOUNT_SETTINGS_BANDING_TAOBAO.equals(key)) {
					if (!checkSigned()) {
						return true;
					} else {
						Utility.Dialog.confirmAction(
								DranotecSettings.this,
								"提示",
								"确认取消淘宝帐号绑定？",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON_NEGATIVE:
											mCheckBoxPreference.setChecked(!mCheckBoxPreference.isChecked());
											break;
										case DialogInterface.BUTTON_POSITIVE:
											Account account = Account.Instance();
											account.unbindTaobao(mUnbindHandler);
											break;
										default:
											break;
										}
									}
								});
					}
				}
			} else {
				if (PREF_ACCOUNT_SETTINGS_BANDING_WEIBO.equals(key)) {
					bind(Authenticator.AUTH_TYPE_WEIBO);
				} else if (PREF_ACCOUNT_SETTINGS_BANDING_TAOBAO.equals(key)) {
					bind(Authenticator.AUTH_TYPE_TAOBAO);
				}
			}
			return false;
		}

		/**
		 * On a signed-out account it shows a toast and undoes the click's toggle through
		 * resetChecked before returning false.
		 */
		private boolean checkSigned() {
			boolean isSignedIn = Account.Instance().isSignedIn();
			if (!isSignedIn) {
				GKToast.makeText(DranotecSettings.this, "未登录，无法操作", Toast.LENGTH_SHORT).show();
				resetChecked();
				return false;
			} else {
				return true;
			}

		}

		// type 0 binds Taobao, type 1 binds Weibo
		private void bind(int type) {
			// Checked again here, so a signed-out user's toggle is undone before any authenticator
			// is created.
			if (!checkSigned())
				return;
			// Each bind creates a fresh authenticator that replaces the previous one, so
			// onActivityResult forwards only to the latest.
			switch (type) {
			case Authenticator.AUTH_TYPE_TAOBAO:
				mAuthenticator = new TaobaoAuthenticator();
				break;
			case Authenticator.AUTH_TYPE_WEIBO:
				mAuthenticator = new WeiboAuthenticator();
				break;
			}
			mAuthenticator.postAuthentication(DranotecSettings.this);
			mAuthenticator.setAuthListener(mAuthListener);
		}

		private void resetChecked() {
			// Flips rather than sets, which reverses whatever the click did; unlike setChecked, it
			// keeps the box remembered.
			boolean checked = mCheckBoxPreference.isChecked();
			mCheckBoxPreference.setChecked(!checked);
		}

		private void setChecked(Boolean status) {
			// Applies an outcome once and then forgets the box, so a second callback after that
			// finds null and changes nothing.
			if (mCheckBoxPreference != null) {
				mCheckBoxPreference.setChecked(status);
			}
			mCheckBoxPreference = null;
		}
	}
}
