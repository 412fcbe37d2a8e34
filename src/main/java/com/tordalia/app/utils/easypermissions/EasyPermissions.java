/*
 * Checks, asks for and routes runtime permissions for a host that is an Activity or a support
 * Fragment. requestPermissions first asks the system whether any of the permissions needs a
 * rationale. If one does, it shows the rationale dialog and asks only after OK; otherwise it asks
 * at once. The host must forward its onRequestPermissionsResult to the static method of that name.
 * That method splits the answer into granted and denied lists, hands them to each receiver that
 * implements PermissionCallbacks, and runs the receiver's AfterPermissionGranted methods for that
 * request code when nothing was denied.
 */
package com.tordalia.app.utils.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for activities and support fragments: check, ask (with the rationale shown
 * first where the system says so), and hand the answer to the host's callbacks and to its
 * {@link AfterPermissionGranted} method.
 */
public class EasyPermissions {

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	/**
	 * Empty perms give true, since no check can fail.
	 */
	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	public static void requestPermissions(final Object host, String rationale, final int requestCode, final String... perms) {
		// One permission that needs a rationale is enough to show the dialog for the whole
		// request.
		boolean showRationale = false;
		for (String perm : perms)
			showRationale |= shouldShowRationale(host, perm);
		if (!showRationale) {
			request(host, requestCode, perms);
			return;
		}
		new AlertDialog.Builder(getActivity(host)).setMessage(rationale).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request(host, requestCode, perms);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel reports every requested permission as denied without asking the
						// system, and only to a host that implements the callbacks.
						if (host instanceof PermissionCallbacks) {
							List<String> denied = new ArrayList<String>();
							for (String perm : perms)
								denied.add(perm);
							((PermissionCallbacks) host).onPermissionsDenied(requestCode, denied);
						}
					}
				}).show();
	}

	private static void request(Object host, int requestCode, String[] perms) {
		if (host instanceof Fragment)
			((Fragment) host).requestPermissions(perms, requestCode);
		else
			ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			// A permission with no matching grant result, because grantResults is shorter than
			// permissions, counts as denied. For example permissions {CAMERA, RECORD_AUDIO} with
			// results {GRANTED} give granted [CAMERA] and denied [RECORD_AUDIO].
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED)
				granted.add(permissions[i]);
			else
				denied.add(permissions[i]);
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty())
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				if (!denied.isEmpty())
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
			}
			// Annotated methods run only when the whole request was granted. They also run for
			// receivers that don't implement the callbacks.
			if (!granted.isEmpty() && denied.isEmpty())
				runAnnotatedMethods(receiver, requestCode);
		}
	}

	/** True when one of the denied permissions was refused with "don't ask again". */
	public static boolean somePermissionPermanentlyDenied(Object host, List<String> deniedPerms) {
		// Meant for the denied list from onPermissionsDenied. After a refusal, the system reports
		// no rationale to show only when asking again is blocked. An empty list gives false.
		for (String perm : deniedPerms) {
			if (!shouldShowRationale(host, perm))
				return true;
		}
		return false;
	}

	private static boolean shouldShowRationale(Object host, String perm) {
		if (host instanceof Fragment)
			return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
		return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
	}

	static Activity getActivity(Object host) {
		return host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
	}

	private static void runAnnotatedMethods(Object receiver, int requestCode) {
		// Walks up the class chain and stops before Object, so annotated methods declared in a
		// base class are found too. setAccessible lets private ones run.
		for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
				// Methods with parameters, or with another request code, are skipped.
				if (ann == null || ann.value() != requestCode || method.getParameterTypes().length != 0)
					continue;
				try {
					method.setAccessible(true);
					method.invoke(receiver);
				} catch (Exception e) {
					// A method that fails surfaces as an unchecked exception instead of being
					// swallowed.
					throw new RuntimeException("Cannot run " + method.getName(), e);
				}
			}
		}
	}
}
