package com.api.core.plugin.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrefen.match.MyApplication;

/**
 * Numbered slots of text kept across starts; T names what the slot's text holds.
 */
public class LocalStorage<T> {

    private SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences("LocalStorage", Context.MODE_PRIVATE);
    }

    public void saveContent(int slot, String content) {
        preferences().edit().putString("slot" + slot, content).apply();
    }

    /**
     * Null when nothing was saved in the slot.
     */
    public String getStorageById(int slot) {
        return preferences().getString("slot" + slot, null);
    }
}
