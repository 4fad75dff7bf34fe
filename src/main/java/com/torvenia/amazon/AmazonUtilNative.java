package com.torvenia.amazon;

import com.torvenia.emr.Kontagent.UIDUtil;

public class AmazonUtilNative {
	/**
	 * The MD5 of the id as 32 lowercase hex characters.
	 */
	public static String hashUserId(String userId) {
		return UIDUtil.GetMD5(userId);
	}
}
