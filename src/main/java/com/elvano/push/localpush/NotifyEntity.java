package com.elvano.push.localpush;

import android.text.TextUtils;

import com.elvano.android.framework.db.annotation.Column;
import com.elvano.android.framework.db.annotation.Table;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One local notification the game added, stored in the table push_info. The game's identifier is
 * the column game_id; id is the row's own key.
 */
@Table(name = "push_info")
public class NotifyEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Type codes of getColumn: what kind of column a field needs. */
    private static final int INT = 0;
    private static final int TEXT = 1;
    private static final int LONG = 2;

    private int id;
    @Column(column = "game_id")
    private int gameId;
    private String title;
    private String content;
    private int isSound;
    private String userInfo;
    private long fireDate;
    /** 0 fires once, 1 every day, 2 every hour. */
    private int repeat;
    /** 1: the game shows the notification itself, so none is shown while it is in front. */
    private int showType;
    private String soundName;
    private String iconName;
    private int vibrate;

    public NotifyEntity() {
    }

    public NotifyEntity(int gameId, String title, String content, int isSound, String userInfo,
                        long fireDate, int repeat) {
        this.gameId = gameId;
        this.title = title;
        this.content = content;
        this.isSound = isSound;
        this.userInfo = userInfo;
        this.fireDate = fireDate;
        this.repeat = repeat;
    }

    /**
     * Each column and its type code: 1 text, 0 and 2 integer.
     */
    public static Map<String, Integer> getColumn() {
        Map<String, Integer> columns = new HashMap<>();
        columns.put("game_id", INT);
        columns.put("title", TEXT);
        columns.put("content", TEXT);
        columns.put("isSound", INT);
        columns.put("userInfo", TEXT);
        columns.put("fireDate", LONG);
        columns.put("repeat", INT);
        columns.put("showType", INT);
        columns.put("soundName", TEXT);
        columns.put("iconName", TEXT);
        columns.put("vibrate", INT);
        return columns;
    }

    /**
     * A notification needs a title and a body.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) || TextUtils.isEmpty(content);
    }

    public boolean showInForeground() {
        return showType != 1;
    }

    /**
     * The notification as the game gave it, under the game's parameter names.
     */
    public Map<String, Object> toJson() {
        Map<String, Object> json = new HashMap<>();
        json.put("identifier", gameId);
        json.put("alertTitle", title);
        json.put("alertBody", content);
        json.put("isSound", isSound);
        json.put("userInfo", userInfo);
        json.put("fireDate", fireDate);
        json.put("showType", showType);
        json.put("soundName", soundName);
        json.put("iconName", iconName);
        json.put("vibrate", vibrate);
        return json;
    }

    public int getId() {
        return id;
    }

    public int getGameId() {
        return gameId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int isSound() {
        return isSound;
    }

    public long getFireDate() {
        return fireDate;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    @Override
    public String toString() {
        return "NotifyEntity{id=" + id + ", gameId=" + gameId + ", title=" + title + ", content=" + content
                + ", fireDate=" + fireDate + ", repeat=" + repeat + ", showType=" + showType + "}";
    }
}
