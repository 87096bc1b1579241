/*
 * Groups SourceInfo entries into an expense list and an income list, both starting empty rather
 * than null.
 */
package com.seldatra.sharemoneybook.data.SourceData;

import java.io.Serializable;
import java.util.ArrayList;

public class SourceFullInfo implements Serializable {
    public ArrayList<SourceInfo> sourceInfoExpense = new ArrayList<>();
    public ArrayList<SourceInfo> sourceInfoIncome = new ArrayList<>();
}
