/*
 * Q1b handler with no overrides, so it uses ACLocalWithoutSmart's timers, empty unsupported list
 * and pq_setting.json.
 */
package com.syvovio.aircontrol.local.type;

public class ACQ1bGuaLocalHandling extends ACLocalWithoutSmart {
    public ACQ1bGuaLocalHandling(String sn) {
        super(sn);
    }
}
