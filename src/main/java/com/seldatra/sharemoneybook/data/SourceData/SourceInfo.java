/*
 * One source entry of a room: its ids, display string and income flag as Strings, with a selection
 * flag; toString prints every field.
 */
package com.seldatra.sharemoneybook.data.SourceData;

import java.io.Serializable;

public class SourceInfo implements Serializable {

    public String roomId;
    public String sourceId;
    public String sourceString;
    public String isIncome;
    /**
     * The only primitive field, so it starts false rather than null.
     */
    public boolean selected;

    @Override
    public String toString() {
        return "SourceInfo{" +
                "roomId='" + roomId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", sourceString='" + sourceString + '\'' +
                ", isIncome='" + isIncome + '\'' +
                ", selected=" + selected +
                '}';
    }
}
