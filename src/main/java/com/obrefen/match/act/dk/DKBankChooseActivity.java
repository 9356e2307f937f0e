/*
 * Shows a searchable list of banks, indexed by letter, and returns the tapped bank's code and name
 * to the caller as an activity result. Bank data is JSON in local storage slot 48. loadBanks
 * parses it into parallel name and code arrays. filterBanks rebuilds rows from those arrays, keeps
 * the ones that match the typed text, sorts them with the pinyin comparator and copies them into
 * the list the adapter shows. onCreate runs loadBanks and initViews before any filterBanks call,
 * because filtering needs the comparator and adapter that initViews creates.
 */
package com.obrefen.match.act.dk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.BankCode;
import com.api.core.plugin.util.JsonHelper;
import com.api.core.plugin.util.StringUtils;
import com.api.core.plugin.cache.LocalStorage;
import com.core.api.service.ApiService;
import com.core.base.BaseActivity;
import com.obrefen.match.R;
import com.google.gson.reflect.TypeToken;
import com.dalvilia.widget.sort.ClearEditText;
import com.dalvilia.widget.sort.PinyinComparator;
import com.dalvilia.widget.sort.PinyinUtils;
import com.dalvilia.widget.sort.SortAdapter;
import com.dalvilia.widget.sort.SortModel;
import com.dalvilia.widget.sort.TitleItemDecoration;
import com.dalvilia.widget.sort.WaveSideBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DKBankChooseActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ClearEditText filterEdit;
    private TitleItemDecoration titleDecoration;
    private LinearLayoutManager layoutManager;

    private SortAdapter adapter;

    private List<SortModel> bankItems = new ArrayList<>();

    private WaveSideBar sideBar;

    private PinyinComparator comparator;

    /**
     * Parallel arrays filled by loadBanks: index i of bankNames and bankCodes comes from the same
     * stored bank, and buildItems relies on this to pair names with codes. They stay null until
     * stored data with at least one bank is loaded.
     */
    List<BankCode> banks = new ArrayList<>();
    String[] bankNames;
    String[] bankCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_choose);
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Only the arrays from this call reach the screen: initViews next gives bankItems a new
        // empty list, and filterBanks below builds the rows from bankNames and bankCodes.
        loadBanks();
        initViews();
        // A fetched list that holds banks overwrites slot 48, the slot loadBanks reads. The list is
        // then rebuilt with whatever is typed in the search box.
        new ApiService().getUserStatus(new ResultCallback<List<BankCode>>() {
            @Override
            public void onResult(boolean success, List<BankCode> result) {
                if (result == null || result.isEmpty()) {
                    return;
                }
                LocalStorage<List<BankCode>> localStorage = new LocalStorage<>();
                localStorage.saveContent(48, JsonHelper.toJson(result));
                loadBanks();
                filterBanks(filterEdit.getText().toString());
            }

            @Override
            public void onError(int errorCode, String error) {

            }
        });
        // An empty filter lists every loaded bank; with nothing stored, bankNames is null and the
        // list stays empty.
        filterBanks("");
    }

    /**
     * Parses the JSON in slot 48 as a list of BankCode. Only a non-null, non-empty result changes
     * anything: a row per bank is appended to bankItems, and bankNames and bankCodes are replaced
     * by new arrays of that size, filled index by index. Otherwise the arrays keep their previous
     * values. It is synchronized on the activity together with filterBanks, so the two never run
     * at once.
     */
    private synchronized void loadBanks() {
        LocalStorage<List<BankCode>> localStorage = new LocalStorage<>();
        Type type = new TypeToken<List<BankCode>>() {
        }.getType();
        banks = JsonHelper.fromJson(localStorage.getStorageById(48), type);
        if (banks != null && banks.size() > 0) {
            for (BankCode bank : banks) {
                SortModel sortModel = new SortModel();
                sortModel.setName(bank.getBankName());
                sortModel.setBankCode(bank.getBankCode());
                bankItems.add(sortModel);
            }
            bankNames = new String[banks.size()];
            bankCodes = new String[banks.size()];
            for (int i = 0; i < bankNames.length; i++) {
                bankNames[i] = banks.get(i).getBankName();
                bankCodes[i] = banks.get(i).getBankCode();
            }
        }
    }

    protected void close() {
        finish();
    }

    /**
     * Must run before filterBanks, which uses comparator and adapter. A sidebar letter scrolls to
     * the first row in that section; a position of -1 leaves the list where it is.
     */
    private void initViews() {
        comparator = new PinyinComparator();
        sideBar = (WaveSideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                //该字母first出现的位置
                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        bankItems = new ArrayList<>();
        Collections.sort(bankItems, comparator);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SortAdapter(this, bankItems);
        adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // position indexes the current filtered bankItems, so the values returned match
                // the tapped row; DKInfoConfirmActivity reads them under these two keys.
                intent.putExtra("bankCode", bankItems.get(position).getBankCode());
                intent.putExtra("bankName", bankItems.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        titleDecoration = new TitleItemDecoration(this, bankItems);
        recyclerView.addItemDecoration(titleDecoration);
        //如果add两个，那么按照先后顺序，依次渲染。
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        //根据输入框输入值的改变来过滤搜索
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterBanks(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 根据银行名称生成列表数据
     */
    private List<SortModel> buildItems(String[] input) {
        // Codes are taken from bankCodes by position, so input must be bankNames or an array
        // aligned with it. The section letter is the first pinyin letter upper-cased when it falls
        // in A to Z, otherwise #: pinyin starting with 'z' gives Z, and pinyin starting with '3'
        // gives #.
        List<SortModel> items = new ArrayList<>();
        for (int i = 0; i < input.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(input[i]);
            sortModel.setBankCode(bankCodes[i]);
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPinyin(input[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            //设置字母
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetter(sortString.toUpperCase());
            } else {
                sortModel.setSortLetter("#");
            }

            items.add(sortModel);
        }
        return items;
    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     */
    private synchronized void filterBanks(String filter) {
        //过滤后的数据
        List<SortModel> filterDateList = new ArrayList<>();
        if (StringUtils.isEmpty(filter)) {
            //没有过滤的内容，则使用源数据
            if (bankNames != null) {
                filterDateList = buildItems(bankNames);
            }
        } else {
            filterDateList.clear();
            // Rows are rebuilt from the arrays on every pass, so a shorter query is never matched
            // against an already filtered list; a copy of bankItems is used only when no arrays
            // were loaded.
            List<SortModel> source = bankNames != null ? buildItems(bankNames) : new ArrayList<>(bankItems);
            for (SortModel sortModel : source) {
                String name = sortModel.getName();
                Log.d("BankChoose", "name:" + name + "  filter:" + filter);
                // A bank matches if its name contains the query, ignoring case, or if its pinyin
                // initials start with the query as typed, lower-cased or upper-cased. The query
                // itself is not case-folded for the initials checks: if the initials are ZGYH,
                // then ZG and zg match but zG matches none of the three.
                if (name.toLowerCase().indexOf(filter.toLowerCase()) != -1
                        || (PinyinUtils.getPinyinInitials(name).startsWith(filter))
                        || PinyinUtils.getPinyinInitials(name).toLowerCase().startsWith(filter)
                        || PinyinUtils.getPinyinInitials(name).toUpperCase().startsWith(filter)) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, comparator);
        // Cleared and refilled in place because the adapter and the title decoration hold this
        // same list instance; notifyDataSetChanged then redraws all rows.
        bankItems.clear();
        bankItems.addAll(filterDateList);
        adapter.notifyDataSetChanged();
    }
}
