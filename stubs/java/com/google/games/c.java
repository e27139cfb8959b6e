package com.google.games;

/**
 * Stand-in for the games sign-in helper's listener (its obfuscated name); not the real library.
 * e() reports a signed-in player, w_() a sign-in that did not happen.
 */
public interface c {

	void e();

	void w_();
}
