/*
 * Inherits every command from ACRemoteWithoutSmart and changes only the unsupported-function list.
 * It moves code 1300 to the end of dataPool's shared list, or appends it if it is absent.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.net.XmppManager;

import java.util.LinkedList;
import java.util.List;

public class ACQcRemoteHandling extends ACRemoteWithoutSmart {

	public ACQcRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}

	@Override
	public List<Integer> getUnsupportFunction() {
		if (dataPool != null) {
			// 先移除已有的1300，再追加到末尾
			if (dataPool.mUnsupportFuntionCode.size() > 0) {
				int count = dataPool.mUnsupportFuntionCode.size();
				// Breaks after the first match so the shifted indexes are never read; for example,
				// [1296, 1300, 5] ends as [1296, 5, 1300].
				for (int i = 0; i < count; i++) {
					if (dataPool.mUnsupportFuntionCode.get(i).intValue() == 1300) {
						dataPool.mUnsupportFuntionCode.remove(i);
						break;
					}
				}
			}
			dataPool.mUnsupportFuntionCode
					.add(Integer.valueOf(1300));
			return dataPool.mUnsupportFuntionCode;
		}
		// Without a dataPool, a new empty list is returned and 1300 is not added.
		return new LinkedList<Integer>();
	}
}
