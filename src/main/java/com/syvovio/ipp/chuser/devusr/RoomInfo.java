/*
 * Mutable bean for a room, which points to its family through familyid. crtime is kept as an
 * unparsed string.
 */
package com.syvovio.ipp.chuser.devusr;

/**
 * 家庭中的房间。
 */
public class RoomInfo {
	/**
	 * roomid and familyid are 0 when the source leaves them out.
	 */
	private int roomid;
	private int familyid;
	private String name;
	private String crtime;

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public int getFamilyid() {
		return familyid;
	}

	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}
}
