/*
 * Empty class with no members, held by TaxiChatManagerListener through setDataHandle.
 */
package com.syvovio.aircontrol.net;

public class NetDataAnalyzer {
}
