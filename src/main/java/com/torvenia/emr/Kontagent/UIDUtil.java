/*
 * Static helpers that build random identifiers from UUIDs: a numeric sender id, and hex tracking
 * tags cut from an MD5 digest.
 */
package com.torvenia.emr.Kontagent;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class UIDUtil
{
	public static String GenerateSenderId()
	{
		UUID uuid = UUID.randomUUID();
		byte[] gb = uuid.toString().getBytes();
		ByteBuffer buffer = ByteBuffer.allocate(64);
		buffer.put(gb);
		((Buffer) buffer).flip();//need flip
		long result = buffer.getLong();
		return Long.toString(Math.abs(result));
	}

	public static String GenerateTrackingId()
	{
		String uidStr = UUID.randomUUID().toString();
		return GetMD5(uidStr).substring(0, 16);
	}

	public static String GenerateShortTrackingId()
	{
		// Takes eight characters from a fresh tracking id, not from any id already issued.
		return GenerateTrackingId().substring(0,8);
	}

	public static String GetMD5(String s)
	{
		try
		{
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
