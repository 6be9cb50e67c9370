/*
 * Holds a flat table of device identification codes, each an int written in hex and paired with a
 * String field of the same name plus the suffix _type that carries the model text for that code.
 * There are no methods or lookup structures here, so any mapping between a code and its text must
 * be built by callers that read these fields directly. Because every field is public static but
 * not final, none of them is a compile-time constant. They cannot serve as switch case labels, and
 * code anywhere can reassign them at run time. Several codes appear under two names with the same
 * value.
 */
package com.syvovio.aircontrol.list;

/**
 * Only static fields are declared, so the class is used through its name and never needs an
 * instance; the implicit public constructor still allows one to be created, which has no effect on
 * the values.
 */
public class AcCode {
	/**
	 * Codes are plain ints given in hex, so a value printed in decimal looks different: 0x5b99e1
	 * is 0x5b0000 + 0x99e1 = 5963776 + 39393 = 6003169. Convert logged numbers to the same base
	 * before comparing them.
	 */
	public static int AC_Q1V_72 = 0x5b99e1;

	/**
	 * Each _type string is the exact text tied to the code just above it, and comparisons against
	 * it are exact to the character, so slashes, plus signs and parentheses must be matched as
	 * written.
	 */
	public static String AC_Q1V_72_type = "KFR-72LW/Q1V";

	public static int AC_Q1V_50 = 0x5b9ab9;

	public static String AC_Q1V_50_type = "KFR-50LW/Q1V";

	public static int AC_Q1V_35 = 0x5b9a03;

	public static String AC_Q1V_35_type = "KFR-35GW/Q1V";

	public static int AC_Q1V_26 = 0x5b9a65;

	public static String AC_Q1V_26_type = "KFR-26GW/Q1V";

	/**
	 * Codes do not grow in declaration order and come from separate numeric blocks: this one sits
	 * near 0x7a12xx while its neighbours sit near 0x5b9xxx. A range or ordering test therefore
	 * cannot tell which field a value belongs to.
	 */
	public static int AC_Q2C_26 = 0x7a1222;

	public static String AC_Q2C_26_type = "KFR-26GW/Q2C";

	public static int AC_Q1D_72 = 0x5b989d;

	public static String AC_Q1D_72_type = "KFR-72LW/Q1D";

	public static int AC_Q1D_50 = 0x5b9a5d;

	public static String AC_Q1D_50_type = "KFR-50LW/Q1D";

	public static int AC_PB_72 = 0x5b9abc;

	public static String AC_PB_72_type = "KFR-72LW/ZDVPB";

	public static int AC_PB_50 = 0x5b9ac3;

	public static String AC_PB_50_type = "KFR-50LW/ZDVPB";

	public static int AC_QC_26 = 0x5b9b18;

	public static String AC_QC_26_type = "KFR-26GW/ZDSQC";

	public static int AC_QC_35 = 0x5b9a89;

	public static String AC_QC_35_type = "KFR-35GW/ZDSQC";

	public static int AC_Q1B_72 = 0x5b9d6b;

	public static String AC_Q1B_72_type = "KFR-72LW/Q1B";

	public static int AC_Q1B_50 = 0x5b9db6;

	public static String AC_Q1B_50_type = "KFR-50LW/Q1B";

	public static int AC_Q1B_35 = 0x5b9d65;

	public static String AC_Q1B_35_type = "KFR-35GW/Q1B";

	public static int AC_Q1B_26 = 0x5b9d61;

	public static String AC_Q1B_26_type = "KFR-26GW/Q1B";

	public static int AC_Q1L_35 = 0x5b9e4e;

	public static String AC_Q1L_35_type = "KFR-35GW/Q1L";

	public static int AC_Q1L_26 = 0x5b9e4b;

	public static String AC_Q1L_26_type = "KFR-26GW/Q1L";

	public static int AC_DAW1_A3_35 = 0x5b9eb6;

	public static String AC_DAW1_A3_35_type = "KFR-35GW/DAW1+A3";

	public static int AC_DAW1_A3_26 = 0x5b9eb4;

	public static String AC_DAW1_A3_26_type = "KFR-26GW/DAW1+A3";

	public static int AC_DAW1_2_35 = 0x5b9ebf;

	public static String AC_DAW1_2_35_type = "KFR-35GW/DAW1+2";

	public static int AC_DAW1_2_32 = 0x5b9eba;

	public static String AC_DAW1_2_32_type = "KFR-32GW/DAW1+2";

	public static int AC_DAW1_2_26 = 0x5b9eb8;

	public static String AC_DAW1_2_26_type = "KFR-26GW/DAW1+2";

	public static int AC_DAW1_A2_35 = 0x5b9ed6;

	public static String AC_DAW1_A2_35_type = "KFR-35GW/DAW1+A2";

	public static int AC_DAW1_A2_26 = 0x5b9ee2;

	public static String AC_DAW1_A2_26_type = "KFR-26GW/DAW1+A2";

	/**
	 * This value, 0x10331a, is also held by AC_AIRCLEANER_B2M further down, so a search over the
	 * fields by value finds two names for it.
	 */
	public static int AC_B2M_360 = 0x10331a;

	public static String AC_B2M_360_type = "KJ360F-B2M";

	/**
	 * 0x10331b is shared with AC_AIRCLEANER_E2M, but the two _type strings differ (this one lacks
	 * the F after the digits), so the text returned for this value depends on which field is read.
	 */
	public static int AC_E2M_360 = 0x10331b;

	public static String AC_E2M_360_type = "KJ320-E2M";

	/**
	 * 0x104e4a is shared with AC_AIRCLEANER_KJ300F_B2M; as with the pair above, the two _type
	 * strings are not identical, because one carries an F after 320.
	 */
	public static int AC_B2M_320 = 0x104e4a;

	public static String AC_B2M_320_type = "KJ320-B2M";

	/**
	 * The four codes from here run from 0x5b9bb1 to 0x5b9bb4 in steps of one, but the next member
	 * of the same name group, AC_KC1BH, is 0x5b9d4b, so codes cannot be guessed by incrementing.
	 */
	public static int AC_KC1BG = 0x5b9bb1;

	public static String AC_KC1BG_type = "KC1BG";

	public static int AC_KC1BJ = 0x5b9bb2;

	public static String AC_KC1BJ_type = "KC1BJ";

	public static int AC_KC1BK = 0x5b9bb3;

	public static String AC_KC1BK_type = "KC1BK";

	public static int AC_KC1BM = 0x5b9bb4;

	public static String AC_KC1BM_type = "KC1BM";

	public static int AC_KC1BH = 0x5b9d4b;

	public static String AC_KC1BH_type = "KC1BH";

	/**
	 * AC_KKCZ_1 takes its code from the 0x10xxxx block shared with the KJ entries, not from the
	 * 0x5bxxxx block used by its neighbours.
	 */
	public static int AC_KKCZ_1 = 0x1035dd;

	public static String AC_KKCZ_1_type = "KKCZ-1";

	public static int AC_Q1N_26 = 0x5b9ed8;

	public static String AC_Q1N_26_type = "KFR-26GW/Q1N";

	public static int AC_Q2C_35 = 0x7a120c;

	public static String AC_Q2C_35_type = "KFR-35GW/Q2C";

	public static int AC_Q1N_35 = 0x5b9ec7;

	public static String AC_Q1N_35_type = "KFR-35GW/Q1N";

	public static int AC_Q1L_51 = 0x5b9ed2;

	public static String AC_Q1L_51_type = "KFR-51LW/Q1L";

	public static int AC_Q1L_72 = 0x5b9ec3;

	public static String AC_Q1L_72_type = "KFR-72LW/Q1L";

	/**
	 * From here many pairs sit on adjacent lines with no blank line between them; layout carries
	 * no meaning, and the int and _type fields are paired by name, not by position.
	 */
	public static int AC_ZDKIZ_W1_H_A1_51 = 0x5b9edd;
	public static String AC_ZDKIZ_W1_H_A1_51_type = "KFR-51LW/ZDKIZ(W1-H)+A1";

	public static int AC_ZDKIZ_W1_H_A2_72 = 0x5b9ec0;
	public static String AC_ZDKIZ_W1_H_A2_72_type = "KFR-72LW/ZDKIZ(W1-H)+A2";

	public static int AC_ZDKIZ_W1_H_A1_26 = 0x5b9ee4;
	public static String AC_ZDKIZ_W1_H_A1_26_type = "KFR-26GW/ZDKIZ(W1-H)+A1";

	public static int AC_ZDKIZ_W1_H_A1_35 = 0x5b9eca;
	public static String AC_ZDKIZ_W1_H_A1_35_type = "KFR-35GW/ZDKIZ(W1-H)+A1";

	public static int AC_ZDKIZ_W1_H_A2_26 = 0x5b9eb2;
	public static String AC_ZDKIZ_W1_H_A2_26_type = "KFR-26GW/ZDKIZ(W1-H)+A2";

	public static int AC_ZDKIZ_W1_H_A2_35 = 0x5b9eb1;
	public static String AC_ZDKIZ_W1_H_A2_35_type = "KFR-35GW/ZDKIZ(W1-H)+A2";

	public static int AC_DKIZ_W1_H_2_26 = 0x5b9ec1;
	public static String AC_DKIZ_W1_H_2_26_type = "KFR-26GW/DKIZ(W1-H)+2";

	public static int AC_DKIZ_W1_H_2_32 = 0x5b9ed0;
	public static String AC_DKIZ_W1_H_2_32_type = "KFR-32GW/DKIZ(W1-H)+2";

	public static int AC_DKIZ_W1_H_2_35 = 0x5b9ec5;
	public static String AC_DKIZ_W1_H_2_35_type = "KFR-35GW/DKIZ(W1-H)+2";

	/**
	 * These type strings start with KF- rather than KFR-, so a prefix test on the text would
	 * separate entries whose field names follow the same pattern.
	 */
	public static int AC_KIZ_W1_H_2_26 = 0x5b9ee7;
	public static String AC_KIZ_W1_H_2_26_type = "KF-26GW/KIZ(W1-H)+2";

	public static int AC_KIZ_W1_H_2_35 = 0x5b9eea;
	public static String AC_KIZ_W1_H_2_35_type = "KF-35GW/KIZ(W1-H)+2";

	public static int AC_AW1_2_26 = 0x5b9ebe;
	public static String AC_AW1_2_26_type = "KF-26GW/AW1+2";

	public static int AC_AW1_2_35 = 0x5b9ecc;
	public static String AC_AW1_2_35_type = "KF-35GW/AW1+2";

	public static int AC_DHIK_W1_H_2_26 = 0x5b9c27;
	public static String AC_DHIK_W1_H_2_26_type = "KFR-26GW/DHIK(W1-H)+2";

	public static int AC_DHIK_W1_H_2_32 = 0x5b9c2a;
	public static String AC_DHIK_W1_H_2_32_type = "KFR-32GW/DHIK(W1-H)+2";

	public static int AC_DHIK_W1_H_2_35 = 0x5b9c2b;
	public static String AC_DHIK_W1_H_2_35_type = "KFR-35GW/DHIK(W1-H)+2";

	public static int AC_ZDHIK_W1_H_A3_26 = 0x5b9c2d;
	public static String AC_ZDHIK_W1_H_A3_26_type = "KFR-26GW/ZDHIK(W1-H)+A3";

	public static int AC_ZDHIK_W1_H_A3_35 = 0x5b9c2f;
	public static String AC_ZDHIK_W1_H_A3_35_type = "KFR-35GW/ZDHIK(W1-H)+A3";

	public static int AC_HIK_W1_H_2_35 = 0x5b9c43;
	public static String AC_HIK_W1_H_2_35_type = "KF-35GW/HIK(W1-H)+2";

	public static int AC_HIK_W1_H_2_26 = 0x5b9c45;
	public static String AC_HIK_W1_H_2_26_type = "KF-26GW/HIK(W1-H)+2";

	public static int AC_HIK_W1_H_2_32 = 0x5b9c9a;
	public static String AC_HIK_W1_H_2_32_type = "KF-32GW/HIK(W1-H)+2";

	public static int AC_HIK_W1_H_2_23 = 0x5b9c9c;
	public static String AC_HIK_W1_H_2_23_type = "KF-23GW/HIK(W1-H)+2";

	public static int AC_DHIK_W1_H_2_23 = 0x5b9ca4;
	public static String AC_DHIK_W1_H_2_23_type = "KFR-23GW/DHIK(W1-H)+2";

	public static int AC_ZDHIK_W1_H_A2_35 = 0x5b9e07;
	public static String AC_ZDHIK_W1_H_A2_35_type = "KFR-35GW/ZDHIK(W1-H)+A2";

	public static int AC_ZDHIK_W1_H_A2_26 = 0x5b9e0a;
	public static String AC_ZDHIK_W1_H_A2_26_type = "KFR-26GW/ZDHIK(W1-H)+A2";

	public static int AC_ZDHIK_W1_H_A1_26 = 0x5b9eec;
	public static String AC_ZDHIK_W1_H_A1_26_type = "KFR-26GW/ZDHIK(W1-H)+A1";

	public static int AC_DKIZ_W1_H_2_52 = 0x5b9f73;
	public static String AC_DKIZ_W1_H_2_52_type = "KFR-52LW/DKIZ(W1-H)+2";

	public static int AC_DKIZ_W1_H_2_72 = 0x5b9f72;
	public static String AC_DKIZ_W1_H_2_72_type = "KFR-72LW/DKIZ(W1-H)+2";

	/**
	 * This _type string has L/ where most large-size entries have LW/, so text matching must not
	 * assume a fixed format between the digits and the slash.
	 */
	public static int AC_ZDVPC_W2_H_A2_72 = 0x5b9d4a;
	public static String AC_ZDVPC_W2_H_A2_72_type = "KFR-72L/ZDVPC(W2-H)+A2";

	public static int AC_DVPC_W1_H_2_52 = 0x5b9d7a;
	public static String AC_DVPC_W1_H_2_52_type = "KFR-52LW/DVPC(W1-H)+2";

	public static int AC_DVPC_W1_H_2_72 = 0x5b9e48;
	public static String AC_DVPC_W1_H_2_72_type = "KFR-72LW/DVPC(W1-H)+2";

	/**
	 * Suffixed variants such as -SK or -K get their own codes, unrelated to the base model's code.
	 * AC_Q1V_SK_72 is 0x5b9aae while AC_Q1V_72 is 0x5b99e1, so a variant cannot be derived from
	 * its base by arithmetic.
	 */
	public static int AC_Q1V_SK_72 = 0x5b9aae;

	public static String AC_Q1V_SK_72_type = "KFR-72LW/Q1V-SK";

	public static int AC_Q1V_K_35 = 0x5b9aa5;

	public static String AC_Q1V_K_35_type = "KFR-35GW/Q1V-K";

	public static int AC_Q1D_SK_72 = 0x5b991b;

	public static String AC_Q1D_SK_72_type = "KFR-72LW/Q1D-SK";

	public static int AC_Q1V_VS_26 = 0x5b9d33;

	public static String AC_Q1V_VS_26_type = "KFR-26GW/Q1V-VS";

	public static int AC_Q1V_VS_35 = 0x5b9d35;

	public static String AC_Q1V_VS_35_type = "KFR-35GW/Q1V-VS";

	public static int AC_Q1V_VS_72 = 0x5b9d36;

	public static String AC_Q1V_VS_72_type = "KFR-72LW/Q1V-VS";

	/**
	 * Here the model text begins with a different prefix from the KFR- strings, while the code
	 * stays in the same 0x5b9xxx block, so the text prefix says nothing about the code range.
	 */
	public static int AC_Q1V_VISA_72 = 0x5b9e98;

	public static String AC_Q1V_VISA_72_type = "VISA-72LW/Q1V";

	public static int AC_Q1V_VISA_35 = 0x5b9e97;

	public static String AC_Q1V_VISA_35_type = "VISA-35GW/Q1V";

	public static int AC_Q1B_SK_72 = 0x5b9d6d;

	public static String AC_Q1B_SK_72_type = "KFR-72LW/Q1B-SK";

	public static int AC_Q1B_K_35 = 0x5b9d78;

	public static String AC_Q1B_K_35_type = "KFR-35GW/Q1B-K";

	public static int AC_ZDVPB_C1_H_A1_72 = 0x5ba2ae;
	public static String AC_ZDVPB_C1_H_A1_72_type = "KFR-72L/ZDVPB(C1-H)+A1";

	public static int AC_ZDVPB_C1_H_A2_SK_72 = 0x5b9abe;

	public static String AC_ZDVPB_C1_H_A2_SK_72_type = "KFR-72LW/ZDVPB(C1-H)+A2-SK";

	public static int AC_ZDSQC_C1_H_A2_K_35 = 0x5b9ab5;

	public static String AC_ZDSQC_C1_H_A2_K_35_type = "KFR-35GW/ZDSQC(C1-H)+A2-K";

	public static int AC_DAW1_A1_51 = 0x5b9fe3;

	public static String AC_DAW1_A1_51_type = "KFR-51LW/DAW1+A1";

	public static int AC_DBW1_A1_51 = 0x7a121c;

	public static String AC_DBW1_A1_51_type = "KFR-51LW/DBW1+A1";

	/**
	 * The field name ends in 35G and the text has 35G/ with no W, unlike the text paired with
	 * AC_35GW_Q2F. Field names follow no single scheme, so locate fields by their value or their
	 * text.
	 */
	public static int AC_Q2F_SK_35G = 0x7a122b;

	public static String AC_Q2F_SK_35G_type = "KFR-35G/Q2F-SK";

	public static int AC_Q2L_SK_35G = 0x7a1228;

	public static String AC_Q2L_SK_35G_type = "KFR-35G/Q2L-SK";

	public static int AC_DAW1_A2_72 = 0x5b9fe1;

	public static String AC_DAW1_A2_72_type = "KFR-72LW/DAW1+A2";

	public static int AC_DAW1_2_52 = 0x5b9fdd;

	public static String AC_DAW1_2_52_type = "KFR-52LW/DAW1+2";

	public static int AC_DAW1_2_72 = 0x5b9fdf;

	public static String AC_DAW1_2_72_type = "KFR-72LW/DAW1+2";

	public static int AC_DAW1_A1_72 = 0x7a121a;

	public static String AC_DAW1_A1_72_type = "KFR-72LW/DAW1+A1";

	public static int AC_DPW1_A1_72 = 0x7a1215;

	public static String AC_DPW1_A1_72_type = "KFR-72L/DPW1+A1";

	public static int AC_DPW1_A1_51 = 0x7a1213;

	public static String AC_DPW1_A1_51_type = "KFR-51L/DPW1+A1";

	public static int AC_DPW1_A2_26 = 0x5b9f98;

	public static String AC_DPW1_A2_26_type = "KFR-26GW/DPW1+A2";

	public static int AC_DPW1_A2_35 = 0x5b9f92;

	public static String AC_DPW1_A2_35_type = "KFR-35GW/DPW1+A2";

	public static int AC_DPW1_2_26 = 0x5b9f95;

	public static String AC_DPW1_2_26_type = "KFR-26GW/DPW1+2";

	public static int AC_DPW1_2_35 = 0x5b9f96;

	public static String AC_DPW1_2_35_type = "KFR-35GW/DPW1+2";

	public static int AC_ZDKIY_W3_M_A1_26 = 0x5b9fda;

	public static String AC_ZDKIY_W3_M_A1_26_type = "KFR-26GW/ZDKIY(W3-M)+A1";

	public static int AC_ZDKIY_W3_M_A1_35 = 0x5b9fcf;

	public static String AC_ZDKIY_W3_M_A1_35_type = "KFR-35GW/ZDKIY(W3-M)+A1";

	public static int AC_DAW1_A1_26 = 0x5b9fe7;

	public static String AC_DAW1_A1_26_type = "KFR-26GW/DAW1+A1";

	public static int AC_DAW1_A1_35 = 0x5b9fea;

	public static String AC_DAW1_A1_35_type = "KFR-35GW/DAW1+A1";

	public static int AC_Q1N_51 = 0x5b9fee;

	public static String AC_Q1N_51_type = "KFR-51LW/Q1N";

	public static int AC_Q1N_72 = 0x5b9fec;

	public static String AC_Q1N_72_type = "KFR-72LW/Q1N";

	/**
	 * The name ends in _SK_35 while its text reads 35G/...-SK, so the parts are ordered
	 * differently in the name and in the text; change the int and its _type string together.
	 */
	public static int AC_ZDKIZ_W1_H_A2_SK_35 = 0x5b9f51;

	public static String AC_ZDKIZ_W1_H_A2_SK_35_type = "KFR-35G/ZDKIZ(W1-H)+A2-SK";

	public static int AC_Q1N_SK_35 = 0x5b9f4f;

	public static String AC_Q1N_SK_35_type = "KFR-35G/Q1N-SK";

	public static int AC_Q1L_SK_51 = 0x5b9f6e;

	public static String AC_Q1L_SK_51_type = "KFR-51LW/Q1L-SK";

	public static int AC_Q1L_SK_72 = 0x5b9f6f;

	public static String AC_Q1L_SK_72_type = "KFR-72LW/Q1L-SK";

	public static int AC_ZDKIZ_W1_G_A1_26 = 0x5ba00a;

	public static String AC_ZDKIZ_W1_G_A1_26_type = "KFR-26GW/ZDKIZ(W1-G)+A1";

	public static int AC_ZDKIZ_W1_G_A1_35 = 0x5ba00c;

	public static String AC_ZDKIZ_W1_G_A1_35_type = "KFR-35GW/ZDKIZ(W1-G)+A1";

	public static int AC_DPW1_A1_26 = 0x5ba005;

	public static String AC_DPW1_A1_26_type = "KFR-26GW/DPW1+A1";

	public static int AC_DPW2_A3_26 = 0x5b9fd1;

	public static String AC_DPW2_A3_26_type = "KFR-26GW/DPW2+A3";

	public static int AC_DPW1_A1_35 = 0x5b9ff1;

	public static String AC_DPW1_A1_35_type = "KFR-35GW/DPW1+A1";

	public static int AC_DAW2_A3_26 = 0x5b9f7c;

	public static String AC_DAW2_A3_26_type = "KFR-26GW/DAW2+A3";

	public static int AC_ZDKIZ_W1_G_A1_SK_35 = 0x5b9fcc;

	public static String AC_ZDKIZ_W1_G_A1_SK_35_type = "KFR-35G/ZDKIZ(W1-G)+A1-SK";

	public static int AC_DKIY_W3_M_1_1K_35 = 0x5b9fcb;

	public static String AC_DKIY_W3_M_1_1K_35_type = "KFR-35G/DKIY(W3-M)+1-1K";

	public static int AC_ZDKIZ_W1_H_S1_51 = 0x5ba058;

	public static String AC_ZDKIZ_W1_H_S1_51_type = "KFR-51LW/ZDKIZ(W1-H)+S1";

	public static int AC_ZDKIZ_W1_H_A1_72 = 0x5ba05b;

	public static String AC_ZDKIZ_W1_H_A1_72_type = "KFR-72LW/ZDKIZ(W1-H)+A1";

	public static int AC_ZDVPC_W1_H_A1_72 = 0x5ba05d;

	public static String AC_ZDVPC_W1_H_A1_72_type = "KFR-72LW/ZDVPC(W1-H)+A1";

	public static int AC_ZDHIK_W1_H_A1_35 = 0x5ba05f;

	public static String AC_ZDHIK_W1_H_A1_35_type = "KFR-35GW/ZDHIK(W1-H)+A1";

	public static int AC_ZDVPC_W1_H_S1_50 = 0x5b9d3a;

	public static String AC_ZDVPC_W1_H_S1_50_type = "KFR-50LW/ZDVPC(W1-H)+S1";

	public static int AC_ZDVPC_W1_H_A1_50 = 0x5b9dfe;

	public static String AC_ZDVPC_W1_H_A1_50_type = "KFR-50LW/ZDVPC(W1-H)+A1";

	public static int AC_ZDHIK_W1_H_A2_72 = 0x5b9d48;

	public static String AC_ZDHIK_W1_H_A2_72_type = "KFR-72LW/ZDHIK(W1-H)+A2";

	public static int AC_DKIZ_W1_M_1_52 = 0x5b9edc;

	public static String AC_DKIZ_W1_M_1_52_type = "KFR-52LW/DKIZ(W1-M)+1";

	public static int AC_ZDKIE_W1_H_A1_26 = 0x5ba12a;
	public static String AC_ZDKIE_W1_H_A1_26_type = "KFR-26GW/ZDKIE(W1-H)+A1";

	public static int AC_ZDKIE_P1_H_A1_26 = 0x5ba138;
	public static String AC_ZDKIE_P1_H_A1_26_type = "KFR-26GW/ZDKIE(P1-H)+A1";

	public static int AC_DKIE_W1_H_2_26 = 0x5ba12e;

	public static String AC_DKIE_W1_H_2_26_type = "KFR-26GW/DKIE(W1-H)+2";

	public static int AC_ZDKIE_W1_H_A1_35 = 0x5ba12c;

	public static String AC_ZDKIE_W1_H_A1_35_type = "KFR-35GW/ZDKIE(W1-H)+A1";

	public static int AC_ZDKIE_P1_H_A1_35 = 0x5ba13a;
	public static String AC_ZDKIE_P1_H_A1_35_type = "KFR-35GW/ZDKIE(P1-H)+A1";

	public static int AC_DKIE_W1_H_2_35 = 0x5ba130;

	public static String AC_DKIE_W1_H_2_35_type = "KFR-35GW/DKIE(W1-H)+2";

	public static int AC_DKIE_W1_H_2_32 = 0x5ba13c;

	public static String AC_DKIE_W1_H_2_32_type = "KFR-32GW/DKIE(W1-H)+2";

	public static int AC_ZDKIE_W1_H_A1_1K_35 = 0x5ba133;

	public static String AC_ZDKIE_W1_H_A1_1K_35_type = "KFR-35GW/ZDKIE(W1-H)+A1-1K";

	/**
	 * This name carries the full model text rather than a family abbreviation, and its value
	 * 0x105eed sits in the same 0x10xxxx block as the other KJ entries.
	 */
	public static int AC_AIRCLEANER_KJ360F_B2N = 0x105eed;

	public static String AC_AIRCLEANER_KJ360F_B2N_type = "KJ360F-B2N";

	public static int AC_ZDKIE_P1_H_A1_1K_35 = 0x5ba134;

	public static String AC_ZDKIE_P1_H_A1_1K_35_type = "KFR-35GW/ZDKIE(P1-H)+A1-1K";

	public static int AC_ZDKIE_W3_M_A1_26 = 0x5ba182;

	public static String AC_ZDKIE_W3_M_A1_26_type = "KFR-26GW/ZDKIE(W3-M)+A1";

	public static int AC_ZDKIE_W3_M_A1_35 = 0x5ba184;

	public static String AC_ZDKIE_W3_M_A1_35_type = "KFR-35GW/ZDKIE(W3-M)+A1";

	public static int AC_DPW2_A1_26 = 0x5ba1ed;

	public static String AC_DPW2_A1_26_type = "KFR-26GW/DPW2+A1";

	/**
	 * This _type string holds non-ASCII characters. The source file must be compiled with the
	 * encoding it was saved in (for example javac -encoding UTF-8), otherwise the text stored in
	 * the class will differ from what is shown here.
	 */
	public static int AC_E2MH_320 = 0x1054c4;
	public static String AC_E2MH_320_type = "KJ320F-E2M(高效)";

	/**
	 * Same value as AC_E2M_360, so a reverse lookup from 0x10331b has to choose between two
	 * different _type strings.
	 */
	public static int AC_AIRCLEANER_E2M = 0x10331b; // KJ320F-E2M
	public static String AC_AIRCLEANER_E2M_type = "KJ320F-E2M";

	public static int AC_AIRCLEANER_B2M = 0x10331a; // KJ360F-B2M
	public static String AC_AIRCLEANER_B2M_type = "KJ360F-B2M";

	/**
	 * The field name says KJ300F, while the trailing comment and the _type text both say KJ320F.
	 * Callers receive the text, not the name, and the value equals AC_B2M_320's.
	 */
	public static int AC_AIRCLEANER_KJ300F_B2M = 0x104e4a; // KJ320F-B2M
	public static String AC_AIRCLEANER_KJ300F_B2M_type = "KJ320F-B2M";

	public static int AC_DBW1_A2_26 = 0x5ba250;

	public static String AC_DBW1_A2_26_type = "KFR-26GW/DBW1+A2";

	public static int AC_DBW1_A2_35 = 0x5ba252;

	public static String AC_DBW1_A2_35_type = "KFR-35GW/DBW1+A2";

	public static int AC_DBW1_2_26 = 0x5ba258;

	public static String AC_DBW1_2_26_type = "KFR-26GW/DBW1+2";

	public static int AC_DBW1_2_35 = 0x5ba25a;

	public static String AC_DBW1_2_35_type = "KFR-35GW/DBW1+2";

	/**
	 * This code is written as base plus offset: 0x7a1200 + 0x1f = 0x7a121f. The sum is worked out
	 * when the class is compiled, yet the field itself is still not final.
	 */
	public static int AC_26GW_Q2L = 0x7a1200 + 0x1f;

	public static String AC_26GW_Q2L_type = "KFR-26GW/Q2L";

	/**
	 * 0x7a1200 + 0xb = 0x7a120b, right next to AC_Q2C_35's 0x7a120c. Adjacent values belong to
	 * different fields, so check a new entry's offset against every other code in the 0x7a12xx
	 * block to avoid a collision.
	 */
	public static int AC_35GW_Q2L = 0x7a1200 + 0xb;

	public static String AC_35GW_Q2L_type = "KFR-35GW/Q2L";

	/**
	 * 0x7a1200 + 0x1e = 0x7a121e, one below AC_26GW_Q2L's 0x7a121f.
	 */
	public static int AC_26GW_Q2F = 0x7a1200 + 0x1e;

	public static String AC_26GW_Q2F_type = "KFR-26GW/Q2F";

	/**
	 * 0x7a1200 + 0x07 = 0x7a1207; the leading zero in the offset has no effect on the value.
	 */
	public static int AC_35GW_Q2F = 0x7a1200 + 0x07;

	public static String AC_35GW_Q2F_type = "KFR-35GW/Q2F";

}
