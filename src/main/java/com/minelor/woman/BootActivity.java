/*
 * Acts as the launch step before the game. It loads localized boot texts and asks for the runtime
 * permissions the device needs; only then does it record any Firebase push message that launched
 * the app, start B1GameActivity and finish itself. Storage read permission is requested only when
 * the OBB file exists but cannot be opened, and notification permission only on Android 13 and
 * later. A denied storage permission leads to a localized popup whose buttons all end the process,
 * while every other outcome continues to the game. Push messages are appended, each with a
 * timestamp, to a JSON array file in the app's external files directory.
 */
package com.minelor.woman;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.minelor.GamePlatformExt.FirebaseMessage;
import com.minelor.GamePlatformExt.RuntimePermissionChecker;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.enginenew.utils.system.DebugUtil;
import com.minelor.enginenew.utils.system.PermissionSettingPage;
import com.minelor.enginenew.utils.system.UIUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BootActivity extends Activity {
	private static final String TAG = "testPermission";
	/**
	 * Filled by Init from the installed package info; it stays 0 if the lookup fails, and that
	 * changes the OBB file name.
	 */
	private int versionCode = 0;
	private String packName = "";
	/**
	 * Holds the localized strings for the boot popups. It stays null if bootLang.json cannot be
	 * parsed, and then no popup is shown.
	 */
	private JSONObject langDic = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init must run first because the OBB path needs versionCode and packName, and the
		// permission popups need langDic.
		Init();
		// The continuation runs either at once or from the permission callbacks, so the game
		// starts only after the checks have settled.
		CheckRuntimePermissions(()->{
			handleFirebaseMessage(getIntent());
			StartUnityActivity();
		});
	}

	private void CheckRuntimePermissions(final Runnable continuationOnSuccess) {
		int currentAPIVersion = Build.VERSION.SDK_INT;
		ArrayList<String> untestedPermissions = new ArrayList<String>();

		// Example: an OBB file that is present and readable adds nothing; one that is present but
		// unreadable adds READ_EXTERNAL_STORAGE; an absent one adds nothing.
		if (IsExistObbFile()) {
			if (CanReadObbFile()) {
				Log.d(TAG, "can read obb file");
			} else {
				Log.e(TAG, "cannot read obb file");
				untestedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		} else {
			Log.e(TAG, "cannot find obb file");
		}

		if (currentAPIVersion >= Build.VERSION_CODES.TIRAMISU){
			untestedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
		}

		// With nothing to request, the continuation runs synchronously inside onCreate.
		if(untestedPermissions.size() == 0){
			Log.d(TAG, "No need to request extra runtime permission");
			continuationOnSuccess.run();
			return;
		}

		final RuntimePermissionChecker rpc = new RuntimePermissionChecker(untestedPermissions, this);
		rpc.check(new RuntimePermissionChecker.IPermissionCheckResult() {
			@Override
			public void OnPermissionOK() {
				Log.d(TAG, "All permissions are granted: " + untestedPermissions);
				continuationOnSuccess.run();
			}

			@Override
			public void OnPermissionMissing(String[] missingPermissions) {
				Log.e(TAG, "Missing permissions: " + Arrays.toString(missingPermissions));
				// When storage is among the missing permissions, the explanation popup comes first
				// and the system request is made from its button.
				if (Arrays.asList(missingPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE))
					ShowGrantedPermissionTip(rpc::request);
				else
					rpc.request();
			}

			@Override
			public void OnRequestCompleted(String[] deniedPermissions) {
				if (deniedPermissions != null)
					Log.e(TAG, "Denied permissions: " + Arrays.toString(deniedPermissions));

				// A null denial list counts as success. Only a denied storage permission stops the
				// launch; a denied notification permission still starts the game.
				if (deniedPermissions != null && Arrays.asList(deniedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE))
					ShowDenyPermissionTip();
				else
					continuationOnSuccess.run();
			}
		});
	}

	private void StartUnityActivity() {
		Intent unityIntent = new Intent(BootActivity.this, B1GameActivity.class);
		BootActivity.this.startActivity(unityIntent);
		// Finishing removes the boot screen, so back navigation from the game does not return
		// here.
		BootActivity.this.finish();
	}

	private void KillApp() {
		finish();
		// Killing the process after finish ends it at once instead of leaving it running in the
		// background.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	private void Init() {
		PackageManager pm = this.getPackageManager();
		packName = this.getPackageName();
		try {
			PackageInfo pi = pm.getPackageInfo(packName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DebugUtil.LogException(TAG, e);
		}

		String langStr = DataUtils.LoadAssetsStr(this, "bootLang.json");

		String lang = DeviceToGameLocale(DataUtils.getDeviceLanguage());
		Log.d(TAG, "////////////////// getDeviceLanguage: " + lang);

		try {
			JSONObject bootLangDic = new JSONObject(langStr);
			// Falls back to the "en" block when the device locale has no entry of its own; a
			// missing "en" throws, which is caught and leaves langDic null.
			if (bootLangDic.has(lang)) {
				langDic = bootLangDic.getJSONObject(lang);
			}
			else {
				langDic = bootLangDic.getJSONObject("en");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String GetObbFilePath() {
		String path = "";
		try {
			// If the canonical path cannot be resolved, path stays empty and the result begins
			// with "/Android/obb".
			path = Environment.getExternalStorageDirectory().getCanonicalPath();
		}catch (Exception e) {}
		// Example: versionCode 12 and package a.b give main.12.a.b.obb under /Android/obb/a.b/.
		String fileName = "main." + versionCode + "." + packName + ".obb";
		return path + "/Android/obb/" + packName + "/" + fileName;
	}

	private boolean IsExistObbFile() {
		File fi = new File(GetObbFilePath());
		return fi.exists();
	}


	public boolean CanReadObbFile() {
		boolean error = false;
		if (IsExistObbFile()) {
			try {
				File fi = new File(GetObbFilePath());
				// Opening the reader is the whole test: FileReader throws when the file cannot be
				// opened, and nothing is ever read.
				BufferedReader reader = new BufferedReader(new FileReader(fi));
				reader.close();
			} catch (Exception ex) {
				error = true;
			}
		} else error = true;

		return !error;
	}

	private String DeviceToGameLocale(String curLanguage)
	{
		String locale = "en";
		// Checked first and with contains, so any tag containing "en" anywhere maps to "en". The
		// rest match by prefix: "zh_TW" gives "zh", "pt_BR" gives "po", and an unlisted "vi" falls
		// through to "en".
		if (curLanguage.contains("en")){
			locale =  "en";
		}
		else if (curLanguage.startsWith("zh_Hans") || curLanguage.startsWith("zh_CN"))
		{
			locale =  "cn";
		}
		else if (curLanguage.startsWith("zh_Hant") || curLanguage.startsWith("zh_HK") || curLanguage.startsWith("zh_TW"))
		{
			locale =  "zh";
		}
		else if (curLanguage.startsWith("ja"))
		{
			locale =  "jp";
		}
		else if (curLanguage.startsWith("de"))
		{
			locale =  "de";
		}
		else if (curLanguage.startsWith("fr"))
		{
			locale =  "fr";
		}
		else if (curLanguage.startsWith("ko"))
		{
			locale =  "kr";
		}
		else if (curLanguage.startsWith("it"))
		{
			locale =  "it";
		}
		else if (curLanguage.startsWith("pt"))
		{
			locale =  "po";
		}
		else if (curLanguage.startsWith("es"))
		{
			locale =  "sp";
		}
		else if (curLanguage.startsWith("ru"))
		{
			locale =  "ru";
		}
		else if (curLanguage.startsWith("nl"))
		{
			locale =  "nl";
		}
		else if (curLanguage.startsWith("pl"))
		{
			locale =  "pls";
		}
		else if (curLanguage.startsWith("id"))
		{
			locale =  "id";
		}
		else if (curLanguage.startsWith("th"))
		{
			locale =  "thai";
		}
		else if (curLanguage.startsWith("tr"))
		{
			locale =  "tr";
		}
		else if (curLanguage.startsWith("ar"))
		{
			locale =  "ar";
		}
		else if (curLanguage.startsWith("fa"))
		{
			locale =  "fa";
		}
		else if (curLanguage.startsWith("ro"))
		{
			locale =  "ro";
		}
		return locale;
	}

	// 首次申请权限时，提示玩家需要权限
	void ShowGrantedPermissionTip(final Runnable permissionRequester) {
		// The single close button triggers the system permission request. A missing key makes
		// getString throw, which is caught, and then the request is never made.
		try {
			if (langDic != null)
				UIUtil.ShowPopup(this, "", langDic.getString("permission_read_obb"), langDic.getString("ui_close"),
						"",
						new UIUtil.PopupCallBack() {
							@Override
							public void onClick(int which) {
								permissionRequester.run();
							}
						}
				);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 用户拒绝权限时，提示进入帮助
	void ShowDenyPermissionTip() {
		try {
			if (langDic != null)
				UIUtil.ShowPopup(this, "",langDic.getString("no_permission_exit"),
						langDic.getString("ui_close"),
						langDic.getString("more_setting"),
						new UIUtil.PopupCallBack() {
							@Override
							public void onClick(int which) {
								// Every button ends the process; the negative one first opens the
								// permission settings page.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									KillApp();
								} else if (which == DialogInterface.BUTTON_NEGATIVE) {
									PermissionSettingPage.start(BootActivity.this, false);
									KillApp();
								}
								else {
									KillApp();
								}
							}
						}
				);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void handleFirebaseMessage(Intent intent) {
		if (!FirebaseMessage.isFirebaseMessage(intent)) {
			// return if the app is not launched with firebase message
			return;
		}
		try {
			// The converted message gets a trigger_time in epoch milliseconds before it is stored.
			JSONObject firebaseMessage = FirebaseMessage.convertFirebaseMessage(intent.getExtras());
			// add timestamp of the event
			firebaseMessage.put("trigger_time", System.currentTimeMillis());

			// append one when already exist messages
			JSONArray messageArray = null;
			File storageFile = new File(getExternalFilesDir(null), "push_notification");
			// An existing file is read and extended, so repeated launches from pushes add up
			// entries; if loading yields null, a new array is started.
			if (storageFile.exists()) {
				messageArray = FirebaseMessage.loadFirebaseMessages(storageFile);
			}
			if (messageArray == null) {
				messageArray = new JSONArray();
			}
			messageArray.put(firebaseMessage);

			// The whole array is rewritten, replacing the previous contents of the file.
			FileWriter fileWriter = new FileWriter(storageFile);
			fileWriter.write(messageArray.toString());
			fileWriter.close();
		} catch (JSONException | IOException e) {
			// errors are only logged
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
}
