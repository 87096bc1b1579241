/*
 * Carries one money book entry as public, Serializable String fields, covering amounts,
 * categories, payment, repeat, authorship and activity data. No field is parsed or checked here,
 * so callers must turn numbers, dates and flags from text into values themselves. toString prints
 * every field for debugging.
 */
package com.seldatra.sharemoneybook.data.MoneyBookData;

import java.io.Serializable;

public class ItemBaseInfo implements Serializable {
    public String roomId;
    /**
     * A text flag rather than a boolean, so whatever string the producer writes is kept as it is.
     */
    public String isIncome;
    /**
     * The amount stays text, so any arithmetic on it needs a parse that can fail on bad input.
     */
    public String price;
    public String item;
    public String place;
    public String categoryId;
    public String comment;
    public String itemOrder;
    public String date;
    public String majorString;
    public String subString;
    public String majorId;
    public String majorImgId;
    public String subId;
    public String paymentMethod;
    public String paymentInstallment;
    public String paymentId;
    public String paymentOrder;
    public String writer;
    public String modifier;
    public String writeDate;
    public String modifiedDate;
    public String itemId;
    public String sourceId;
    /**
     * Unlike the other fields, this one starts as an empty string, so an entry with no second
     * source prints sourceId2='' instead of sourceId2='null'.
     */
    public String sourceId2 = "";
    public String repeatId;
    public String repeatOrder;
    public String repeatCount;
    public String isSaving;
    public String isActive;
    public String img;
    public String autoInserted;
    public String repeatMethod;
    public String repeatEndDateString;
    public String singleInstallment; //반복결제 아닌 카드할부

    @Override
    public String toString() {
        // Puts each value in single quotes and lists the fields in declaration order; a field that
        // was never set prints as 'null'.
        return "ItemBaseInfo{" +
                "roomId='" + roomId + '\'' +
                ", isIncome='" + isIncome + '\'' +
                ", price='" + price + '\'' +
                ", item='" + item + '\'' +
                ", place='" + place + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", comment='" + comment + '\'' +
                ", itemOrder='" + itemOrder + '\'' +
                ", date='" + date + '\'' +
                ", majorString='" + majorString + '\'' +
                ", subString='" + subString + '\'' +
                ", majorId='" + majorId + '\'' +
                ", majorImgId='" + majorImgId + '\'' +
                ", subId='" + subId + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", paymentInstallment='" + paymentInstallment + '\'' +
                ", paymentId='" + paymentId + '\'' +
                ", paymentOrder='" + paymentOrder + '\'' +
                ", writer='" + writer + '\'' +
                ", modifier='" + modifier + '\'' +
                ", writeDate='" + writeDate + '\'' +
                ", modifiedDate='" + modifiedDate + '\'' +
                ", itemId='" + itemId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", sourceId2='" + sourceId2 + '\'' +
                ", repeatId='" + repeatId + '\'' +
                ", repeatOrder='" + repeatOrder + '\'' +
                ", repeatCount='" + repeatCount + '\'' +
                ", isSaving='" + isSaving + '\'' +
                ", isActive='" + isActive + '\'' +
                ", img='" + img + '\'' +
                ", autoInserted='" + autoInserted + '\'' +
                ", repeatMethod='" + repeatMethod + '\'' +
                ", repeatEndDateString='" + repeatEndDateString + '\'' +
                ", singleInstallment='" + singleInstallment + '\'' +
                '}';
    }
}
