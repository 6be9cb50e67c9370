/*
 * Mutable family bean. The no-argument constructor leaves familyid at 0 and familyname null, for
 * filling through setters.
 */
package com.syvovio.ipp.chuser.family;

/**
 * 家庭：编号与名称。
 */
public class FamilyInfo {
	private int familyid;
	private String familyname;

	public FamilyInfo() {
	}

	public FamilyInfo(int id, String familyName) {
		this.familyid = id;
		this.familyname = familyName;
	}

	public int getFamilyid() {
		return familyid;
	}

	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}

	public String getFamilyname() {
		return familyname;
	}

	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}
}
