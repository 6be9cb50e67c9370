/*
 * Empty base class with no state or methods; AcLocalOperation and AcRemoteOperation extend it.
 */
package com.syvovio.aircontrol.operation;

public class AcBaseOperation {

}
