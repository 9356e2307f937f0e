/*
 * Shows a read-only list built from the OtherInfo and UserPersonalInfo extras. The title gains the
 * person's name when one is present. Each otherTitle entry is paired by position with one value:
 * the first seven show as verified or unverified, and any later ones as plain numbers. The save
 * button is hidden and taps on items do nothing.
 */
package com.obrefen.match.act.dk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.api.core.net.bean.OtherInfo;
import com.api.core.net.bean.UserPersonalInfo;
import com.api.core.plugin.util.StringUtils;
import com.core.widget.InfoItem;
import com.obrefen.match.R;

import java.util.ArrayList;

/**
 * Read-only list of the third-party check states (otherTitle order) and the contact and call log
 * counts. No save button; taps do nothing.
 */
public class DKInfoOtherActivity extends InfoBaseActivity {

    public static void start(Context context, OtherInfo info, UserPersonalInfo personal) {
        Intent intent = new Intent();
        intent.putExtra("Info", info);
        intent.putExtra("Personal", personal);
        intent.setClass(context, DKInfoOtherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveButton.setVisibility(View.GONE);

        String title = getResources().getString(R.string.title_other_information);
        UserPersonalInfo personal = (UserPersonalInfo) getIntent().getSerializableExtra("Personal");
        // With no Personal extra, or an empty name, the title stays plain; a name of Budi gives
        // the title followed by " - Budi".
        if (personal != null && !StringUtils.isEmpty(personal.getName())) {
            title += " - " + personal.getName();
        }
        setTitleText(title);

        OtherInfo info = (OtherInfo) getIntent().getSerializableExtra("Info");
        // A missing Info extra falls back to a new OtherInfo, so every row still shows, using that
        // object's default values.
        if (info == null) {
            info = new OtherInfo();
        }
        // The first seven are states (1 = verified), the last two counts.
        int[] values = {info.getFaceBookIsOk(), info.getTDYYS(), info.getTDGOJECK(), info.getTDBPJS(),
                info.getTDWHATSAPP(), info.getTDNPWP(), info.getLocation(), info.getContactsNum(),
                info.getCallLogNum()};
        String[] titles = getResources().getStringArray(R.array.otherTitle);

        ArrayList<InfoItem> items = new ArrayList<>();
        // Loops over the titles, not the values, so otherTitle may hold at most nine entries. With
        // nine, rows 7 and 8 show the contact and call-log counts as numbers, for example "12".
        for (int i = 0; i < titles.length; i++) {
            InfoItem item = new InfoItem();
            item.setTitle(titles[i]);
            // Only a state of exactly 1 counts as verified; 0, 2 or any other value shows as
            // unverified.
            item.setContent(i >= 7 ? String.valueOf(values[i]) : getResources().getString(
                    values[i] == 1 ? R.string.other_state_verified : R.string.other_state_unverified));
            items.add(item);
        }
        setListData(items);
    }

    @Override
    public void onItemClicked(int position, InfoItem item) {
        // read only
    }
}
