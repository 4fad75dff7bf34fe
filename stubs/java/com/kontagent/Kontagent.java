/*
 * Stand-in for the Kontagent (Upsight) analytics SDK's Kontagent (not served here): the static
 * members KontagentHelper calls. It keeps the sender id and each call it is given, as
 * "name(a, b)", for tests to read, and sends nothing.
 */
package com.kontagent;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Kontagent {
	private static final List<String> calls = new ArrayList<String>();
	private static String senderId;

	/** Tests only: the calls kept so far. */
	public static List<String> getCalls() {
		return calls;
	}

	public static void startSession(String apiKey, Activity activity, String mode, String senderId,
			boolean flag, String extra, String fbKey) {
		Kontagent.senderId = senderId;
		calls.add("startSession(" + apiKey + ", " + mode + ", " + senderId + ", " + flag + ", " + extra + ", " + fbKey + ")");
	}

	public static void stopSession() {
		calls.add("stopSession()");
	}

	public static void setSenderId(String senderId) {
		Kontagent.senderId = senderId;
		calls.add("setSenderId(" + senderId + ")");
	}

	public static String getSenderId() {
		return senderId;
	}

	public static void enableDebug() {
		calls.add("enableDebug()");
	}

	public static void disableDebug() {
		calls.add("disableDebug()");
	}

	public static void applicationAdded() {
		calls.add("applicationAdded()");
	}

	public static void sendDeviceInformation(Map<String, String> params) {
		calls.add("sendDeviceInformation(" + params + ")");
	}

	public static void customEvent(String name, Map<String, String> params) {
		calls.add("customEvent(" + name + ", " + params + ")");
	}

	public static void revenueTracking(int value, Map<String, String> params) {
		calls.add("revenueTracking(" + value + ", " + params + ")");
	}

	public static void undirectedCommunicationClick(boolean flag, String type, Map<String, String> params) {
		calls.add("undirectedCommunicationClick(" + flag + ", " + type + ", " + params + ")");
	}
}
