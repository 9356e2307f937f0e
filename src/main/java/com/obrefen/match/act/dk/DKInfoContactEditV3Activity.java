/*
 * Edits the four emergency contacts as list rows built from the contact* arrays, with two rows per
 * contact. The contacts in the launching intent are written into their rows. onSave reads the rows
 * back into four UserContactInfo objects with relationShip 1 to 4 and sends them through
 * ApiService. A loading spinner shows while the request runs.
 */
package com.obrefen.match.act.dk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.api.core.net.bean.UserContactInfo;
import com.api.core.plugin.facebook.FacebookHelper;
import com.core.api.service.ApiService;
import com.core.data.manager.UserManager;
import com.core.widget.InfoItem;
import com.obrefen.match.R;

import java.util.ArrayList;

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

        ArrayList<InfoItem> items = buildItems(R.array.contactTitle, R.array.contactHint, R.array.contactKind,
                R.array.contactItemId);

        ArrayList<UserContactInfo> contacts = (ArrayList<UserContactInfo>) getIntent().getSerializableExtra("Info");
        if (contacts != null) {
            for (UserContactInfo contact : contacts) {
                // relationShip 1 maps to row 0 and relationShip 3 to row 4. A relationShip of 0
                // gives row -2, which the next check skips along with any row past the list's end.
                // Null names and phones become empty strings.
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
        FacebookHelper.logEvent(this, "Event_Info_Contact_Submit");
        ArrayList<UserContactInfo> contacts = new ArrayList<>();
        // Always builds all four contacts, even empty ones, from rows 2i and 2i+1. This relies on
        // the list holding at least eight rows.
        for (int i = 0; i < 4; i++) {
            UserContactInfo contact = new UserContactInfo();
            contact.setUserId(UserManager.getUserId());
            contact.setRelationShip(i + 1);
            contact.setRelationUserName(adapter.getItem(2 * i).getContent());
            contact.setPhone(adapter.getItem(2 * i + 1).getContent());
            contacts.add(contact);
        }
        // The request is sent before showLoading(0) puts up the spinner. saveCallback is given the
        // event name for a failed save.
        new ApiService().updateContactInfo(UserManager.getUserId(), contacts, saveCallback("Event_Info_Contact_Submit_Failed"));
        showLoading(0);
    }
}
