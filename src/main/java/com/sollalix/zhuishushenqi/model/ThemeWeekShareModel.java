/*
 * Mutable holder for a share result made of a success flag, a string code and an integer field
 * named mounts, with a getter and setter for each field.
 */
package com.sollalix.zhuishushenqi.model;

public class ThemeWeekShareModel {
	private String code;
	private boolean ok;
	private int mounts;

	public String getCode() {
		return this.code;
	}

	public int getMounts() {
		return this.mounts;
	}

	public boolean isOk() {
		return this.ok;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMounts(int mounts) {
		this.mounts = mounts;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}
}
