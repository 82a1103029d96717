package com.landano.zhinengtoubao.util;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network, phone and headset state of the device.
 */
public class SystemUtils {

	/**
	 * Type of the active network, one of ConnectivityManager.TYPE_*, or -1 when there is none.
	 */
	public static int getConnectedType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info != null && info.isAvailable()) {
			return info.getType();
		}
		return -1;
	}

	/**
	 * Whether a network is connected.
	 */
	public static boolean isConnect(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	/**
	 * The device's first IPv4 address that is not a loopback address, "" when it has none.
	 */
	public static String getPsdnIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The SIM's own phone number, "" when it is unknown or the phone state may not be read.
	 */
	public static String getTelNum(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm != null ? tm.getLine1Number() : null;
			return number != null ? number : "";
		} catch (SecurityException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Whether wired headphones are plugged in.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isWiredHeadsetOn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am != null && am.isWiredHeadsetOn();
	}
}
