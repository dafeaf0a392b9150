/* Stand-in for the Sobot SDK's chat settings (see README). */
package com.sobot.chat.api.model;

public class Information {

	private String appkey;
	private String uid;
	private String uname;
	/**
	 * Nothing reads face, showPhoneTv, artificialIntelligence or initModeType here, while the
	 * Sobot SDK applies them to its chat page.
	 */
	private String face;
	private boolean showPhoneTv;
	private boolean artificialIntelligence;
	private int initModeType;

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setShowPhoneTv(boolean showPhoneTv) {
		this.showPhoneTv = showPhoneTv;
	}

	public void setArtificialIntelligence(boolean artificialIntelligence) {
		this.artificialIntelligence = artificialIntelligence;
	}

	public void setInitModeType(int initModeType) {
		this.initModeType = initModeType;
	}
}
