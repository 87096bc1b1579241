/*
 * Holds the fields taken from one payment message, together with the SMS they came from. It only
 * stores and logs; it does no parsing or checking of its own. money is a boxed Double that reads
 * null until it is set. The two totals come in as numbers and are stored as text. showDebugMessage
 * writes every parsed field on one log line.
 */
package com.seldatra.sharemoneybook.data.SMS;

import com.seldatra.sharemoneybook.util.Utils;

/**
 * What SMSParser found in one payment message. A field stays null when its part was not found;
 * the amount is a number, the running total and balance are kept as text.
 */
public class ParsedSMS {
    /**
     * The message these fields came from; showDebugMessage leaves it out.
     */
    private SMS sms;
    private String date;
    private String time;
    private String approval;
    private String type;
    private String user_name;
    private String card;
    private String bank;
    private String shop_name;
    /**
     * Boxed so that null can mean "no amount". getMoney returns null until setMoney is called, and
     * unboxing that null would throw.
     */
    private Double money;
    private String money_total;
    private String remain_total;

    public SMS getSms() {
        return sms;
    }

    public void setSms(SMS sms) {
        this.sms = sms;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getMoney_total() {
        return money_total;
    }

    /**
     * Stored in Java's double text form: 15000 becomes "15000.0", and 12345678 becomes
     * "1.2345678E7".
     */
    public void setMoney_total(double money_total) {
        this.money_total = String.valueOf(money_total);
    }

    public String getRemain_total() {
        return remain_total;
    }

    /**
     * Converted the same way as setMoney_total, so 3500.5 is stored as "3500.5".
     */
    public void setRemain_total(double remain_total) {
        this.remain_total = String.valueOf(remain_total);
    }

    /**
     * Unset fields print as "null".
     */
    public void showDebugMessage() {
        Utils.gonggaLog("ParsedSMS: date = " + date + ", time = " + time + ", approval = " + approval
                + ", type = " + type + ", user_name = " + user_name + ", card = " + card + ", bank = " + bank
                + ", shop_name = " + shop_name + ", money = " + money + ", money_total = " + money_total
                + ", remain_total = " + remain_total);
    }
}
