/*
 * Holds four pricing values named for a starting fee, a starting distance, an exceeding distance
 * and the money for exceeding it. Every field is plain String with a getter and setter and no
 * parsing or checks, so callers must turn values into numbers themselves and handle null or
 * non-numeric text.
 */
package com.qf.rwxchina.xiaochefu.driving.bean;

public class ComputePriceBean  {

    private String ini_money_start;
    private String ini_distance_start;
    private String ini_distance_exceed;
    private String ini_distance_exceedmoney;

    public String getIni_money_start() {
        return ini_money_start;
    }

    public void setIni_money_start(String ini_money_start) {
        this.ini_money_start = ini_money_start;
    }

    public String getIni_distance_start() {
        return ini_distance_start;
    }

    public void setIni_distance_start(String ini_distance_start) {
        this.ini_distance_start = ini_distance_start;
    }

    public String getIni_distance_exceed() {
        return ini_distance_exceed;
    }

    public void setIni_distance_exceed(String ini_distance_exceed) {
        this.ini_distance_exceed = ini_distance_exceed;
    }

    public String getIni_distance_exceedmoney() {
        return ini_distance_exceedmoney;
    }

    public void setIni_distance_exceedmoney(String ini_distance_exceedmoney) {
        this.ini_distance_exceedmoney = ini_distance_exceedmoney;
    }
}
