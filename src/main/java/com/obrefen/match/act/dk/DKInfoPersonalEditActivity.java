package com.obrefen.match.act.dk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.UserPersonalInfo;
import com.api.core.plugin.facebook.FacebookHelper;
import com.app.bus.event.InfoChangedEvent;
import com.core.api.service.ApiService;
import com.core.data.manager.UserManager;
import com.core.widget.InfoItem;
import com.obrefen.match.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Edit screen for personal information. Rows come from the personal* arrays, in the order of
 * UserPersonalInfo's fields; row 2 (birthday) is set through the date picker.
 */
public class DKInfoPersonalEditActivity extends InfoBaseActivity {

    public static void start(Context context, UserPersonalInfo info) {
        Intent intent = new Intent();
        intent.putExtra("Info", info);
        intent.setClass(context, DKInfoPersonalEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getResources().getString(R.string.title_personal_information));

        UserPersonalInfo info = (UserPersonalInfo) getIntent().getSerializableExtra("Info");

        String[] titles = getResources().getStringArray(R.array.personalTitle);
        String[] hints = getResources().getStringArray(R.array.personalHint);
        int[] kinds = getResources().getIntArray(R.array.personalKind);
        int[] itemIds = getResources().getIntArray(R.array.personalItemId);
        String[] values = info == null ? new String[titles.length] : new String[]{info.getName(),
                info.getIdCardNo(), info.getBirthday(), info.getGender(), info.getEducation(),
                info.getMaritalStatus(), info.getAddress(), info.getEmail()};

        ArrayList<InfoItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            InfoItem item = new InfoItem();
            item.setTitle(titles[i]);
            item.setContent(values[i] == null ? "" : values[i]);
            item.setHint(hints[i]);
            item.setKind(kinds[i]);
            item.setGroupId(itemIds[i]);
            items.add(item);
        }
        setListData(items);
    }

    @Override
    protected void onDateSelected(String date) {
        updateSelection(true, 2, date);
    }

    @Override
    public void onSave() {
        FacebookHelper.logEvent2(this, "Event_Info_Personal_Submit");
        UserPersonalInfo info = new UserPersonalInfo();
        info.setName(adapter.getItem(0).getContent());
        info.setIdCardNo(adapter.getItem(1).getContent());
        info.setBirthday(adapter.getItem(2).getContent());
        info.setGender(adapter.getItem(3).getContent());
        info.setEducation(adapter.getItem(4).getContent());
        info.setMaritalStatus(adapter.getItem(5).getContent());
        info.setAddress(adapter.getItem(6).getContent());
        info.setEmail(adapter.getItem(7).getContent());
        new ApiService().updatePersonalInfo(UserManager.getUserId(), info, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                isEditing = true;
                hasUnsavedChanges = false;
                showLoading(1);
                EventBus.getDefault().post(new InfoChangedEvent());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }

            @Override
            public void onError(int code, String msg) {
                FacebookHelper.logEventWithValue(DKInfoPersonalEditActivity.this, "Event_Info_Personal_Submit_Failed", code);
                showLoading(2, true, msg, null);
            }
        });
        showLoading(0);
    }
}
