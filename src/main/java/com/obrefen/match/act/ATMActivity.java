/*
 * Starts the WebViewActivity page for a given URL, with the title chosen by the Type extra.
 */
package com.obrefen.match.act;

import android.content.Context;
import android.content.Intent;

import com.obrefen.match.R;

/**
 * The payment page: WebViewActivity with the title of type 3 (extend) or 4 (repay).
 */
public class ATMActivity extends WebViewActivity {

    public static void start(Context context, int type, String url) {
        Intent intent = new Intent();
        intent.setClass(context, ATMActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("Url", url);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        // A missing Type extra defaults to 4, so every type except 3 (for example 4 or 0) shows
        // the repay title.
        int type = getIntent().getIntExtra("Type", 4);
        return getResources().getString(type == 3 ? R.string.title_atm_extend : R.string.title_atm_repay);
    }
}
