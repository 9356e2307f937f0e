package com.core.data.manager;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.DebitResult;
import com.api.core.net.bean.InitConfig;
import com.api.core.net.bean.SelectItem;
import com.api.core.plugin.cache.LocalStorage;
import com.api.core.plugin.util.DeviceUtils;
import com.api.core.plugin.util.JsonHelper;
import com.app.bus.event.AppConfigEvent;
import com.core.api.service.ApiService;
import com.obrefen.match.MyApplication;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Startup data from the server: the app config, the slogan image urls, the selection items and
 * the debit styles.
 */
public class ConfigManager {

    /**
     * Slot of LocalStorage that keeps the last debit styles.
     */
    public static final int DEBIT_SLOT = 49;

    private static InitConfig config;
    private static String[] imageUrls;

    /**
     * Null until the config has arrived.
     */
    public static InitConfig getConfig() {
        return config;
    }

    public static void setConfig(InitConfig initConfig) {
        config = initConfig;
    }

    /**
     * Asks the server for the app config; it is applied and posted as AppConfigEvent on arrival.
     */
    public static void loadConfig() {
        new ApiService().getAppConfig(new ResultCallback<InitConfig>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onResult(boolean success, InitConfig initConfig) {
                AppConfigEvent event = new AppConfigEvent(initConfig);
                event.apply();
                EventBus.getDefault().post(event);
            }
        });
    }

    public static void saveImageUrls(String[] urls) {
        imageUrls = urls;
    }

    public static String[] getImageUrls() {
        return imageUrls;
    }

    public static void saveSelectItems(ArrayList<SelectItem> items) {
        if (items != null) {
            SelectItem.saveList(items);
        }
    }

    public static void requestDebit(ResultCallback<DebitResult> callback) {
        new ApiService().getDebitStyle(String.valueOf(DeviceUtils.getVersionCode(MyApplication.getInstance())), callback);
    }

    public static void saveDebit(DebitResult result) {
        new LocalStorage<DebitResult>().saveContent(DEBIT_SLOT, JsonHelper.toJson(result));
    }

    /**
     * The debit styles saved last, or null.
     */
    public static DebitResult getCachedDebit() {
        return JsonHelper.fromJson(new LocalStorage<DebitResult>().getStorageById(DEBIT_SLOT), DebitResult.class);
    }
}
