/*
 * Plain holder for one message's id, sender address, body, read state, time and folder, filled one
 * field at a time by whatever reads the store. messageType starts as MessageType.SMS, so only
 * messages of other kinds need setMessageType. readState and folderName have setters but no
 * getters.
 */
package com.seldatra.sharemoneybook.data.SMS;

/**
 * One message read from the phone's SMS or RCS store. time is epoch milliseconds as a decimal
 * string; folderName is "inbox" or "sent".
 */
public class SMS {
    private String id;
    private String address;
    private String msg;
    private String readState;
    /**
     * Kept as text, so compare or sort it only after Long.parseLong; as strings, "999" sorts after
     * "1000".
     */
    private String time;
    private String folderName;
    private MessageType messageType = MessageType.SMS;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
