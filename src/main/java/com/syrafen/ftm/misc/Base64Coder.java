package com.syrafen.ftm.misc;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Base64 for the REST messages' encoded fields, handed on to android.util.Base64.
 */
public class Base64Coder
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Encodes in lines of 76 characters. */
	public static String encodeLines(byte[] data)
	{
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/** Decodes text that may be broken into lines. */
	public static ByteBuffer decodeLines(String text)
	{
		return ByteBuffer.wrap(Base64.decode(text, Base64.DEFAULT));
	}

	public static String encodeString(String text)
	{
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decodeString(String text)
	{
		return new String(Base64.decode(text, Base64.DEFAULT), UTF8);
	}
}
