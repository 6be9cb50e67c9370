/*
 * Adds nothing to ACRemoteWithoutSmart; ACGtQ1lGuaRemoteHandling extends it.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aircontrol.net.XmppManager;

public class ACQ1lGuaRemoteHandling extends ACRemoteWithoutSmart {

    public ACQ1lGuaRemoteHandling(XmppManager xmpp) {
        super(xmpp);
    }

}
