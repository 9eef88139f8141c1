/*
 * Turns result and event callbacks from the YouMe IM service and voice engine into calls to
 * SocialCallback.normal. Each call carries an operation name from YoumiConst, a status (1 on
 * success, YoumiCode.FAILURE otherwise) and a message, and most successes also carry a JSONObject
 * built from the callback arguments. An error code of zero is the success value throughout, and
 * most failure messages put the code first, so code 5 gives text starting "5|". Joining and
 * leaving chat rooms are also reported to StatsInternal together with PlatformData stats data. The
 * only state is the Context, which gives received audio messages a file path under the app's
 * external files directory before their download is requested.
 */
package com.elvano.bcore.module.social;

import android.content.Context;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.youme.imsdk.ContactsSessionInfo;
import com.youme.imsdk.YIMExtraUserInfo;
import com.youme.imsdk.YIMForbiddenSpeakInfo;
import com.youme.imsdk.YIMHistoryMessage;
import com.youme.imsdk.YIMMessage;
import com.youme.imsdk.YIMMessageBodyAudio;
import com.youme.imsdk.YIMMessageBodyText;
import com.youme.imsdk.YIMService;
import com.youme.imsdk.internal.UserStatusInfo;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.YouMeCallBackInterface;
import com.youme.voiceengine.api;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing every listener interface lets one instance be registered for login, chat-room,
 * message, contact, reconnect, audio-play and voice-engine events, and all their results reach the
 * same SocialCallback path.
 */
public class YouMiIMCallback implements YIMService.LoginListener
        , YIMService.ChatRoomListener, YIMService.MessageListener
        , YIMService.ContactListener, YIMService.ReconnectListener
        , YIMService.AudioPlayListener, YouMeCallBackInterface {

    /**
     * Read only by onRecvMessage to build audio download paths, so it must be non-null by the time
     * an audio message arrives or the call on it throws NullPointerException.
     */
    private Context context;

    public YouMiIMCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onLogin(String user_id, Integer errorCode) {
        // errorCode is an Integer and this comparison unboxes it, so a null code would throw
        // NullPointerException; zero is the only value treated as success.
        if (errorCode == 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("user_id", user_id);
                // Unlike the other handlers, this one passes its payload as a JSON string rather
                // than a JSONObject.
                SocialCallback.normal(YoumiConst.FUNC_LOGIN, 1, user_id + "登录成功", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // Only reached when building the JSON fails, and errorCode is zero on this path,
                // so the text reads "0|" followed by the failure message.
                SocialCallback.normal(YoumiConst.FUNC_LOGIN, YoumiCode.FAILURE, errorCode + "|登录失败");
            }

        } else {
            SocialCallback.normal(YoumiConst.FUNC_LOGIN, YoumiCode.FAILURE, errorCode + "|登录失败");
        }

        // Logged after either branch, so it shows that the callback ran, not that login succeeded.
        BCoreLog.d("YouMiIMCallback：onLogin");
    }

    @Override
    public void onLogout() {
        // No error code is delivered here, so every invocation reports status 1.
        SocialCallback.normal(YoumiConst.FUNC_LOGOUT, 1, "退出账号成功");
    }

    @Override
    public void onJoinChatRoom(Integer errorcode, String channelID) {
        if (errorcode == 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("room_id", channelID);
                SocialCallback.normal(YoumiConst.FUNC_JOINICHATROOM, 1, "进入频道成功", json);
                // The stats event comes after the listener call in the same try block, so if
                // building the JSON throws, neither the success notification nor the stats event
                // is sent.
                StatsInternal.getInstance().report("YMJoinChatRoomSuccess", "加入频道:" + channelID + " 成功", "", PlatformData.getInstance().getStatsData());
            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal(YoumiConst.FUNC_JOINICHATROOM, YoumiCode.FAILURE, errorcode + "|进入频道成功成功，解析数据失败");
            }
        } else {
            SocialCallback.normal(YoumiConst.FUNC_JOINICHATROOM, YoumiCode.FAILURE, errorcode + "|进入频道失败");
            // Failures are sent to stats too, with the channel ID in the description, so both
            // outcomes of a join are counted.
            StatsInternal.getInstance().report("YMJoinChatRoomFailed", "加入频道:" + channelID + " 失败", "", PlatformData.getInstance().getStatsData());
        }
    }

    @Override
    public void onLeaveChatRoom(Integer errorcode, String channelID) {
        // Follows the same pattern as onJoinChatRoom: the same room_id payload and the same
        // pairing of listener notification and stats event, under the leave names.
        if (errorcode == 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("room_id", channelID);
                SocialCallback.normal(YoumiConst.FUNC_LEAVECHATROOM, 1, "离开房间成功", json);
                StatsInternal.getInstance().report("YMLeaveChatRoomSuccess", "离开频道:" + channelID + "成功", "", PlatformData.getInstance().getStatsData());
            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal(YoumiConst.FUNC_LEAVECHATROOM, YoumiCode.FAILURE, errorcode + "|离开房间成功 ，解析错误");
            }
        } else {
            SocialCallback.normal(YoumiConst.FUNC_LEAVECHATROOM, YoumiCode.FAILURE, errorcode + "|错误");
            StatsInternal.getInstance().report("YMLeaveChatRoomFailed", "离开频道:" + channelID + "失败", "", PlatformData.getInstance().getStatsData());
        }
    }

    @Override
    public void OnLeaveAllChatRooms(Integer errorcode) {

    }

    @Override
    public void OnGetForbiddenSpeakInfo(Integer errorcode, ArrayList<YIMForbiddenSpeakInfo> forbiddenSpeakInfoList) {

    }

    @Override
    public void OnGetRoomMemberCount(Integer errorcode, String channelID, Integer count) {
        // The payload is built before the code is checked and is attached only on success; on
        // failure only the code-prefixed text goes out, e.g. code 3 gives text starting "3|".
        try {
            JSONObject json = new JSONObject();
            json.put("room_id", channelID);
            json.put("count", count);

            if (errorcode == 0) {
                SocialCallback.normal(YoumiConst.FUNC_GETROOMMEMBERCOUNT, 1, "获取房间人数成功", json);
            } else {
                SocialCallback.normal(YoumiConst.FUNC_GETROOMMEMBERCOUNT, YoumiCode.FAILURE, errorcode + "|获取房间人数失败");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            SocialCallback.normal(YoumiConst.FUNC_GETROOMMEMBERCOUNT, YoumiCode.FAILURE, errorcode + "|获取房间人数失败");
        }
    }

    @Override
    public void OnQueryRoomHistoryMessageFromServer(Integer errorcode, String channelID, Integer queryid, ArrayList<YIMMessage> messageList) {

    }

    @Override
    public void OnQueryHistoryMessage(Integer errorcode, YIMHistoryMessage historyMessage) {

    }

    @Override
    public void onSendMessageStatus(Long requestID, Integer errorcode, Integer errcode, Boolean forbidRoom, Integer reasonType, Long endTime, Long messageID) {
        try {
            JSONObject json = new JSONObject();
            json.put("forbid_end_time", endTime);
            json.put("message_id", messageID);
            json.put("is_forbid_room", forbidRoom);
            json.put("send_time", errcode);
            json.put("reason_type", reasonType);

            // Text-send results go out under FUNC_SENDTEXTMESSAGE, and the prebuilt payload is
            // attached only when errorcode is zero.
            if (errorcode == 0) {
                SocialCallback.normal(YoumiConst.FUNC_SENDTEXTMESSAGE, 1, "发送文本信息成功", json);
            } else {
                SocialCallback.normal(YoumiConst.FUNC_SENDTEXTMESSAGE, YoumiCode.FAILURE, errorcode + "|发送文本信息成功，但是解析失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SocialCallback.normal(YoumiConst.FUNC_SENDTEXTMESSAGE, YoumiCode.FAILURE, errorcode + "|发送文本信息失败");
        }

    }


    @Override
    public void OnRecvNewMessage(Integer messageSize, String channelID) {

    }

    @Override
    public void OnRecordVolume(Float volume) {

    }

    @Override
    public void OnTranslateTextComplete(Integer errorcode, Integer requestID, String text, Integer translateID, Integer languageCode) {

    }

    @Override
    public void onRecvMessage(YIMMessage yimMessage) {

        // A null message is dropped and the listener hears nothing.
        if (yimMessage == null) {
            return;
        }
        // Only types 1 and 5 are handled; any other type passes both branches and produces no
        // notification.
        int messageType = yimMessage.getMessageType();

        // 1: 文本消息
        if (1 == messageType) {

            try {
                // The body is cast to the text type based only on messageType, and distance is
                // always the fixed string "0".
                YIMMessageBodyText textMessageBody = (YIMMessageBodyText) yimMessage
                        .getMessageBody();
                JSONObject json = new JSONObject();
                json.put("message_content", textMessageBody.getMessageContent());
                json.put("distance", "0");
                json.put("message_id", yimMessage.getMessageID());
                json.put("message_type", messageType);
                json.put("create_time", yimMessage.getCreateTime());
                json.put("chat_type", yimMessage.getChatType());
                json.put("receiver_id", yimMessage.getReceiveID());
                json.put("sender_id", yimMessage.getSenderID());

                SocialCallback.normal(YoumiConst.FUNC_RECEIVEMESSAGE, 1, "收到文本消息成功", json);
            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal(YoumiConst.FUNC_RECEIVEMESSAGE, YoumiCode.FAILURE, "收到文本消息错误");
            }

        // 5: 语音消息
        } else if (5 == messageType) {

            try {
                YIMMessageBodyAudio audioMessageBody = (YIMMessageBodyAudio) yimMessage
                        .getMessageBody();

                // The message ID is also the file name, so each audio message gets its own file.
                long recordid = yimMessage.getMessageID();
                JSONObject json = new JSONObject();

                // The path is the external files directory, then "im", then the ID with ".wav", so
                // ID 42 ends in im/42.wav.
                String path = this.context.getExternalFilesDir(null)
                        + File.separator + "im" + File.separator
                        + recordid + ".wav";

                json.put("message_content", audioMessageBody.getText());
                json.put("distance", "0");
                json.put("message_id", recordid);
                json.put("message_type", messageType);
                // file_size is a fixed "-1" here and is not read from the message body.
                json.put("file_size", "-1");
                json.put("audio_time", audioMessageBody.getAudioTime());
                json.put("create_time", yimMessage.getCreateTime());
                json.put("path", path);
                json.put("chat_type", yimMessage.getChatType());
                json.put("receiver_id", yimMessage.getReceiveID());
                json.put("sender_id", yimMessage.getSenderID());

                // The listener gets the path before the download is requested, so the file may not
                // exist yet when the listener first reads it.
                SocialCallback.normal(YoumiConst.FUNC_RECEIVEMESSAGE, 1, "success", json);

                YIMService.getInstance().downloadAudioMessage(recordid, path);
            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal(YoumiConst.FUNC_RECEIVEMESSAGE, YoumiCode.FAILURE, "接收语音消息失败");
            }

        }

    }

    @Override
    public void onSendAudioMessageStatus(Long requestID, Integer errorcode, String content, String path, Integer audioTime, Integer sendTime, Boolean forbidRoom, Integer reasonType, Long endTime, Long messageID) {

        try {
            JSONObject json = new JSONObject();
            json.put("message_id", messageID);
            json.put("code", errorcode);
            json.put("message_content", content);
            json.put("path", path);
            json.put("audio_time", audioTime);
            json.put("send_time", sendTime);
            json.put("is_forbid_room", forbidRoom);
            json.put("reason_type", reasonType);
            json.put("forbid_end_time", endTime);

            // The payload, which also holds errorcode under "code", is attached only on success,
            // and the success text is empty.
            if (errorcode == 0) {
                SocialCallback.normal(YoumiConst.FUNC_STOPANDSENDAUDIOMESSAGE, 1, "", json);
            } else {
                SocialCallback.normal(YoumiConst.FUNC_STOPANDSENDAUDIOMESSAGE, YoumiCode.FAILURE, errorcode + "|失败");
            }
        } catch (JSONException e) {
            // A JSON failure here is only printed, and the listener gets no result for this send.
            e.printStackTrace();
        }

    }

    @Override
    public void onStartSendAudioMessage(Long requestID, Integer errorcode, String content, String path, Integer audioTime) {

        // Results for the start of an audio send are reported under the start-record operation
        // name.
        try {
            JSONObject json = new JSONObject();
            json.put("requestId", requestID);
            json.put("code", errorcode);
            json.put("message_content", content);
            json.put("path", path);
            json.put("audio_time", audioTime);

            if (errorcode == 0) {
                SocialCallback.normal(YoumiConst.FUNC_STARTRECORDAUDIOMESSAGE, 1, "开始发送成功", json);
            } else {
                SocialCallback.normal(YoumiConst.FUNC_STARTRECORDAUDIOMESSAGE, YoumiCode.FAILURE, errorcode + "|开始发送语音成功，解析失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SocialCallback.normal(YoumiConst.FUNC_STARTRECORDAUDIOMESSAGE, YoumiCode.FAILURE, errorcode + "|开始发送语音成功失败");
        }
    }

    @Override
    public void OnStartReconnect() {

    }

    @Override
    public void OnRecvReconnectResult(Integer code) {

        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDownload(Integer errorcode, YIMMessage yimMessage, String path) {

        try {
            JSONObject json = new JSONObject();
            json.put("code", errorcode);
            json.put("path", path);
            json.put("data", yimMessage);
            if (errorcode == 0) {

                // Only a successful download sets the IM service volume to 1f; a failed one leaves
                // the volume as it was.
                YIMService.getInstance().SetVolume(1f);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDownloadByUrl(Integer errorcode, String url, String path, Integer reasonType) {

        try {
            JSONObject json = new JSONObject();
            json.put("code", errorcode);
            json.put("savePath", path);
            json.put("fromUrl", url);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void OnStopAudioSpeechStatus(Integer errorcode, Long requestID, String downloadUrl, Integer audioTime, Integer fileSize, String path, String text) {

        // The catch below takes any Throwable, not just JSONException, so an error raised anywhere
        // in this block, including inside the success notification, becomes a FAILURE report.
        try {
            JSONObject json = new JSONObject();
            json.put("path", path);
            json.put("audio_time", audioTime);
            json.put("message_content", text);
            json.put("download_url", downloadUrl);
            json.put("file_size", fileSize);
            if (errorcode == 0) {
                SocialCallback.normal(YoumiConst.FUNC_YMSTARTAUDIOSPEECH, 1, "", json);
            } else {
                SocialCallback.normal(YoumiConst.FUNC_YMSTARTAUDIOSPEECH, YoumiCode.FAILURE, errorcode + "|失败");
            }

        } catch (Throwable e) {
            SocialCallback.normal(YoumiConst.FUNC_YMSTARTAUDIOSPEECH, YoumiCode.FAILURE, errorcode + "|json失败");
        }

    }

    @Override
    public void onPlayCompletion(Integer code, String currentPlayFilePath) {

        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("path", currentPlayFilePath);
            // Code 0 maps to status 1 and any other code to FAILURE, e.g. code 2 gives -1. The raw
            // code stays in the payload, which is sent for both outcomes.
            SocialCallback.normal(YoumiConst.FUNC_STARTPLAYAUDIO, code == 0 ? 1 : YoumiCode.FAILURE, "", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccusationResultNotify(Integer errorcode, String userTinyID, Integer timeValue) {

        try {
            JSONObject json = new JSONObject();
            json.put("result", errorcode);
            json.put("user_id", userTinyID);
            json.put("accusation_time", timeValue);

            // Codes 0 and 1 report status 1, any other code FAILURE; the result code also travels
            // in the payload's "result" field.
            if (errorcode == 0) {
                SocialCallback.normal(YoumiConst.FUNC_YMACCUSATION, 1, "举报成功", json);
            } else if (errorcode == 1) {
                SocialCallback.normal(YoumiConst.FUNC_YMACCUSATION, 1, "举报成功", json);
            } else {
                SocialCallback.normal(YoumiConst.FUNC_YMACCUSATION, YoumiCode.FAILURE, errorcode + "|举报失败", json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the branches above, this text has no code before the separator.
            SocialCallback.normal(YoumiConst.FUNC_YMACCUSATION, YoumiCode.FAILURE, "|举报失败");
        }
    }

    @Override
    public void OnGetRecognizeSpeechText(Integer errorcode, Long requestID, String text) {
        if (errorcode == 0) {
            try {
                JSONObject json = new JSONObject();
                // The request ID is sent as "message_id", which ties the recognized text to the
                // request that produced it.
                json.put("message_id", requestID);
                json.put("message_content", text);
                SocialCallback.normal(YoumiConst.FUNC_YMSETONLYRECOGNIZESPEECHTEXT, 1, "识别语音文字成功", json);
            } catch (JSONException e) {
                // A JSON failure is only printed, so the listener gets no result for this request.
                e.printStackTrace();
            }
        } else {
            SocialCallback.normal(YoumiConst.FUNC_YMSETONLYRECOGNIZESPEECHTEXT, YoumiCode.FAILURE, "识别语音文字失败");
        }

    }

    @Override
    public void OnBlockUser(Integer errcode, String uesrID, Boolean blocked) {
        if (errcode == 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("uesr_id", uesrID);
                json.put("block", blocked);

                // Block and unblock results use the same operation name as OnUnBlockAllUser, and
                // the "block" flag tells which action finished.
                SocialCallback.normal(YoumiConst.FUNC_YMUNBLOCKALLUSER, 1, " 屏蔽/解除屏蔽用户消息回调 成功", json);
            } catch (JSONException e) {
                e.printStackTrace();
                // The status stays 1 here because errcode was zero, so only building the payload
                // failed.
                SocialCallback.normal(YoumiConst.FUNC_YMUNBLOCKALLUSER, 1, " 屏蔽/解除屏蔽用户消息回调成功，但参json时候出错");
            }
        } else {
            SocialCallback.normal(YoumiConst.FUNC_YMUNBLOCKALLUSER, YoumiCode.FAILURE, errcode + "| 屏蔽/解除屏蔽用户消息回调 失败");
        }

    }

    @Override
    public void OnUnBlockAllUser(Integer errcode) {
        if (errcode == 0) {
            SocialCallback.normal(YoumiConst.FUNC_YMUNBLOCKALLUSER, 1, " 解除所有已屏蔽用户回调 成功");
        } else {
            SocialCallback.normal(YoumiConst.FUNC_YMUNBLOCKALLUSER, YoumiCode.FAILURE, " 解除所有已屏蔽用户回调 失败");
        }
    }

    @Override
    public void OnGetBlockUsers(Integer errcode, ArrayList<String> uesrIDList) {
        if (errcode == 0) {
            try {
                JSONObject json = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                // The null check sits in the loop condition, so a null list gives an empty
                // user_list, and indices 0 to size-1 keep the list's order.
                for (int i = 0; uesrIDList != null && i < uesrIDList.size(); i++) {
                    jsonArray.put(i, uesrIDList.get(i));
                }

                json.put("user_list", jsonArray);

                SocialCallback.normal(YoumiConst.FUNC_YMGETBLOCKUSERS, 1, " 获取被屏蔽消息用户 成功", json);
            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal(YoumiConst.FUNC_YMGETBLOCKUSERS, YoumiCode.FAILURE, " 获取被屏蔽消息成功,解析错误");
            }
        } else {
            SocialCallback.normal(YoumiConst.FUNC_YMGETBLOCKUSERS, YoumiCode.FAILURE, " 获取被屏蔽消息用户 失败");
        }
    }

    @Override
    public void onQueryUserStatus(Integer errorcode, UserStatusInfo userStatusInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", errorcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGetContact(ArrayList<ContactsSessionInfo> list) {

    }

    @Override
    public void onGetUserInfo(Integer errcode, YIMExtraUserInfo userinfo) {

    }

    @Override
    public void onRequestRestAPI(int requestID, int errorCode, String query, String body) {

    }

    @Override
    public void onGetMicrophoneStatus(Integer flag) {

    }

    @Override
    public void onUserJoinChatRoom(String roomID, String userID) {

    }

    @Override
    public void onUserLeaveChatRoom(String roomID, String userID) {

    }

    @Override
    public void onKickOff() {

    }

    @Override
    public void onBroadcast(int type, String channelID, String param1, String param2, String content) {

    }

    @Override
    public void onMemberChange(String channelID, MemberChange[] changes, boolean isUpdate) {

    }

    @Override
    public void onEvent(int type, int code, String roomId, Object object) {
        switch (type) {
            case 2://进入房间
                SocialCallback.normal(YoumiConst.FUNC_JOINCHANNELSINGLEMODE, 1, "进入频道 success");
                //默认放开麦克风和扬声器
                api.setMicrophoneMute(false);
                api.setSpeakerMute(false);
                break;

            case 3://进入房间失败
                // Here the engine code comes after the separator, the reverse of the IM handlers,
                // so code 7 gives text ending in "|7".
                SocialCallback.normal(YoumiConst.FUNC_JOINCHANNELSINGLEMODE, YoumiCode.FAILURE, "进入频道失败|" + code);
                break;

            case 5://离开所有房间
                SocialCallback.normal(YoumiConst.FUNC_LEAVECHANNELALL, 1, "离开频道 success");
                break;

            // Other event types are ignored and send no notification.
            default:
                break;
        }
    }


}
