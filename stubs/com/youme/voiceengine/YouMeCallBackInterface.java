/*
 * Stand-in for the voice engine's callback interface (com.youme.voiceengine), which can't be had:
 * the members the app implements. onEvent carries the channel events (2 joined, 3 join failed,
 * 5 left all channels).
 */
package com.youme.voiceengine;

public interface YouMeCallBackInterface {

    void onEvent(int type, int code, String roomId, Object param);

    void onRequestRestAPI(int requestID, int errorCode, String query, String result);

    void onMemberChange(String channelID, MemberChange[] changes, boolean isUpdate);

    void onBroadcast(int type, String channelID, String param1, String param2, String content);
}
