/*
 * Returns a new random (version 4) UUID as its 36-character hyphenated string.
 */
package com.renbevex.bubbles;

import java.util.UUID;

public class UUIDGenerator
{
	public static String generateUUID()
	{
		return UUID.randomUUID().toString();
	}
}
