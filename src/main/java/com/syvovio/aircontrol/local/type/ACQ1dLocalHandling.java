/*
 * Q1d handler that overrides nothing and extends ACLocalHandling directly, so none of
 * ACLocalWithoutSmart's overrides apply to it.
 */
package com.syvovio.aircontrol.local.type;

import com.syvovio.aircontrol.list.ACLocalHandling;

public class ACQ1dLocalHandling extends ACLocalHandling {
    public ACQ1dLocalHandling(String sn) {
        super(sn);
    }


}
