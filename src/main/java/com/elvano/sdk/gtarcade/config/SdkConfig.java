/*
 * Keeps the SDK's runtime state in one instance, created when the class loads and shared by every
 * caller. parse fills a key-to-setting map, which the named getters read by fixed key.
 * setEuCountry parses JSON into the country, host DNS entries pile up until clearHostDNS, and
 * setLoginAccount replaces the account. Concurrent collections and volatile fields let different
 * threads write and read this state.
 */
package com.elvano.sdk.gtarcade.config;

import com.alibaba.fastjson.JSON;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.ConfigResponse;
import com.elvano.sdk.gtarcade.module.base.response.CountryResponse;
import com.elvano.sdk.gtarcade.module.base.response.HttpHostDns;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the SDK holds while it runs: the server config by key, the player's country, the hosts'
 * HTTP-DNS addresses and the account logged in.
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    private final Map<String, InitConfig> mConfigs = new ConcurrentHashMap<>();
    private final List<HttpHostDns> mHostDns = new CopyOnWriteArrayList<>();
    private volatile CountryResponse.InitCountry mEuCountry;
    private volatile Account mAccount;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the settings of a config; each replaces the one of its key.
     */
    public void parse(ConfigResponse response) {
        // A response without data leaves the stored settings as they were.
        if (response.getData() == null) {
            return;
        }
        for (InitConfig config : response.getData()) {
            // ConcurrentHashMap rejects null keys and values, so such entries are skipped instead
            // of throwing. Keys missing from a later response keep their earlier setting.
            if (config != null && config.getKey() != null) {
                mConfigs.put(config.getKey(), config);
            }
        }
    }

    /**
     * The setting of the key, or null when the config has none.
     */
    public InitConfig getConfig(String key) {
        // The named getters below are fixed keys into this map, and each returns null until a
        // parsed config has held that key.
        return mConfigs.get(key);
    }

    public InitConfig getWebPayConfig() {
        return getConfig("web_pay_url");
    }

    public InitConfig getSupportConfig() {
        return getConfig("support_url");
    }

    public InitConfig getBindRegisteredAccountPrivacy() {
        return getConfig("bind_registered_account_privacy");
    }

    public InitConfig getGdprUrlTerms() {
        return getConfig("gdpr_url_terms");
    }

    public InitConfig getGdprUrlPrivacy() {
        return getConfig("gdpr_url_privacy");
    }

    public InitConfig getGdprVersion() {
        return getConfig("gdpr_version");
    }

    public InitConfig getAccountRestore() {
        return getConfig("account_restore_url");
    }

    public InitConfig getIsOpenActivationCode() {
        return getConfig("is_open_activation_code");
    }

    public InitConfig getGuestAutoUpgradeStatusConfig() {
        return getConfig("guest_auto_upgrade_status");
    }

    /**
     * Keeps the country the server gave (an InitCountry in JSON).
     */
    public void setEuCountry(String country) {
        try {
            mEuCountry = JSON.parseObject(country, CountryResponse.InitCountry.class);
        } catch (RuntimeException e) {
            GtaLog.e("country parse error: " + e);
        }
    }

    public CountryResponse.InitCountry getEuCountry() {
        return mEuCountry;
    }

    /**
     * Returns the live list, not a copy; CopyOnWriteArrayList lets callers iterate it while
     * another thread adds entries or clears it.
     */
    public List<HttpHostDns> getHostDNS() {
        return mHostDns;
    }

    public void clearHostDNS() {
        mHostDns.clear();
    }

    /**
     * Appends without checking for duplicates, so entries pile up unless clearHostDNS runs first.
     */
    public void setHostDNS(HttpHostDns hostDns) {
        mHostDns.add(hostDns);
    }

    public void setLoginAccount(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }
}
