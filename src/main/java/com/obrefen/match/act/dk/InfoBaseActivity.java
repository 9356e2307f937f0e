/*
 * Hosts an editable list of InfoItem rows under a title bar, with a save button below, and opens a
 * text-input popup, an option list or a date picker depending on each row's kind. Edits come back
 * through updateSelection or onOptionSelected and are written into the shared ListAdapter.
 * updateSelection also sets hasUnsavedChanges. The back key and clicks on the title container both
 * go through showExitConfirm, which asks to save or leave only while that flag is set. Subclasses
 * fill the rows with buildItems and setListData and override onSave; passing saveCallback to their
 * request makes a successful save clear the flag, post InfoChangedEvent and close the screen.
 */
package com.obrefen.match.act.dk;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.SelectItem;
import com.api.core.plugin.facebook.FacebookHelper;
import com.api.core.plugin.util.DisplayUtils;
import com.api.core.plugin.util.ScreenUtils;
import com.api.core.plugin.util.StringUtils;
import com.app.bus.event.InfoChangedEvent;
import com.core.base.BaseActivity;
import com.core.widget.InfoItem;
import com.core.widget.ListAdapter;
import com.obrefen.match.R;
import com.dalvilia.widget.DatePickerWindow;
import com.dalvilia.widget.TitleActivityContainer;
import com.dalvilia.widget.windows.ConfirmPopupWindow;
import com.dalvilia.widget.windows.InformationInputWindow;
import com.dalvilia.widget.windows.OptionsWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OptionsWindow.OptionSelectListener so the option popup opened by showOptionsWindow
 * reports each pick straight to onOptionSelected on this activity.
 */
public class InfoBaseActivity extends BaseActivity implements OptionsWindow.OptionSelectListener {

    //Title
    private TitleActivityContainer titleContainer;

    private RecyclerView recyclerView;
    protected ListAdapter adapter;

    /**
     * Dirty flag. It is set through updateSelection and cleared only by a successful save in
     * saveCallback, and showExitConfirm prompts only while it is true.
     */
    protected boolean hasUnsavedChanges;

    /**
     * Each popup field is non-null while its window is up. The dismiss listeners null it again,
     * and onDestroy dismisses any popup that is still showing.
     */
    private ConfirmPopupWindow confirmWindow;
    /**
     * In the code shown it is only ever set, to true, when a save succeeds; subclasses may read
     * it.
     */
    protected boolean isEditing;
    protected Button saveButton;


    private OptionsWindow optionsWindow;

    private InformationInputWindow inputPopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title container is the content view; the list layout is inflated separately and
        // added into it below.
        titleContainer = new TitleActivityContainer(this);
        titleContainer.setBackgroundColor(getResources().getColor(R.color.colorTitle));
        titleContainer.setFitsSystemWindows(true);
        setContentView(titleContainer);

        // A click on the title container takes the same path as the back key, so unsaved edits get
        // the same save-or-leave prompt.
        titleContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //退出
                showExitConfirm();
            }
        });

        // Inflated without a parent, so the root's layout_ attributes are not applied; the
        // container lays it out after addView.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_information_list, null, false);
        titleContainer.addView(v);
        recyclerView = (RecyclerView) v.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
// 添加分隔线
        DividerItemDecoration divider = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.decoration));
        recyclerView.addItemDecoration(divider);
        adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
        // Row taps go to onItemClicked with the adapter position, and the editor callbacks later
        // use that position to find the same row again.
        adapter.setOnItemClickListener(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, InfoItem item) {
                onItemClicked(position, item);
            }
        });
        // The button only calls onSave, which is empty here; a subclass must override it for
        // anything to be sent.
        saveButton = (Button) v.findViewById(R.id.saveBtn);
        //保存数据
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });

        titleContainer.setContainer(true);
    }


    /**
     * Picks the editor from the row's kind: 0 opens a centred text-input popup, 1 the option list
     * and 2 the date picker. Any other kind is ignored.
     */
    public void onItemClicked(int position,final InfoItem item){

        if(item.getKind() == 0){

            // Popup width is the screen minus 30 dp; for example, a 1080 px screen at density 3
            // gives 1080 - 90 = 990 px.
            int width = ScreenUtils.getScreenWidth(this)- DisplayUtils.dp2px(this,30.0F);
            inputPopup = new InformationInputWindow(this,width, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputPopup.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
            // Dismissing restores full window alpha and clears the field, so onDestroy does not
            // touch a closed popup.
            inputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //Popup已移除
                    setWindowAlpha(1f);
                    inputPopup = null;

                }
            });
            int code = item.getGroupId();
            // These six group ids pass true as the third argument of setInputValue; every other
            // group id passes false.
            if (code == 101 || code == 207 || code == 311 || code == 313
                    || code == 315 || code == 317) {
                inputPopup.setInputValue(position, item.getContent(), true);
            }else{
                inputPopup.setInputValue(position,item.getContent(),false);
            }
            inputPopup.showKeyboard(this);

            setWindowAlpha(0.5f);

            // The window hands back the position it was given in setInputValue, so the confirmed
            // text lands on the tapped row, and isChanged feeds the dirty flag.
            inputPopup.setListener(new InformationInputWindow.InputListener() {
                @Override
                public void onConfirm(int position, String value,boolean isChanged) {
                    updateSelection(isChanged,position,value);
                }
            });
        }else if(item.getKind() == 1){
            String code ;
            switch (item.getGroupId()){
                case 103:
                    code = "";
                    break;
                case 104:
                    code = "";
                    break;
                case 105:
                    code = "";
                    break;
                case 106:
                    code = "";
                    break;
                case 107:
                    code = "";
                    break;
                case 111:
                    code = "";
                    break;
                case 200:
                    code = "";
                    break;
                case 201:
                    code = "";
                    break;
                case 203:
                    code = "";
                    break;
                case 300:
                    code = "";
                    break;
                default:
                    code = "";
            }if(!StringUtils.isEmpty(code)) {
                showOptionsWindow(position, code);
            }
        }else if(item.getKind() == 2){
            showDatePicker();
        }


    }

    DatePickerWindow datePicker;


    /**
     * Builds the current time as yyyy-MM-dd HH:mm for the picker constructor and starts the picker
     * on its day part. A chosen date is likewise cut at its first space before onDateSelected sees
     * it.
     */
    private void showDatePicker() {
        String dateAfter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        datePicker = new DatePickerWindow(this, new DatePickerWindow.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                // Only index 0 of the split is kept, so a value with no space is passed through
                // whole.
                onDateSelected(date.split(" ")[0]);
            }
        }, "", dateAfter);
        datePicker.setFocusableEnabled(false);
        datePicker.setOutsideTouchableEnabled(false);
        String value = dateAfter.split(" ")[0];
        datePicker.setDate(value);

    }

    /**
     * Default hook that only logs; subclasses override it to store the yyyy-MM-dd string.
     */
    protected void onDateSelected(String date){
        Log.d("Birthday","select:"+date);
    }


    /**
     * Empty rows from parallel resource arrays of titles, hints, kinds and group ids. The arrays are
     * read by the same index, so the others need at least as many entries as the titles.
     */
    protected ArrayList<InfoItem> buildItems(int titlesId, int hintsId, int kindsId, int groupIdsId) {
        String[] titles = getResources().getStringArray(titlesId);
        String[] hints = getResources().getStringArray(hintsId);
        int[] kinds = getResources().getIntArray(kindsId);
        int[] groupIds = getResources().getIntArray(groupIdsId);
        ArrayList<InfoItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            InfoItem item = new InfoItem();
            item.setTitle(titles[i]);
            // Content starts empty; the editors fill it later through updateSelection or
            // onOptionSelected.
            item.setContent("");
            item.setHint(hints[i]);
            item.setKind(kinds[i]);
            item.setGroupId(groupIds[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * This setter and setListData both ignore calls made before onCreate has built the title
     * container or the adapter.
     */
    public void setTitleText(String title){
        if(titleContainer != null){
            titleContainer.setTitle(title);
        }
    }

    /**
     * Hands the list to the adapter; the row positions used by the editors index into this list.
     */
    public void setListData(ArrayList<InfoItem> dataList){
        if(adapter != null){
            adapter.setItems(dataList);
        }
    }

    /**
     * 是否退出的提示框
     */
    public void showExitConfirm() {
        // With no unsaved changes, or if building the prompt throws, control falls through to
        // finish(). The return below skips finish only once the prompt is showing.
        try {
            if (hasUnsavedChanges) {
                //弹窗
                int width = ScreenUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 100.0F);
                // Prompt width is the screen minus 100 dp.
                confirmWindow = new ConfirmPopupWindow(this, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                confirmWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        confirmWindow.dismiss();
                        confirmWindow = null;
                        setWindowAlpha(1f);
                    }
                });
                // Leave discards the edits: the prompt is closed first and then the activity
                // finishes.
                confirmWindow.setLeaveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmWindow.dismiss();
                        confirmWindow = null;
                        setWindowAlpha(1f);
                        finish();
                    }
                });
                // Save runs onSave and closes the prompt, and the dismiss listener then restores
                // the alpha. The screen stays open here; closing after success is up to
                // saveCallback, if the subclass's save uses it.
                confirmWindow.setSaveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSave();
                        confirmWindow.dismiss();
                        confirmWindow = null;
                    }
                });
                confirmWindow.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
                setWindowAlpha(0.5f);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();
    }

    /**
     * The back key goes through the same unsaved-changes check instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        showExitConfirm();
    }



    /**
     * Empty hook called by the save button and by the prompt's save choice; subclasses send their
     * data from here.
     */
    public void onSave(){

    }

    /**
     * The answer to an editor's save: the success status, InfoChangedEvent and the screen closing
     * 1.5 s later, or the failure status with the server's message.
     */
    protected ResultCallback saveCallback(final String failedEvent) {
        return new ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                // A reply with success false shows the failure status without logging. Only
                // onError records failedEvent together with the error code.
                if (!success) {
                    showLoading(2);
                    return;
                }
                // Clearing the flag means a back press during the 1.5 s wait closes the screen
                // without the exit prompt.
                isEditing = true;
                hasUnsavedChanges = false;
                showLoading(1);
                EventBus.getDefault().post(new InfoChangedEvent());
                // A Handler built with no arguments binds to the current thread's Looper, so
                // onResult must run on a Looper thread such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }

            @Override
            public void onError(int code, String msg) {
                FacebookHelper.logEventWithValue(InfoBaseActivity.this, failedEvent, code);
                showLoading(2, true, msg, null);
            }
        };
    }

    /**
     * Delegates the lookup from value to display text to SelectItem.
     */
    public String getSelectText(int value){
        return SelectItem.getSelectTextByValue(value);
    }

    /**
     * ORs the flag, so once any edit reports a change the screen stays dirty: true followed by
     * false leaves it true. The row is updated in place and the whole list is redrawn.
     */
    public void updateSelection(boolean isChanged, int position, String value){
        hasUnsavedChanges = hasUnsavedChanges || isChanged;
        adapter.getItem(position).setContent(value);
        adapter.notifyDataSetChanged();

    }

    /**
     * Keeps only the items from SelectItem.getSelectList(code) whose selectType equals the code.
     */
    public void showOptionsWindow(int position, String code){
        try {
            ArrayList<SelectItem> arrayList = new ArrayList<SelectItem>();
            //选择列表
            for(SelectItem item : SelectItem.getSelectList(code)){
                if(item.getSelectType().equals(code)){
                    arrayList.add(item);
                }
            }

            // Height is 80 dp per option, capped at five rows: 3 options give 240 dp, and 8
            // options give 400 dp.
            int maxVisibleRows = 5;
            int height = arrayList.size() > maxVisibleRows? DisplayUtils.dp2px(this,80.0F)*maxVisibleRows:DisplayUtils.dp2px(this,80.0F)*arrayList.size();

            // The window is full width, and it receives the row position so that position comes
            // back in onOptionSelected.
            optionsWindow = new OptionsWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, height,position);

            //popupwindow退出事件
            optionsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    optionsWindow = null;
                    setWindowAlpha(1f);

                }
            });
            //选项
            optionsWindow.setItems(arrayList);
            optionsWindow.setListener(this);
            //背景半透明
            setWindowAlpha(0.5f);

            // Shown at the bottom of the decor view rather than rootView, with the window dimmed
            // to half alpha until dismiss.
            optionsWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The option's display text goes into the row's content, and its value is stored in the row's
     * hint field, where a subclass can read it back.
     */
    @Override
    public synchronized void onOptionSelected(int position, SelectItem item) {
        adapter.getItem(position).setContent(item.getSelectText());
        adapter.getItem(position).setHint(item.getSelectValue());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses each popup that is still showing, so no popup window outlives the activity;
        // the fields of popups that are no longer showing are left as they are.
        try {
            if (inputPopup != null) {
                if (inputPopup.isShowing()) {
                    inputPopup.dismiss();
                    inputPopup = null;
                }
            }
            if (optionsWindow != null) {
                if (optionsWindow.isShowing()) {
                    optionsWindow.dismiss();
                    optionsWindow = null;
                }
            }

            if (confirmWindow != null) {
                if (confirmWindow.isShowing()) {
                    confirmWindow.dismiss();
                    confirmWindow = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
