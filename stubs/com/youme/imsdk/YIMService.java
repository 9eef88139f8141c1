/*
 * Stand-in for the YouMe IM SDK's service (com.youme.imsdk.YIMService), which can't be had: a small
 * IM service done in this process, with the members the app calls. One in-memory server serves
 * every client of the process (getInstance() is the app's; a test may make another): users log in
 * and out, rooms keep their members, a text or voice message reaches the message listener of each
 * receiver that is online and has not blocked the sender. There is no microphone here: a recording
 * is a WAV file of silence as long as the recording ran (8 kHz, 16-bit mono), in which no speech
 * is recognised, and it needs the RECORD_AUDIO permission as the real one does. Playback of a WAV
 * file completes after the file's length. Listeners hear everything on the main thread.
 */
package com.youme.imsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.youme.imsdk.internal.UserStatusInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps all state in static maps that every YIMService of the process shares, and answers each
 * call by posting the registered listener's callback to the main looper, so results arrive later,
 * never inside the call. Login accepts any non-empty user ID once init has run. The secret key,
 * zone, password, token and attach parameter are ignored, and so are the accusation's reason and
 * description. The stored speech language and volume are never read, so StartPlayAudio plays no
 * sound: it only posts a completion after the file's length.
 */
public class YIMService {
    static final int SUCCESS = 0;
    static final int NOT_INIT = 1;
    static final int NOT_LOGIN = 2;
    static final int PARAM_INVALID = 3;
    static final int NOT_IN_ROOM = 4;
    static final int NO_RECORDING = 5;
    static final int RECORD_FAILED = 6;
    static final int AUDIO_INVALID = 7;

    private static final int SAMPLE_RATE = 8000;
    private static final int HEADER = 44;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong IDS = new AtomicLong();

    // The server: who is online on which client, the members of each room, the voice messages.
    private static final Map<String, YIMService> ONLINE = new HashMap<>();
    private static final Map<String, Set<String>> ROOMS = new HashMap<>();
    private static final Map<Long, YIMMessage> VOICE = new HashMap<>();

    private static YIMService instance;

    private Context context;
    private String appKey;
    private String userID;
    private final Set<String> blocked = new LinkedHashSet<>();
    private LoginListener loginListener;
    private MessageListener messageListener;
    private ChatRoomListener chatRoomListener;
    private AudioPlayListener audioPlayListener;
    private int speechLanguage;
    private boolean onlyRecognizeSpeechText;
    private float volume = 1f;
    private Recording recording;
    private Runnable playing;

    /** A recording under way: a voice message to a receiver, or a speech (no receiver). */
    private static final class Recording {
        final long requestID = IDS.incrementAndGet();
        final long start = SystemClock.elapsedRealtime();
        String receiverID;
        int chatType;
        boolean recognize;
        boolean speech;
        int code;
    }

    YIMService() {
    }

    public static synchronized YIMService getInstance() {
        if (instance == null) {
            instance = new YIMService();
        }
        return instance;
    }

    public int init(Context context, String appKey, String secretKey, int zone) {
        if (TextUtils.isEmpty(appKey)) {
            return PARAM_INVALID;
        }
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        return SUCCESS;
    }

    public void registerLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void registerMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void registerChatRoomListenr(ChatRoomListener listener) {
        chatRoomListener = listener;
    }

    public void registerAudioPlayListener(AudioPlayListener listener) {
        audioPlayListener = listener;
    }

    public void setSpeechRecognizeLanguage(int language) {
        speechLanguage = language;
    }

    public void setOnlyRecognizeSpeechText(boolean only) {
        onlyRecognizeSpeechText = only;
    }

    public void SetVolume(float volume) {
        this.volume = volume;
    }

    /** The app's pause and resume: nothing here runs in the background. */
    public void onPause(boolean pauseReceiveMessage) {
    }

    public void onResume() {
    }

    public void login(final String userID, String password, String token) {
        final int code = appKey == null ? NOT_INIT : TextUtils.isEmpty(userID) ? PARAM_INVALID : SUCCESS;
        if (code == SUCCESS) {
            leaveServer();
            synchronized (ONLINE) {
                ONLINE.put(userID, this);
            }
            this.userID = userID;
        }
        final LoginListener listener = loginListener;
        post(listener, () -> listener.onLogin(userID, code));
    }

    public void logout() {
        leaveServer();
        final LoginListener listener = loginListener;
        post(listener, listener::onLogout);
    }

    /** Takes this client's user off the server and out of every room. */
    private void leaveServer() {
        synchronized (ONLINE) {
            if (userID != null && ONLINE.get(userID) == this) {
                ONLINE.remove(userID);
            }
            for (Set<String> members : ROOMS.values()) {
                members.remove(userID);
            }
        }
        userID = null;
    }

    public void joinChatRoom(final String roomID) {
        final int code = userID == null ? NOT_LOGIN : TextUtils.isEmpty(roomID) ? PARAM_INVALID : SUCCESS;
        if (code == SUCCESS) {
            synchronized (ONLINE) {
                ROOMS.computeIfAbsent(roomID, room -> new LinkedHashSet<>()).add(userID);
            }
        }
        final ChatRoomListener listener = chatRoomListener;
        post(listener, () -> listener.onJoinChatRoom(code, roomID));
    }

    public void leaveChatRoom(final String roomID) {
        int result = userID == null ? NOT_LOGIN : NOT_IN_ROOM;
        synchronized (ONLINE) {
            Set<String> members = ROOMS.get(roomID);
            if (userID != null && members != null && members.remove(userID)) {
                result = SUCCESS;
            }
        }
        final int code = result;
        final ChatRoomListener listener = chatRoomListener;
        post(listener, () -> listener.onLeaveChatRoom(code, roomID));
    }

    public void getRoomMemberCount(final String roomID) {
        final int code = userID == null ? NOT_LOGIN : SUCCESS;
        final int count;
        synchronized (ONLINE) {
            Set<String> members = ROOMS.get(roomID);
            count = members == null ? 0 : members.size();
        }
        final MessageListener listener = messageListener;
        post(listener, () -> listener.OnGetRoomMemberCount(code, roomID, count));
    }

    public void sendTextMessage(String receiverID, int chatType, String content, String attachParam) {
        final long requestID = IDS.incrementAndGet();
        final long messageID = IDS.incrementAndGet();
        final int sendTime = now();
        final int code = checkReceiver(receiverID, chatType);
        if (code == SUCCESS) {
            deliver(new YIMMessage(1, new YIMMessageBodyText(content), messageID, chatType, receiverID, userID, sendTime));
        }
        final MessageListener listener = messageListener;
        post(listener, () -> listener.onSendMessageStatus(requestID, code, sendTime, false, 0, 0L, messageID));
    }

    /** Chat type 1 sends to a user, 2 to a room the sender is in. */
    private int checkReceiver(String receiverID, int chatType) {
        if (userID == null) {
            return NOT_LOGIN;
        }
        if (TextUtils.isEmpty(receiverID) || (chatType != 1 && chatType != 2)) {
            return PARAM_INVALID;
        }
        synchronized (ONLINE) {
            Set<String> members = ROOMS.get(receiverID);
            if (chatType == 2 && (members == null || !members.contains(userID))) {
                return NOT_IN_ROOM;
            }
        }
        return SUCCESS;
    }

    /** Hands the message to each receiver online that has not blocked the sender. */
    private void deliver(final YIMMessage message) {
        ArrayList<YIMService> receivers = new ArrayList<>();
        synchronized (ONLINE) {
            Set<String> users = new LinkedHashSet<>();
            if (message.getChatType() == 1) {
                users.add(message.getReceiveID());
            } else {
                Set<String> members = ROOMS.get(message.getReceiveID());
                if (members != null) {
                    users.addAll(members);
                }
                users.remove(message.getSenderID());
            }
            for (String user : users) {
                YIMService client = ONLINE.get(user);
                if (client != null && !client.blocked.contains(message.getSenderID())) {
                    receivers.add(client);
                }
            }
        }
        for (YIMService client : receivers) {
            final MessageListener listener = client.messageListener;
            post(listener, () -> listener.onRecvMessage(message));
        }
    }

    public void startRecordAudioMessage(String receiverID, int chatType) {
        startRecording(receiverID, chatType, true, false);
    }

    public void startOnlyRecordAudioMessage(String receiverID, int chatType) {
        startRecording(receiverID, chatType, false, false);
    }

    public void startAudioSpeech(boolean translate) {
        startRecording(null, 0, translate, true);
    }

    private void startRecording(String receiverID, int chatType, boolean recognize, boolean speech) {
        Recording recording = new Recording();
        recording.receiverID = receiverID;
        recording.chatType = chatType;
        recording.recognize = recognize;
        recording.speech = speech;
        if (context == null) {
            recording.code = NOT_INIT;
        } else if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            recording.code = RECORD_FAILED;
        } else {
            recording.code = speech ? (userID == null ? NOT_LOGIN : SUCCESS) : checkReceiver(receiverID, chatType);
        }
        this.recording = recording;
    }

    public void cancleAudioMessage() {
        recording = null;
    }

    public void stopAndSendAudioMessage(String attachParam) {
        final Recording recording = this.recording;
        this.recording = null;
        final MessageListener listener = messageListener;
        final int sendTime = now();
        File file = null;
        int result = recording == null || recording.speech ? NO_RECORDING : recording.code;
        if (result == SUCCESS) {
            file = writeSilence(recording);
            result = file == null ? RECORD_FAILED : SUCCESS;
        }
        final int code = result;
        if (code != SUCCESS) {
            final long requestID = recording == null ? IDS.incrementAndGet() : recording.requestID;
            post(listener, () -> listener.onSendAudioMessageStatus(requestID, code, "", "", 0, sendTime, false, 0, 0L, 0L));
            return;
        }
        // Nothing is recognised in silence.
        final String text = "";
        final String path = file.getPath();
        final int seconds = seconds(file);
        if (recording.recognize && onlyRecognizeSpeechText) {
            post(listener, () -> listener.OnGetRecognizeSpeechText(SUCCESS, recording.requestID, text));
            return;
        }
        final long messageID = IDS.incrementAndGet();
        YIMMessage message = new YIMMessage(5, new YIMMessageBodyAudio(text, seconds, file), messageID,
                recording.chatType, recording.receiverID, userID, sendTime);
        synchronized (ONLINE) {
            VOICE.put(messageID, message);
        }
        post(listener, () -> listener.onStartSendAudioMessage(recording.requestID, SUCCESS, text, path, seconds));
        deliver(message);
        post(listener, () -> listener.onSendAudioMessageStatus(recording.requestID, SUCCESS, text, path, seconds,
                sendTime, false, 0, 0L, messageID));
    }

    public void stopAudioSpeech() {
        final Recording recording = this.recording;
        this.recording = null;
        final MessageListener listener = messageListener;
        int result = recording == null || !recording.speech ? NO_RECORDING : recording.code;
        File file = null;
        if (result == SUCCESS) {
            file = writeSilence(recording);
            result = file == null ? RECORD_FAILED : SUCCESS;
        }
        final int code = result;
        final long requestID = recording == null ? IDS.incrementAndGet() : recording.requestID;
        if (code != SUCCESS) {
            post(listener, () -> listener.OnStopAudioSpeechStatus(code, requestID, "", 0, 0, "", ""));
            return;
        }
        final String path = file.getPath();
        final String url = Uri.fromFile(file).toString();
        final int seconds = seconds(file);
        final int size = (int) file.length();
        post(listener, () -> listener.OnStopAudioSpeechStatus(SUCCESS, requestID, url, seconds, size, path, ""));
    }

    /** The recording as a WAV file of silence, as long as it ran; null when it can't be written. */
    private File writeSilence(Recording recording) {
        long millis = SystemClock.elapsedRealtime() - recording.start;
        int dataLength = (int) (SAMPLE_RATE * 2L * millis / 1000) & ~1;
        File file = new File(new File(context.getCacheDir(), "yim"), recording.requestID + ".wav");
        file.getParentFile().mkdirs();
        ByteBuffer header = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataLength]);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** The length of a WAV file in milliseconds, from its header; -1 when it is no WAV file. */
    private static long millis(File file) {
        byte[] bytes = new byte[HEADER];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(bytes) != HEADER) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        boolean wav = "RIFF".equals(new String(bytes, 0, 4, StandardCharsets.US_ASCII))
                && "WAVE".equals(new String(bytes, 8, 4, StandardCharsets.US_ASCII));
        int byteRate = header.getInt(28);
        return wav && byteRate > 0 ? header.getInt(40) * 1000L / byteRate : -1;
    }

    private static int seconds(File file) {
        return (int) ((millis(file) + 500) / 1000);
    }

    public void downloadAudioMessage(long messageID, final String savePath) {
        final YIMMessage message;
        synchronized (ONLINE) {
            message = VOICE.get(messageID);
        }
        int result = AUDIO_INVALID;
        if (message != null) {
            File target = new File(savePath);
            target.getParentFile().mkdirs();
            try {
                Files.copy(((YIMMessageBodyAudio) message.getMessageBody()).file.toPath(), target.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                result = SUCCESS;
            } catch (IOException e) {
                result = AUDIO_INVALID;
            }
        }
        final int code = result;
        final MessageListener listener = messageListener;
        post(listener, () -> listener.onDownload(code, message, savePath));
    }

    public void StartPlayAudio(final String path) {
        StopPlayAudio();
        final AudioPlayListener listener = audioPlayListener;
        final long millis = path == null ? -1 : millis(new File(path));
        if (millis < 0) {
            post(listener, () -> listener.onPlayCompletion(AUDIO_INVALID, path));
            return;
        }
        playing = new Runnable() {
            @Override
            public void run() {
                playing = null;
                if (listener != null) {
                    listener.onPlayCompletion(SUCCESS, path);
                }
            }
        };
        MAIN.postDelayed(playing, millis);
    }

    public void StopPlayAudio() {
        if (playing != null) {
            MAIN.removeCallbacks(playing);
            playing = null;
        }
    }

    public void blockUser(final String userID, final boolean block) {
        final int code = this.userID == null ? NOT_LOGIN : TextUtils.isEmpty(userID) ? PARAM_INVALID : SUCCESS;
        if (code == SUCCESS) {
            if (block) {
                blocked.add(userID);
            } else {
                blocked.remove(userID);
            }
        }
        final MessageListener listener = messageListener;
        post(listener, () -> listener.OnBlockUser(code, userID, block));
    }

    public void unBlockAllUser() {
        final int code = userID == null ? NOT_LOGIN : SUCCESS;
        if (code == SUCCESS) {
            blocked.clear();
        }
        final MessageListener listener = messageListener;
        post(listener, () -> listener.OnUnBlockAllUser(code));
    }

    public void getBlockUsers() {
        final int code = userID == null ? NOT_LOGIN : SUCCESS;
        final ArrayList<String> users = new ArrayList<>(blocked);
        final MessageListener listener = messageListener;
        post(listener, () -> listener.OnGetBlockUsers(code, users));
    }

    /** A report of a user; the answer carries the time it was taken. */
    public void accusation(final String userID, int chatType, int reason, String description, String extraParam) {
        final int code = this.userID == null ? NOT_LOGIN : TextUtils.isEmpty(userID) ? PARAM_INVALID : SUCCESS;
        final int time = now();
        final MessageListener listener = messageListener;
        post(listener, () -> listener.onAccusationResultNotify(code, userID, time));
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static void post(Object listener, Runnable call) {
        if (listener != null) {
            MAIN.post(call);
        }
    }

    public interface LoginListener {
        void onLogin(String userID, Integer errorCode);

        void onLogout();

        void onKickOff();
    }

    public interface ChatRoomListener {
        void onJoinChatRoom(Integer errorCode, String roomID);

        void onLeaveChatRoom(Integer errorCode, String roomID);

        void OnLeaveAllChatRooms(Integer errorCode);

        void onUserJoinChatRoom(String roomID, String userID);

        void onUserLeaveChatRoom(String roomID, String userID);
    }

    public interface MessageListener {
        void OnGetForbiddenSpeakInfo(Integer errorCode, ArrayList<YIMForbiddenSpeakInfo> forbiddenSpeakInfoList);

        void OnGetRoomMemberCount(Integer errorCode, String roomID, Integer count);

        void OnQueryRoomHistoryMessageFromServer(Integer errorCode, String roomID, Integer remain, ArrayList<YIMMessage> messageList);

        void OnQueryHistoryMessage(Integer errorCode, YIMHistoryMessage historyMessage);

        void onSendMessageStatus(Long requestID, Integer errorCode, Integer sendTime, Boolean forbidRoom, Integer reasonType,
                                 Long forbidEndTime, Long messageID);

        void OnRecvNewMessage(Integer messageCount, String targetID);

        void OnRecordVolume(Float volume);

        void OnTranslateTextComplete(Integer errorCode, Integer requestID, String text, Integer sourceLanguage, Integer targetLanguage);

        void onRecvMessage(YIMMessage message);

        void onSendAudioMessageStatus(Long requestID, Integer errorCode, String text, String audioPath, Integer audioTime,
                                      Integer sendTime, Boolean forbidRoom, Integer reasonType, Long forbidEndTime, Long messageID);

        void onStartSendAudioMessage(Long requestID, Integer errorCode, String text, String audioPath, Integer audioTime);

        void onDownload(Integer errorCode, YIMMessage message, String savePath);

        void onDownloadByUrl(Integer errorCode, String url, String savePath, Integer audioTime);

        void OnStopAudioSpeechStatus(Integer errorCode, Long requestID, String downloadUrl, Integer audioTime, Integer fileSize,
                                     String localPath, String text);

        void onAccusationResultNotify(Integer result, String userID, Integer accusationTime);

        void OnGetRecognizeSpeechText(Integer errorCode, Long requestID, String text);

        void OnBlockUser(Integer errorCode, String userID, Boolean block);

        void OnUnBlockAllUser(Integer errorCode);

        void OnGetBlockUsers(Integer errorCode, ArrayList<String> userList);
    }

    public interface ContactListener {
        void onGetContact(ArrayList<ContactsSessionInfo> contactList);

        void onGetUserInfo(Integer errorCode, YIMExtraUserInfo userInfo);

        void onQueryUserStatus(Integer errorCode, UserStatusInfo userStatusInfo);
    }

    public interface ReconnectListener {
        void OnStartReconnect();

        void OnRecvReconnectResult(Integer result);
    }

    public interface AudioPlayListener {
        void onPlayCompletion(Integer errorCode, String path);

        void onGetMicrophoneStatus(Integer status);
    }
}
