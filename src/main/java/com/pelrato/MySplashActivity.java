/*
 * Gates entry to MainActivity behind a one-time privacy prompt. A boolean under KEY in the SP_NAME
 * preferences, true by default, marks the first launch. On first launch a non-cancelable dialog
 * shows the gametips.txt terms: accepting stores false and opens MainActivity, declining finishes
 * and kills the process. Later launches go straight to MainActivity.
 */
package com.pelrato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syverix.utils.PrivacyDialog;
import com.syverix.utils.ShareSpUtils;

public class MySplashActivity extends Activity {

    public static final String KEY = "FIRST";
    public static final String SP_NAME = "mxdgame_data";
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = ShareSpUtils.getBoolean(this,SP_NAME,KEY,true);
        if (isFirst){
            PrivacyDialog dialog = PrivacyDialog.get(this);
            // Stops the dialog from being dismissed without a choice, so the user must accept or
            // decline.
            dialog.setCancelable(false);//设置是否可以点击取消隐藏
            dialog.setHavePrivacy(true)
                    .setPrivacyType(true,"","")
                    .setTxtMsg(ShareSpUtils.getTermsString(this, "gametips.txt"))
                    .setOnClickListener(new PrivacyDialog.OnClickListener() {
                        @Override
                        public void onRightClick() {
                            // Stores the flag before switching screens, so this prompt never shows
                            // again after one acceptance.
                            ShareSpUtils.putBoolean(MySplashActivity.this, SP_NAME, KEY, false);
                            Intent intent = new Intent(MySplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onLeftClick() {
                            finish();
                            // Ends the whole process after declining, not just this screen.
                            System.exit(0);
                        }
                    })
                    .show();
        }else {
            Intent intent = new Intent(MySplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
