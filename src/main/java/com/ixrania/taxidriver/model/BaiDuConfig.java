/*
 * With only getters and no constructor or setters, the fields can be set only by reflection, as
 * Gson does when parsing; any field absent from the JSON stays null.
 */
package com.ixrania.taxidriver.model;

/**
 * The map and TTS keys that Flutter sends as JSON.
 */
public class BaiDuConfig {
    private String apiKey;
    private String ttsAppId;
    private String ttsAppKey;
    private String ttsSecretKey;
    private String ttsAuthSn;

    public String getApiKey() {
        return apiKey;
    }

    public String getTtsAppId() {
        return ttsAppId;
    }

    public String getTtsAppKey() {
        return ttsAppKey;
    }

    public String getTtsSecretKey() {
        return ttsSecretKey;
    }

    public String getTtsAuthSn() {
        return ttsAuthSn;
    }
}
