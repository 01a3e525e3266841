/*
 * Shows one large text view as the whole screen. Tapping it posts a message with code 66 and a
 * string payload to a main-thread handler, which logs the payload. The handler is a field, so it
 * already exists when onCreate wires the click listener to it.
 */
package com.daltabex.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class NoneUseAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = new TextView(this);
        textView.setText("测试");
        textView.setTextSize(60);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(66,"aaaaa").sendToTarget();
            }
        });
        setContentView(textView);
    }

    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Only code 66 is handled; other messages are ignored.
            if(msg.what==66){
                Log.i("NoneUseAct", "handleMessage: " + msg.obj);
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
