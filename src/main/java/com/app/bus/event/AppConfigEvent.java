package com.app.bus.event;

import com.api.core.net.bean.InitConfig;
import com.core.data.manager.ConfigManager;

/**
 * Posted when the app config arrives from the server.
 */
public class AppConfigEvent {

    private final InitConfig config;

    public AppConfigEvent(InitConfig config) {
        this.config = config;
    }

    /**
     * Makes the carried config the one ConfigManager returns.
     */
    public void apply() {
        ConfigManager.setConfig(config);
    }
}
