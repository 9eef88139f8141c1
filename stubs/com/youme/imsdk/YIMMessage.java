/*
 * Stand-in for the IM SDK's message (com.youme.imsdk), which can't be had: type (1 text, 5 voice),
 * body, ids, chat type (1 to a user, 2 to a room) and creation time in seconds.
 */
package com.youme.imsdk;

public class YIMMessage {
    private final int messageType;
    private final Object messageBody;
    private final long messageID;
    private final int chatType;
    private final String receiveID;
    private final String senderID;
    private final int createTime;

    YIMMessage(int messageType, Object messageBody, long messageID, int chatType, String receiveID,
               String senderID, int createTime) {
        this.messageType = messageType;
        this.messageBody = messageBody;
        this.messageID = messageID;
        this.chatType = chatType;
        this.receiveID = receiveID;
        this.senderID = senderID;
        this.createTime = createTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public Object getMessageBody() {
        return messageBody;
    }

    public long getMessageID() {
        return messageID;
    }

    public int getChatType() {
        return chatType;
    }

    public String getReceiveID() {
        return receiveID;
    }

    public String getSenderID() {
        return senderID;
    }

    public int getCreateTime() {
        return createTime;
    }
}
