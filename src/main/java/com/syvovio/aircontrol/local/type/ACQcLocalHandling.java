/*
 * Qc handler whose unsupported list always includes function code 1300. When dataPool exists, it
 * edits the dataPool list in place and returns that same list; when dataPool is null, it returns a
 * new empty list.
 */
package com.syvovio.aircontrol.local.type;

import java.util.LinkedList;
import java.util.List;

public class ACQcLocalHandling extends ACLocalWithoutSmart {

    public ACQcLocalHandling(String mSn) {
        super(mSn);
    }

    @Override
    public List<Integer> getUnsupportFunction() {
        // 确保功能码1300在不支持列表中只出现一次
        if (dataPool != null) {
            if (dataPool.mUnsupportFuntionCode.size() > 0) {
                for (int i = 0; i < dataPool.mUnsupportFuntionCode.size(); i++) {
                    if (dataPool.mUnsupportFuntionCode.get(i) == 1300) {
                        // Because i is an int, remove(i) removes by index rather than by value.
                        // Only the first 1300 found is removed.
                        dataPool.mUnsupportFuntionCode.remove(i);
                        break;
                    }
                }
            }
            // Appended after the removal, so 1300 ends up last; on an empty list the result is
            // just [1300].
            dataPool.mUnsupportFuntionCode.add(1300);
            return dataPool.mUnsupportFuntionCode;
        } else {
            return new LinkedList<Integer>();
        }
    }

}
