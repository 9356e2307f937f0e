/*
 * Edits four work fields, type of work, company name, address and company phone, in rows built by
 * the base class from string-array resources. The rows are prefilled from the UserWorkingInfo
 * passed in the intent, and onSave sends the four row contents to the server, then posts
 * InfoChangedEvent and closes the screen after a success.
 */
package com.obrefen.match.act.dk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.UserWorkingInfo;
import com.api.core.plugin.facebook.FacebookHelper;
import com.app.bus.event.InfoChangedEvent;
import com.core.data.manager.UserManager;
import com.core.api.service.ApiService;
import com.obrefen.match.R;

import org.greenrobot.eventbus.EventBus;

public class DKInfoWorkEditActivity extends InfoBaseActivity {

    /**
     * Puts the info under the extra key "Info", the key onCreate reads back.
     */
    public static void start(Context context, UserWorkingInfo info){
        Intent intent = new Intent();
        intent.putExtra("Info", info);
        intent.setClass(context, DKInfoWorkEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getResources().getString(R.string.title_work_information));

        UserWorkingInfo workInfo = (UserWorkingInfo) getIntent().getSerializableExtra("Info");

        // The list must be set before fillWorkInfo, which reads adapter rows 0 to 3 by index.
        setListData(buildItems(R.array.workingTitle, R.array.workingHint, R.array.workingKey, R.array.itemId2));
        fillWorkInfo(workInfo);
    }

    /**
     * A null info leaves the rows as built; null fields become "" so rows never hold null content.
     */
    private void fillWorkInfo(UserWorkingInfo workInfo) {
        if(workInfo==null){
            return;
        }
        adapter.getItem(0).setContent(workInfo.getTypeOfWork()==null?"":workInfo.getTypeOfWork());
        adapter.getItem(1).setContent(workInfo.getCompanyName()==null?"":workInfo.getCompanyName());
        adapter.getItem(2).setContent(workInfo.getAddress()==null?"":workInfo.getAddress());
        adapter.getItem(3).setContent(workInfo.getCompanyPhone()==null?"":workInfo.getCompanyPhone());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onSave() {
        super.onSave();
        FacebookHelper.logEvent(this, "Event_Info_Working_Submit");
        ApiService api = new ApiService();
        api.updateWorkInfo(UserManager.getUserId(), adapter.getItem(0).getContent(),
                adapter.getItem(1).getContent(), adapter.getItem(2).getContent(), adapter.getItem(3).getContent(), new ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        Log.d("EditUserWorkingInfo", "data:" + data);
                        // On an unsuccessful result the failure status is shown and the unsaved
                        // flag is left set.
                        if (!success) {
                            DKInfoWorkEditActivity.this.showLoading(2);
                            return;
                        }
                        // After a success the unsaved flag is cleared and InfoChangedEvent is
                        // posted. The screen finishes 1500 ms later so status 1 stays visible.
                        DKInfoWorkEditActivity.this.isEditing = true;
                        DKInfoWorkEditActivity.this.hasUnsavedChanges = false;
                        DKInfoWorkEditActivity.this.showLoading(1);
                        EventBus.getDefault().post(new InfoChangedEvent());

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DKInfoWorkEditActivity.this.finish();
                            }
                        }, 1500);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The failure event carries the error code as its value, and the server
                        // message is shown in the failure status.
                        FacebookHelper.logEventWithValue(DKInfoWorkEditActivity.this, "Event_Info_Working_Submit_Failed", code);
                        DKInfoWorkEditActivity.this.showLoading(2, true, msg, null);
                    }
                });
        // Progress is shown after the request is issued; the callback's success or failure status
        // replaces it.
        showLoading(0);

    }
}
