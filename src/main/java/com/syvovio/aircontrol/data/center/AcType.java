/*
 * Enumerates device models, including NONE, AIR_CLEANER and SMART_SOCKET besides air-conditioner
 * models. ordinal() follows declaration order, so inserting an entry shifts every later ordinal.
 */
package com.syvovio.aircontrol.data.center;

public enum AcType {
    GT_HIK,
    GT_ZDHIK,
    GT_DHIK,
    E_AW1,
    GT_KIZ,
    GT_DKIZ,
    GT_DVPC,
    GT_ZDKIZ,
    GT_ZDKIY,
    Q1L,
    Q1N,
    Q1D,
    Q1V_gua,
    Q1V_gui,
    PB,
    QC,
    KZ_BOX,
    // Q1B柜机
    Q1B_GUI,
    // Q1B挂机
    Q1B_GUA,
    Q1M,
    GT_PB,
    GT_QC,
    GT_Q1B_GUI,
    GT_Q1B_GUA,
	Q1L_GUA,
	GT_Q1L_GUA,

	E_2_GUA, E_A_GUA,
    // 智能插座
    NONE, AIR_CLEANER, SMART_SOCKET,
    KFR_26GW_Q2F,
	KFR_35GW_Q2F,
    KFR_26GW_Q2L,
	KFR_35GW_Q2L,

    Q2C
}
