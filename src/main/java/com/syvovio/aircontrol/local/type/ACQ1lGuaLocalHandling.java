/*
 * Q1l handler with no overrides, so it uses ACLocalWithoutSmart's timers, empty unsupported list
 * and pq_setting.json.
 */
package com.syvovio.aircontrol.local.type;

public class ACQ1lGuaLocalHandling extends ACLocalWithoutSmart {
    public ACQ1lGuaLocalHandling(String sn) {
        super(sn);
    }


}
