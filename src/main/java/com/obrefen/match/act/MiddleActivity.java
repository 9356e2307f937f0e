/*
 * A two-button landing screen. Borrow opens MainActivity and closes this screen, and payback has a
 * listener that does nothing.
 */
package com.obrefen.match.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.core.base.BaseActivity;
import com.obrefen.match.R;

public class MiddleActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MiddleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle);

        findViewById(R.id.borrowBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity acts only on an Index of 2, so 1 leaves it on the home tab.
                // Finishing removes this screen from the back stack.
                MainActivity.start(MiddleActivity.this, 1);
                finish();
            }
        });

        findViewById(R.id.paybackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
