package com.cysalio.and.zazhimi.util;

public class TypeDefine {

	/** The network that is up: Wi-Fi, mobile, a mobile WAP access point, or none. */
	public enum ActiveNet {
		WIFI, MOBILE, WAP, UNKNOWNET
	}
}
