package com.umeng.socialize.exception;

/**
 * Stand-in for Umeng's social SDK, which no registry here serves: a sign-in failure as the
 * UMAuthListener receives it.
 */
public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
