/*
 * Shows a static screen that closes when its doneReturn view is clicked or the back key is
 * pressed; it registers with ExitApp in onCreate and unregisters in onDestroy.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;

public class ActivityDone extends HolderActivity {

    @Override
    @SuppressLint({"InlinedApi", "InflateParams"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_done);

        ExitApp.getInstance().addActivity(this);

        // Looked up as a plain View, because only its click listener is needed.
        View doneReturn = findViewById(R.id.doneReturn);
        doneReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @SuppressWarnings("all")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
