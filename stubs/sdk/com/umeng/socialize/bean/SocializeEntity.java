package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's social SDK, which no registry here serves: the service (named by its
 * descriptor) that a sign-out answer comes from.
 */
public class SocializeEntity {
	final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
