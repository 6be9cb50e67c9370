/*
 * Plain holder for one mode's preset temperature, wind direction and wind speed strings.
 */
package com.syvovio.aircontrol.box.json;

public class ModeProperty{
    public String modetype;     //1-制热 2-制冷 3-除湿
    public String temperatureInt;
    public String temperatureDec;
    public String winddirection;
    public String windspeed;
}
