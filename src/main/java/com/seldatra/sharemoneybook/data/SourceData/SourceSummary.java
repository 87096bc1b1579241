/*
 * Pairs a source's id and text with its summed amount as a double.
 */
package com.seldatra.sharemoneybook.data.SourceData;

public class SourceSummary {

    public String sourceId;
    public String sourceString;
    public double sourceSum;
}
