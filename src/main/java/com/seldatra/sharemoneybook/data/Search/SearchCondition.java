/*
 * Holds the filter values for a money-book item search: income or expense, a single date or a date
 * range, item name, payment method, memo and source conditions, plus a list of chosen SourceInfo
 * entries. Callers fill it through the setters and read it back through the getters, and the class
 * itself never checks, combines or applies the values. Every field starts as null. String and list
 * values are stored and returned by reference, without copying. It implements Serializable, and
 * ArrayList and SourceInfo are serializable too, so the whole condition can be serialized as one
 * object.
 */
package com.seldatra.sharemoneybook.data.Search;

import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;

import java.io.Serializable;
import java.util.ArrayList;

// 검색조건 클래스
public class SearchCondition implements Serializable {

    // 수입/지출
    private String isIncome = null;

    // 시간(날짜) 검색 : 1), 2) 모두 검색 조건의 이유로 String으로 선언

    // 1) 특정 날짜의 모든 아이템 검색하기
    private String cDate = null;

    // 2) 날짜 범위 검색 쿼리 시 사용하기
    private String startDate = null;
    private String endDate = null;

    // 항목 조건 검색
    // 1) 항목 검색
    private String cItemName = null;
    // 2) 내용 검색
    private String itemName = null;

    // 자산 조건 검색
    // 1) 자산 제목 검색
    private String cPaymentMethod = null;
    // 2) 자산 선택 상태 검색
    private String paymentMethod = null;

    // 메모 조건 검색 : 1), 2) 모두 검색 조건의 이유로 String으로 선언

    // 1) 아이템 메모 전체 검색
    private String cItemMemo = null;
    // 2) 아이템 메모 특정 항목 검색
    private String itemMemo = null;

    private String cItemSource = null;
    /**
     * Not initialised, so it is null until setSelectedItemSourceList is called; the setter stores
     * the caller's list itself and the getter hands out that same list, so a change made through
     * either reference shows in the other.
     */
    private ArrayList<SourceInfo> selectedItemSourceList;

    /**
     * The accessors below do no validation: setters accept null and simply overwrite, and getters
     * return the stored value unchanged.
     */
    public String getIsIncome() {
        return isIncome;
    }

    public String getcDate() {
        return cDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getcItemName() {
        return cItemName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getcPaymentMethod() {
        return cPaymentMethod;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getcItemMemo() {
        return cItemMemo;
    }

    public String getItemMemo() {
        return itemMemo;
    }

    public void setIsIncome(String isIncome) {
        this.isIncome = isIncome;
    }

    public void setcDate(String cDate) {
        this.cDate = cDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setcItemName(String cItemName) {
        this.cItemName = cItemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setcPaymentMethod(String cPaymentMethod) {
        this.cPaymentMethod = cPaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setcItemMemo(String cItemMemo) {
        this.cItemMemo = cItemMemo;
    }

    public void setItemMemo(String itemMemo) {
        this.itemMemo = itemMemo;
    }

    public String getcItemSource() {
        return cItemSource;
    }

    public void setcItemSource(String cItemSource) {
        this.cItemSource = cItemSource;
    }

    public ArrayList<SourceInfo> getSelectedItemSourceList() {
        return selectedItemSourceList;
    }

    public void setSelectedItemSourceList(ArrayList<SourceInfo> selectedItemSourceList) {
        this.selectedItemSourceList = selectedItemSourceList;
    }

    /**
     * Prints every field and quotes the Strings, so an unset one appears as 'null', for example
     * startDate='null'; the list is printed through ArrayList.toString, which calls
     * SourceInfo.toString on each entry.
     */
    @Override
    public String toString() {
        return "SearchCondition{" +
                "isIncome='" + isIncome + '\'' +
                ", cDate='" + cDate + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", cItemName='" + cItemName + '\'' +
                ", itemName='" + itemName + '\'' +
                ", cPaymentMethod='" + cPaymentMethod + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", cItemMemo='" + cItemMemo + '\'' +
                ", itemMemo='" + itemMemo + '\'' +
                ", cItemSource='" + cItemSource + '\'' +
                ", selectedItemSourceList=" + selectedItemSourceList +
                '}';
    }
}
