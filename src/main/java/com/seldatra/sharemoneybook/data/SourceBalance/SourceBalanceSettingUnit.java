/*
 * Carries one source-balance setting of a room as public String fields. Up to four source ids and
 * income flags are held twice, once as numbered fields and once as two four-slot arrays, and
 * nothing in the class keeps the two forms in step.
 */
package com.seldatra.sharemoneybook.data.SourceBalance;

import java.io.Serializable;
import java.util.Arrays;

public class SourceBalanceSettingUnit implements Serializable {

    public String sbId;
    public String roomId;
    public String sbName;
    public String sbOrder;
    public String sourceId1;
    public String sourceId2;
    public String sourceId3;
    public String sourceId4;
    public String isIncome1;
    public String isIncome2;
    public String isIncome3;
    public String isIncome4;
    /**
     * Both arrays are created with four null slots, indexes 0 to 3.
     */
    public String[] sourceId = new String[4];
    public String[] isIncome = new String[4];
    public String queryRange;
    public String sourceBalancePrice;

    public SourceBalanceSettingUnit() {
    }

    /**
     * Omits queryRange and sourceBalancePrice, and prints the numbered isIncome fields without
     * quotes.
     */
    @Override
    public String toString() {
        return "SourceBalanceSettingUnit{" +
                "sbId='" + sbId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", sbName='" + sbName + '\'' +
                ", sbOrder='" + sbOrder + '\'' +
                ", sourceId1='" + sourceId1 + '\'' +
                ", sourceId2='" + sourceId2 + '\'' +
                ", sourceId3='" + sourceId3 + '\'' +
                ", sourceId4='" + sourceId4 + '\'' +
                ", isIncome1=" + isIncome1 +
                ", isIncome2=" + isIncome2 +
                ", isIncome3=" + isIncome3 +
                ", isIncome4=" + isIncome4 +
                ", sourceId=" + Arrays.toString(sourceId) +
                ", isIncome=" + Arrays.toString(isIncome) +
                '}';
    }
}
