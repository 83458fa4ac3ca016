/*
 * Shows a login chooser with two tappable rows and forwards the tapped choice to a listener. It
 * keeps the same static single-instance pattern as the other dialogs: get() reuses the showing
 * dialog or builds a new one, and dismiss() clears the reference. A tap first dismisses the dialog
 * when auto-close is on, then reports onWxLogin or onQqLogin. There is no configurable text, so
 * onCreate only binds the views and attaches the click handlers.
 */
package com.syverix.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class LoginDialog extends Dialog {
    private LinearLayout wx_login, qq_login;
    private boolean autoClose = true;
    /**
     * Returned by get() while showing, and nulled by dismiss() only when it still refers to this
     * dialog.
     */
    private static LoginDialog loginDialog;

    /**
     * While a dialog is showing, the existing one is returned and the new context is ignored.
     */
    public static LoginDialog get(Context mContext) {
        if (loginDialog == null || !loginDialog.isShowing()) {
            loginDialog = new LoginDialog(mContext);
        }
        return loginDialog;
    }

    public static LoginDialog get(Context mContext, int style) {
        if (loginDialog == null || !loginDialog.isShowing()) {
            loginDialog = new LoginDialog(mContext, style);
        }
        return loginDialog;
    }

    private LoginDialog(Context context) {
        super(context, R.style.tip_dialog);
    }

    private LoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_layout);
        initView();
        initEvent();
    }

    private void initView() {
        // This is set here rather than in a refresh step because the dialog has no other per-show
        // settings.
        setCanceledOnTouchOutside(false);
        wx_login = findViewById(R.id.wx_login);
        qq_login = findViewById(R.id.qq_login);
    }

    /**
     * Both rows share the same order: close first, then notify. The listener therefore runs after
     * the static reference is cleared.
     */
    private void initEvent() {
        wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAutoClose()) {
                    hideDialog();
                }
                if (onClickBottomListener != null) {
                    onClickBottomListener.onWxLogin();
                }
            }
        });
        qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAutoClose()) {
                    hideDialog();
                }
                if (onClickBottomListener != null) {
                    onClickBottomListener.onQqLogin();
                }
            }
        });
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * Dismisses this dialog, so the next get() starts fresh.
     */
    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * However the dialog is dismissed (a button, the back key), the static instance lets it go,
     * so it keeps no closed dialog or its activity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (loginDialog == this) {
            loginDialog = null;
        }
    }

    public interface OnClickBottomListener {
        void onWxLogin();

        void onQqLogin();
    }

    /**
     * This may be null; each tap checks it before calling it.
     */
    public OnClickBottomListener onClickBottomListener;

    public LoginDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * Read at tap time, so it can be changed even after the dialog is shown.
     */
    public LoginDialog setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        return this;
    }

}
