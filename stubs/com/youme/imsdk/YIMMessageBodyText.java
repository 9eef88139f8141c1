/*
 * Stand-in for the IM SDK's text message body (com.youme.imsdk), which can't be had.
 */
package com.youme.imsdk;

public class YIMMessageBodyText {
    private final String messageContent;

    YIMMessageBodyText(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageContent() {
        return messageContent;
    }
}
