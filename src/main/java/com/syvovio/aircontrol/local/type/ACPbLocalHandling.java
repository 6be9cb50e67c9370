/*
 * Pb handler that adds nothing of its own, so it takes all its timer and settings behaviour from
 * ACLocalWithoutSmart.
 */
package com.syvovio.aircontrol.local.type;

public class ACPbLocalHandling extends ACLocalWithoutSmart {

    public ACPbLocalHandling(String mSn) {
        super(mSn);
    }




}
