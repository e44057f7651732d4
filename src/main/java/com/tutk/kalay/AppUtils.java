/*
 * Static helpers used across screens: permission checks that also launch the system request,
 * camera and microphone probes that take the hardware briefly and release it, locale and storage
 * queries, a password rule, a UID filter and a /proc command-line reader. The public audio fields
 * are shared mutable settings that isMicrophoneAvailable reads, and it overwrites minBufferSize on
 * each call.
 */
package com.tutk.kalay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class AppUtils {
	/**
	 * Probe settings: 44100 Hz stereo 16-bit PCM from the microphone. Changing any of these
	 * changes the next probe.
	 */
	public static int audioSource = MediaRecorder.AudioSource.MIC;
	public static int sampleRate = 44100;
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Last buffer size computed by isMicrophoneAvailable; 0 before the first probe.
	 */
	public static int minBufferSize = 0;
	public static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"};
	public static String[] cameraPermissions = {"android.permission.CAMERA"};
	public static String[] audioPermissions = {"android.permission.RECORD_AUDIO"};
	public static String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION"};

	private static Toast toast = null;

	/**
	 * Needs a digit, a letter and only ASCII letters and digits. "abc123" passes and "abcdef"
	 * fails for lack of a digit. "abc12é" fails the regex even though é counts as a letter in the
	 * loop. Empty input fails because neither flag is set.
	 */
	public static boolean isAlphanumericPassword(String password)
	{
		boolean hasDigit = false;
		boolean hasLetter = false;
		for (int i = 0; i < password.length(); i++)
		{
			if (Character.isDigit(password.charAt(i)))
				hasDigit = true;
			else if (Character.isLetter(password.charAt(i)))
				hasLetter = true;
		}
		String regex = "^[a-zA-Z0-9]+$";
		boolean isRight = (hasDigit && hasLetter && password.matches(regex));
		if (!isRight)
		{
			return false;
		}
		return true;
	}

	/**
	 * Checks only WRITE_EXTERNAL_STORAGE but requests both storage permissions, with request code
	 * 1. False means a request was launched, and the answer arrives later in the activity's
	 * permission callback.
	 */
	public static boolean checkStoragePermission(Activity activity) {
		if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(activity, storagePermissions, 1);
			return false;
		}
		return true;
	}

	/**
	 * Uses the first entry of the locale list on Android N and later, else the default locale. The
	 * result looks like "zh-TW", or "en-" when no country is set.
	 */
	public static String getSystemLanguage() {
		Locale locale;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = LocaleList.getDefault().get(0);
		} else {
			locale = Locale.getDefault();
		}
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	public static boolean isExternalStorageMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	/**
	 * Each reflection step has its own catch, so a failure in the first does not skip the second.
	 * The second step sets the current ActivityThread's mHiddenApiWarningShown field to true.
	 * Errors are only printed.
	 */
	public static void disableHiddenApiWarning() {

		try {
			Class packageClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor packageConstructor = packageClass.getDeclaredConstructor(String.class);
			packageConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setUidFilter(EditText editText) {
		// UID entry drops spaces and is capped at 12 characters.
		InputFilter[] inputFilters = {new NoSpaceInputFilter(), new InputFilter.LengthFilter(12)};
		editText.setFilters(inputFilters);
	}

	/**
	 * 检测相机是否可用
	 */
	public static boolean isCameraAvailable() {
		Camera camera = null;
		boolean result = true;
		try {
			// Any failure makes the result false, such as the camera being busy, or Camera.open
			// returning null without a back camera so that getParameters throws.
			camera = Camera.open();
			Camera.Parameters mParameters = camera.getParameters();
			camera.setParameters(mParameters);
		} catch (Exception e) {
			result = false;
		}
		// The camera is released on both paths; a release error is only printed.
		try {
			if (camera != null)
				camera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 检测录音是否可用
	 */
	public static boolean isMicrophoneAvailable(Context context) {
		AppUtils.minBufferSize = 0;
		// Recomputed from the shared audio fields on each call. A negative value is the error code
		// getMinBufferSize returns for an unsupported combination.
		AppUtils.minBufferSize = AudioRecord.getMinBufferSize(AppUtils.sampleRate, AppUtils.channelConfig, AppUtils.audioFormat);

		AudioRecord audioRecorder = new AudioRecord(
				AppUtils.audioSource,
				AppUtils.sampleRate,
				AppUtils.channelConfig,
				AppUtils.audioFormat,
				AppUtils.minBufferSize
		);

		try {
			audioRecorder.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// startRecording can fail without throwing, for example when another app holds the
		// microphone, so the recording state decides the answer. The recorder is released either
		// way.
		if (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecorder.release();
			return false;
		}
		audioRecorder.stop();
		audioRecorder.release();
		return true;
	}

	/**
	 * Arguments in cmdline are NUL-separated, and trim also strips trailing NULs because it
	 * removes every character up to U+0020. An empty or missing file gives null, and the reader is
	 * closed whenever it was opened.
	 */
	public static String readProcessCmdline(int pid) {
		BufferedReader cmdlineReader = null;
		try {
			cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String cmdline = cmdlineReader.readLine();

			if (!TextUtils.isEmpty(cmdline)) {
				cmdline = cmdline.trim();
			}
			return cmdline;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (cmdlineReader != null) {
				try {
					cmdlineReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	// 检测并申请相机权限
	public static boolean checkCameraPermission(Activity activity) {
		// Requests the camera with request code 2; false means the answer comes later.
		if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(activity, cameraPermissions, 2);
			return false;
		}
		return true;
	}

	/**
	 * A null or empty list gives false. A null entry never matches, since equals is called on the
	 * package name.
	 */
	public static boolean isPackageInList(Context context, String[] packageList) {
		if (packageList != null && packageList.length > 0) {
			for (int i = 0; i < packageList.length; i++) {
				if (context.getPackageName().equals(packageList[i])) {
					return true;
				}
			}
		}
		return false;
	}

}
