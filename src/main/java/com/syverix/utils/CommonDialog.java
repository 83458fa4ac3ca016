/*
 * Builds a reusable alert dialog with an optional title, message, image, and one or two bottom
 * buttons. Callers obtain it through the static get(), set it up with chained setters, and then
 * call show(). The first show runs onCreate, which inflates the layout, binds the views, copies
 * the stored fields into them once, and wires the button clicks. Text, image, single-button and
 * divider settings must therefore be set before that first show. The click listener and the
 * auto-close flag are read at click time, so they can change later. The shared static instance is
 * cleared on dismiss, so a closed dialog is never handed out again.
 */
package com.syverix.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonDialog extends Dialog {

    /**
     * The one shared instance. get() replaces it whenever it is null or not showing, and dismiss()
     * sets it back to null.
     */
    private static CommonDialog commonDialog;
    private TextView titleTv, messageTv;
    private Button leftBtn, rightBtn;
    private ImageView imageIv;
    private View line1, line2;
    private String title, message, leftText, rightText;
    /**
     * -1 means no image, and refreshView then hides the ImageView. Any other value is passed to
     * setImageResource.
     */
    private int imageResId = -1;
    /**
     * 是否只显示右侧按钮
     */
    private boolean isSingle = false;
    /**
     * 点击底部按钮时是否自动关闭弹窗
     */
    private boolean autoClose = true;

    private boolean showLine = false;//是否显示按钮间分割线


    /**
     * If a dialog is already showing, that same object is returned and mContext is ignored, so a
     * second caller's setters write into the visible dialog's fields. Those writes do not reach
     * its views, because refreshView has already run. Otherwise a new dialog with the tip_dialog
     * theme replaces the static instance.
     */
    public static CommonDialog get(Context mContext) {
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new CommonDialog(mContext);
        }
        return commonDialog;
    }

    /**
     * Same as get(Context), but it uses the given theme. The style is ignored when an instance is
     * already showing.
     */
    public static CommonDialog get(Context mContext, int style) {
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new CommonDialog(mContext, style);
        }
        return commonDialog;
    }

    private CommonDialog(Context context) {
        super(context, R.style.tip_dialog);
    }

    private CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before refreshView and initEvent touch them, which is why these
        // calls come in this order.
        setContentView(R.layout.common_dialog_layout);
        initView();
        refreshView();
        initEvent();
    }

    private void initView() {
        leftBtn = findViewById(R.id.negtive);
        rightBtn = findViewById(R.id.positive);

        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        imageIv = findViewById(R.id.image);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

    }

    /**
     * Copies the configured fields into the views, and runs only from onCreate. A null or empty
     * title hides the title view. A null or empty message leaves the layout's own text in place.
     * Empty button labels fall back to fixed default strings.
     */
    private void refreshView() {
        // Taps outside the window no longer close it. Other ways of cancelling, such as the back
        // key, are not changed here.
        setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(getTitle())) {
            titleTv.setText(getTitle());
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getMessage())) {
            messageTv.setText(getMessage());
        }
        if (!TextUtils.isEmpty(getRightText())) {
            rightBtn.setText(getRightText());
        } else {
            rightBtn.setText("确定");
        }
        if (!TextUtils.isEmpty(getLeftText())) {
            leftBtn.setText(getLeftText());
        } else {
            leftBtn.setText("取消");
        }
        if (getImageResId() != -1) {
            imageIv.setImageResource(getImageResId());
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }
        // Single mode hides only the left button; the right button stays visible.
        if (isSingle()) {
            leftBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setVisibility(View.VISIBLE);
        }
        if (isShowLine()) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    /**
     * Each button first dismisses the dialog when auto-close is on, and only then calls the
     * listener. By then dismiss() has cleared the static instance, so calling get() inside the
     * callback builds a new dialog rather than returning this closing one.
     */
    private void initEvent() {
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With auto-close off, the dialog stays open after a click until the caller
                // invokes hideDialog().
                if (isAutoClose()) {
                    hideDialog();
                }
                if (onClickBottomListener != null) {
                    onClickBottomListener.onRightClick();
                }

            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAutoClose()) {
                    hideDialog();
                }
                if (onClickBottomListener != null) {
                    onClickBottomListener.onLeftClick();
                }
            }
        });
    }

    /**
     * Closes this dialog, and does nothing if it is not showing. Once closed, the next get()
     * builds a fresh dialog.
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
        // The identity check stops a dialog that was already replaced from clearing the newer
        // instance that get() stored.
        if (commonDialog == this) {
            commonDialog = null;
        }
    }

    /**
     * The first call triggers onCreate, and with it the single refreshView pass.
     */
    @Override
    public void show() {
        super.show();
    }

    public interface OnClickBottomListener {
        //right点击
        void onRightClick();

        //left点击
        void onLeftClick();
    }

    /**
     * This may be null; each click checks it before calling it.
     */
    public OnClickBottomListener onClickBottomListener;

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CommonDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public String getLeftText() {
        return leftText;
    }

    public CommonDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public String getRightText() {
        return rightText;
    }

    public CommonDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    /**
     * Read only in refreshView, so it must be set before the first show.
     */
    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * Read on every click, so changing it while the dialog is showing takes effect at once.
     */
    public CommonDialog setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        return this;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public CommonDialog setShowLine(boolean showLine) {
        this.showLine = showLine;
        return this;
    }

}
