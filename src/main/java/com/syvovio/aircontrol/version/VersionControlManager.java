/*
 * Hands out one lazily created shared instance; the synchronized getter keeps concurrent first
 * calls from building two.
 */
package com.syvovio.aircontrol.version;

public class VersionControlManager {

	private static VersionControlManager mVersionControlManager = null;

	public static synchronized VersionControlManager getInstance() {
		if (null == mVersionControlManager) {
			mVersionControlManager = new VersionControlManager();
		}
		return mVersionControlManager;
	}

}
