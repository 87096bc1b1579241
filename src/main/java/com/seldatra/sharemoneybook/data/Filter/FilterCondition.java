/*
 * Bundles the filter's single writer and source strings with lists of selected writers and funding
 * sources, and makes them Serializable. Nothing here reads the fields except toString, which
 * prints all four for logging.
 */
package com.seldatra.sharemoneybook.data.Filter;

import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterCondition implements Serializable {
    private String cItemSource;
    private String cItemWriter;

    private ArrayList<String> selectedItemWriterList;   //항목 작성자
    private ArrayList<SourceInfo> selectedItemSourceList;  //자금원 리스트

    @Override
    public String toString() {
        return "FilterCondition{" +
                "cItemSource='" + cItemSource + '\'' +
                ", cItemWriter='" + cItemWriter + '\'' +
                ", selectedItemWriterList=" + selectedItemWriterList +
                ", selectedItemSourceList=" + selectedItemSourceList +
                '}';
    }
}
