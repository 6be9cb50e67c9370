/*
 * Enumerates air-conditioner run modes, plus UnKown and NULL entries.
 */
package com.syvovio.aircontrol.data.center;

public enum AcRunModel {
	Dehumidify,
	Hot,
	Cold,
	WindBlowing,
	UnKown,
	AUTOMATIC,
	NULL
}
