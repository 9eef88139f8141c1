/*
 * Defines string constants for the YouMe social module. The FUNC_ operation names are what
 * YouMiIMCallback passes to SocialCallback.normal to say which operation a result belongs to. Most
 * of them join YM_PREFIX to a suffix, so FUNC_LOGIN is "YMLogin".
 */
package com.elvano.bcore.module.social;

public class YoumiConst {

    /**
     * Changing the prefix changes every FUNC_ value built from it. FUNC_CANCLEAUDIOMESSAGE is
     * spelled out in full, so it would keep the old prefix.
     */
    public static final String YM_PREFIX = "YM";

    /**
     * This constant and the next three are bare strings without the prefix, unlike the FUNC_
     * names.
     */
    public static final String YM_APP_KEY = "appkey";

    public static final String YM_APP_SERCETKEY = "secretkey";

    public static final String YM_SERVER_ZONE = "zone";

    public static final String YM_LANGUAGE = "language";

//////////////////////////////////////functions//////////////////////////////////////


    public static final String FUNC_YMSETRELEASEMICWHENMUTE = YM_PREFIX + "SetReleaseMicWhenMute";

    public static final String FUNC_YMGETVOLUME = YM_PREFIX + "GetVolume";

    public static final String FUNC_YMSETVOLUME = YM_PREFIX + "SetVolume";

    /**
     * YouMiIMCallback sends both OnBlockUser and OnUnBlockAllUser results under this name, so
     * changing it affects both.
     */
    public static final String FUNC_YMUNBLOCKALLUSER = YM_PREFIX + "UnBlockAllUser";

    public static final String FUNC_LOGIN = YM_PREFIX + "Login";

    public static final String FUNC_LOGOUT = YM_PREFIX + "Logout";

    public static final String FUNC_GETROOMMEMBERCOUNT = YM_PREFIX + "GetRoomMemberCount";

    public static final String FUNC_SENDTEXTMESSAGE = YM_PREFIX + "SendTextMessage";

    public static final String FUNC_JOINCHANNELSINGLEMODE = YM_PREFIX + "JoinChannelSingleMode";

    public static final String FUNC_LEAVECHANNELALL = YM_PREFIX + "LeaveChannelAll";

    public static final String FUNC_STARTRECORDAUDIOMESSAGE = YM_PREFIX + "StartRecordAudioMessage";

    public static final String FUNC_STOPANDSENDAUDIOMESSAGE = YM_PREFIX + "StopAndSendAudioMessage";

    public static final String FUNC_CANCLEAUDIOMESSAGE = "YMCancleAudioMessage";

    public static final String FUNC_RECEIVEMESSAGE = YM_PREFIX + "OnReceiveMessage";

    public static final String FUNC_JOINICHATROOM = YM_PREFIX + "JoinChatRoom";

    public static final String FUNC_LEAVECHATROOM = YM_PREFIX + "LeaveChatRoom";

    public static final String FUNC_STOPPLAYAUDIO = YM_PREFIX + "StopPlayAudio";

    public static final String FUNC_STARTPLAYAUDIO = YM_PREFIX + "StartPlayAudio";

    /**
     * The suffix starts with a lower-case letter, so the value is "YMsetMicrophoneMute", not
     * "YMSetMicrophoneMute".
     */
    public static final String FUNC_YMSETMICROPHONEMUTE = YM_PREFIX + "setMicrophoneMute";

    public static final String FUNC_YMSETSPEAKERMUTE = YM_PREFIX + "setSpeakerMute";

    public static final String FUNC_SETOUTPUTTOSPEAKER = YM_PREFIX + "setOutputToSpeaker";

    public static final String FUNC_YMACCUSATION = YM_PREFIX + "Accusation";

    public static final String FUNC_YMSTARTAUDIOSPEECH = YM_PREFIX + "StartAudioSpeech";

    public static final String FUNC_YMSETONLYRECOGNIZESPEECHTEXT = YM_PREFIX + "SetOnlyRecognizeSpeechText";

    public static final String FUNC_YMGETBLOCKUSERS = YM_PREFIX + "GetBlockUsers";

}
