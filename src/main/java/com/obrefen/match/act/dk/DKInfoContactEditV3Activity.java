package com.obrefen.match.act.dk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.UserContactInfo;
import com.api.core.plugin.facebook.FacebookHelper;
import com.app.bus.event.InfoChangedEvent;
import com.core.api.service.ApiService;
import com.core.data.manager.UserManager;
import com.core.widget.InfoItem;
import com.obrefen.match.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Edit screen for the four emergency contacts. Contact n (relationShip n) has its name in row
 * 2(n-1) and its phone in the row after it.
 */
public class DKInfoContactEditV3Activity extends InfoBaseActivity {

    public static void start(Context context, ArrayList<UserContactInfo> contacts) {
        Intent intent = new Intent();
        intent.putExtra("Info", contacts);
        intent.setClass(context, DKInfoContactEditV3Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getResources().getString(R.string.title_contact_information));

        String[] titles = getResources().getStringArray(R.array.contactTitle);
        String[] hints = getResources().getStringArray(R.array.contactHint);
        int[] kinds = getResources().getIntArray(R.array.contactKind);
        int[] itemIds = getResources().getIntArray(R.array.contactItemId);

        ArrayList<InfoItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            InfoItem item = new InfoItem();
            item.setTitle(titles[i]);
            item.setContent("");
            item.setHint(hints[i]);
            item.setKind(kinds[i]);
            item.setGroupId(itemIds[i]);
            items.add(item);
        }

        ArrayList<UserContactInfo> contacts = (ArrayList<UserContactInfo>) getIntent().getSerializableExtra("Info");
        if (contacts != null) {
            for (UserContactInfo contact : contacts) {
                int row = 2 * (contact.getRelationShip() - 1);
                if (row < 0 || row >= items.size()) continue;
                items.get(row).setContent(contact.getRelationUserName() == null ? "" : contact.getRelationUserName());
                items.get(row + 1).setContent(contact.getPhone() == null ? "" : contact.getPhone());
            }
        }
        setListData(items);
    }

    @Override
    public void onSave() {
        FacebookHelper.logEvent2(this, "Event_Info_Contact_Submit");
        ArrayList<UserContactInfo> contacts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            UserContactInfo contact = new UserContactInfo();
            contact.setUserId(UserManager.getUserId());
            contact.setRelationShip(i + 1);
            contact.setRelationUserName(adapter.getItem(2 * i).getContent());
            contact.setPhone(adapter.getItem(2 * i + 1).getContent());
            contacts.add(contact);
        }
        new ApiService().updateContactInfo(UserManager.getUserId(), contacts, new ResultCallback() {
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
                FacebookHelper.logEventWithValue(DKInfoContactEditV3Activity.this, "Event_Info_Contact_Submit_Failed", code);
                showLoading(2, true, msg, null);
            }
        });
        showLoading(0);
    }
}
