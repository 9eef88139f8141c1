/*
 * Keeps account names and the guest's credentials in one JSON file on external storage. Every
 * public call reads the whole file, changes one key and writes the whole object back. A missing,
 * empty or unparsable file reads as an empty object, so a write after such a read stores only what
 * that call added.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts kept on external storage, so that they outlive the app's data: the names of the
 * accounts that logged in ("accounts") and the guest's credentials ("guest"), in one JSON file.
 */
public final class SDCardUtils {
    /**
     * The path is relative to the external storage root; write creates its directory on demand.
     */
    private static final String FILE = "gtarcade/accounts.json";

    private SDCardUtils() {
    }

    /**
     * The stored account names as type-1 accounts, newest first.
     */
    public static List<Account> getGtaAccount(Context context) {
        List<Account> accounts = new ArrayList<>();
        // fastjson returns null for a missing key, which yields an empty list.
        JSONArray names = read().getJSONArray("accounts");
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                Account account = new Account();
                account.setType(AuthInfo.TYPE_GTARCADE);
                // For example, a stored {"accounts":["b","a"]} gives b then a, in file order.
                account.setUsername(names.getString(i));
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * Puts the name first in the stored list; true when it was written.
     */
    public static boolean saveGtaAccount(Context context, String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        JSONObject data = read();
        JSONArray names = data.getJSONArray("accounts");
        if (names == null) {
            names = new JSONArray();
        }
        // Removing first keeps names unique and moves a repeat to the front: saving "a" to
        // ["b","a"] gives ["a","b"].
        names.remove(username);
        names.add(0, username);
        data.put("accounts", names);
        return write(data);
    }

    public static boolean deleteGtaAccount(Context context, String username) {
        JSONObject data = read();
        JSONArray names = data.getJSONArray("accounts");
        // remove returns false for an absent name, and the file is then left unwritten.
        if (names == null || !names.remove(username)) {
            return false;
        }
        return write(data);
    }

    /**
     * The stored guest, or null.
     */
    static User getGuest() {
        JSONObject guest = read().getJSONObject("guest");
        // A missing guest or an empty username counts as no guest. The password and uuid may still
        // be null.
        if (guest == null || TextUtils.isEmpty(guest.getString("username"))) {
            return null;
        }
        return new User(guest.getString("username"), guest.getString("password"), guest.getString("uuid"));
    }

    static boolean saveGuest(User user) {
        // The whole guest object is replaced, not merged.
        JSONObject guest = new JSONObject();
        guest.put("username", user.getUsername());
        guest.put("password", user.getPassword());
        guest.put("uuid", user.getUuid());
        JSONObject data = read();
        data.put("guest", guest);
        return write(data);
    }

    public static boolean deleteGuestNew(Context context) {
        JSONObject data = read();
        // The && short-circuit writes only when a guest was present; otherwise the result is false
        // and nothing is written.
        return data.remove("guest") != null && write(data);
    }

    private static File file() {
        return new File(Environment.getExternalStorageDirectory(), FILE);
    }

    private static JSONObject read() {
        File file = file();
        if (!file.exists()) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so the loop repeats. It stops
            // early at end of stream and decodes only the bytes actually read.
            while (read < buffer.length) {
                int length = in.read(buffer, read, buffer.length - read);
                if (length < 0) {
                    break;
                }
                read += length;
            }
            JSONObject data = JSON.parseObject(new String(buffer, 0, read, StandardCharsets.UTF_8));
            // Empty text parses to null, which is treated as an empty object.
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            GtaLog.e("read accounts from external storage: " + e);
            return new JSONObject();
        }
    }

    private static boolean write(JSONObject data) {
        File file = file();
        try {
            File dir = file.getParentFile();
            // If the directory cannot be created, write returns false without touching the file.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // FileOutputStream truncates the file, so the new JSON replaces the old contents
            // entirely.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            GtaLog.e("write accounts to external storage: " + e);
            return false;
        }
    }
}
