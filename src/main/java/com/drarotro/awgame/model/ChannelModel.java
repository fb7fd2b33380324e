/*
 * Holds the channel ids uid and suid as text; only the constructor sets them, so an instance never
 * changes.
 */
package com.drarotro.awgame.model;

public class ChannelModel {

    private String uid;
    private String suid;

    public ChannelModel(String uid, String suid) {
        this.uid = uid;
        this.suid = suid;
    }

    public String getUid() {
        return uid;
    }

    public String getSuid() {
        return suid;
    }
}
