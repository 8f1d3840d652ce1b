/*
 * Process-wide holder of the nation that TalveDexCore.RecordMessage reads into each message as it
 * is recorded; while it is null, messages carry no nation key.
 */
package com.TalveDex.Entity;

/**
 * Extra data that goes with every message the analyzer records (the player's nation).
 */
public class ExtraDataBean {

    private static final ExtraDataBean extraDataBean = new ExtraDataBean();

    private volatile String nation;

    public static ExtraDataBean getExtraDataBean() {
        return extraDataBean;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }
}
