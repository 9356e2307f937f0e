/*
 * Holds the logged-in user in a static field and mirrors it as JSON under the key "user" in the
 * private "User" preferences. init must run before the getters, because they read only the field.
 * saveUser and clear change the field at once and write the preferences asynchronously through
 * apply.
 */
package com.core.data.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.api.core.net.bean.UserSignUp;
import com.api.core.plugin.util.JsonHelper;
import com.api.core.plugin.util.StringUtils;
import com.obrefen.match.MyApplication;

/**
 * The logged-in user, kept across starts.
 */
public class UserManager {

    private static UserSignUp user;

    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored user back.
     */
    public static void init() {
        user = JsonHelper.fromJson(preferences().getString("user", null), UserSignUp.class);
    }

    public static void saveUser(UserSignUp signUp) {
        user = signUp;
        preferences().edit().putString("user", JsonHelper.toJson(signUp)).apply();
    }

    public static UserSignUp getUser() {
        return user;
    }

    /**
     * 0 while nobody is logged in.
     */
    public static int getUserId() {
        return user == null ? 0 : user.getUserId();
    }

    public static boolean isLoggedIn() {
        // A stored user without a token counts as logged out.
        return user != null && !StringUtils.isEmpty(user.getToken());
    }

    public static void clear() {
        user = null;
        preferences().edit().remove("user").apply();
    }
}
