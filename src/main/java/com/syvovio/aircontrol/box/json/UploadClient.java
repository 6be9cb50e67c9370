/*
 * Holds one UploadOrderToAli in its public client field, initially null.
 */
package com.syvovio.aircontrol.box.json;

public class UploadClient {

    public UploadOrderToAli client;//实体

}
