/*
 * Edits personal information in a list built from the personal* arrays. The UserPersonalInfo extra
 * fills the first eight rows in this order: name, ID card number, birthday, gender, education,
 * marital status, address, email. A date chosen in the picker replaces row 2. onSave copies the
 * same eight rows into a new UserPersonalInfo and sends it through ApiService while a loading
 * spinner shows.
 */
package com.obrefen.match.act.dk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.api.core.net.bean.UserPersonalInfo;
import com.api.core.plugin.facebook.FacebookHelper;
import com.core.api.service.ApiService;
import com.core.data.manager.UserManager;
import com.core.widget.InfoItem;
import com.obrefen.match.R;

import java.util.ArrayList;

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

        ArrayList<InfoItem> items = buildItems(R.array.personalTitle, R.array.personalHint, R.array.personalKind,
                R.array.personalItemId);
        // Without an Info extra the rows keep what buildItems gave them; null fields become empty
        // strings rather than null.
        if (info != null) {
            String[] values = {info.getName(), info.getIdCardNo(), info.getBirthday(), info.getGender(),
                    info.getEducation(), info.getMaritalStatus(), info.getAddress(), info.getEmail()};
            // values has eight entries indexed straight into items, so the personal* arrays must
            // yield at least eight rows.
            for (int i = 0; i < values.length; i++) {
                items.get(i).setContent(values[i] == null ? "" : values[i]);
            }
        }
        setListData(items);
    }

    @Override
    protected void onDateSelected(String date) {
        // The chosen date goes into row 2, the birthday row, which onSave later reads with
        // getItem(2).
        updateSelection(true, 2, date);
    }

    @Override
    public void onSave() {
        FacebookHelper.logEvent(this, "Event_Info_Personal_Submit");
        // Builds a fresh object from the rows only, so any UserPersonalInfo field not covered by
        // the eight rows is left unset rather than copied from the extra.
        UserPersonalInfo info = new UserPersonalInfo();
        info.setName(adapter.getItem(0).getContent());
        info.setIdCardNo(adapter.getItem(1).getContent());
        info.setBirthday(adapter.getItem(2).getContent());
        info.setGender(adapter.getItem(3).getContent());
        info.setEducation(adapter.getItem(4).getContent());
        info.setMaritalStatus(adapter.getItem(5).getContent());
        info.setAddress(adapter.getItem(6).getContent());
        info.setEmail(adapter.getItem(7).getContent());
        // The request goes out before showLoading(0) shows the spinner; saveCallback gets the
        // event name for a failed save.
        new ApiService().updatePersonalInfo(UserManager.getUserId(), info, saveCallback("Event_Info_Personal_Submit_Failed"));
        showLoading(0);
    }
}
