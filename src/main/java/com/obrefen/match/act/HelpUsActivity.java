/*
 * A static help screen: BaseTitleActivity hosts the inflated help layout under the menu_help
 * title, and the back action finishes it.
 */
package com.obrefen.match.act;

import android.view.LayoutInflater;
import android.view.View;

import com.core.base.BaseTitleActivity;
import com.obrefen.match.R;

public class HelpUsActivity extends BaseTitleActivity {

    @Override
    protected View getContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_help, null);

    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.menu_help);
    }

    @Override
    protected void onBackClicked() {
        finish();
    }
}
