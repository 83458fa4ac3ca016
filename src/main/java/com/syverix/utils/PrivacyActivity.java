/*
 * Shows a full-screen page of agreement text read from app assets, with a title and a close
 * button. The integer "type" extra selects the asset and the title, and both the button and the
 * back key finish the activity.
 */
package com.syverix.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_activity_layout);
        Intent intent = getIntent();
        // Type 1 loads fwxy.txt with the service title. Type 2 keeps ysxy.txt with the privacy
        // title. Any other value, including the missing-extra default 0, keeps ysxy.txt with the
        // combined title.
        int type = intent.getIntExtra("type", 0);
        String txt = ShareSpUtils.getTermsString(this, "ysxy.txt");
        String title = "用户服务协议及隐私政策";
        if (type == 1) {
            title = "服务协议";
            txt = ShareSpUtils.getTermsString(this, "fwxy.txt");
        } else if (type == 2) {
            title = "隐私政策";
        }
        TextView textTitle = findViewById(R.id.tv_tit);
        textTitle.setText(title);

        TextView textBody = findViewById(R.id.tv_text);
        // getTermsString returns null if the asset cannot be read.
        textBody.setText(txt);
        Button btn_f = findViewById(R.id.btn_f);
        btn_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity finishes here, and the event is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
