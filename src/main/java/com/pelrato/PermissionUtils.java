/*
 * Requests the two external-storage permissions at runtime and reports the outcome through a
 * stored callback. One shared instance keeps the activity and callback given to checkPermission,
 * so the host activity must forward onRequestPermissionsResult and onActivityResult here for the
 * flow to go on. If any permission is refused, a dialog that cannot be cancelled lets the player
 * either go on to the game or retry. A retry opens the app's settings page when some permission
 * was refused with "don't ask again", and otherwise requests again at once. Coming back from the
 * settings page runs the whole check again.
 */
package com.pelrato;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 安卓 6.0 动态权限管理
 */
public class PermissionUtils {
    private final String TAG= "PermissionUtils";
    private Activity mActivity;
    private PermissionCallBack permissionCallBack;
    /**
     * Each check asks only for the entries in this array that are not yet granted.
     */
    private String[] permissions_Group = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<String> failurePermissions; //被拒绝的权限，这种情况下可以再次申请
    private List<String> askNeverAgainPermissions; //被拒绝并且勾选不再询问,这种情况下需要用户到设置页面手动打开
    /**
     * Only results carrying this code are handled in onRequestPermissionsResult; any other code is
     * ignored.
     */
    private final int PERMISSION_REQUEST_CODE = 10010; //权限请求码
    /**
     * Only a return carrying this code, from the settings page opened by the dialog, makes
     * onActivityResult re-run the check.
     */
    private final int PERMISSION_ACTREQUEST_CODE = 10086; //设置页面请求码


    public interface PermissionCallBack {
        void onSuccess();

        void onFailed();
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance without explicit locking.
     */
    private static class PermissionHolder {
        private static PermissionUtils instance = new PermissionUtils();
    }

    private PermissionUtils() {

    }

    public static PermissionUtils getInstance() {
        return PermissionHolder.instance;
    }

    public PermissionCallBack getPermissionCallBack() {
        return permissionCallBack;
    }

    public void setPermissionCallBack(PermissionCallBack permissionCallBack) {
        this.permissionCallBack = permissionCallBack;
    }

    /**
     * 申请权限
     *
     * @param activity          上下文
     * @param permissionCallBack 权限申请回调
     */
    public void checkPermission(Activity activity, PermissionCallBack permissionCallBack) {
        Log.d(TAG,"checkPermission");
        // Stored because the later result handlers and dialog buttons need the same activity; each
        // call replaces the previous activity and callback.
        this.mActivity = activity;
        setPermissionCallBack(permissionCallBack);

        //android 版本号在 6.0 以下时直接回调申请权限成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so the callback passed in is
            // reported as a success without any check.
            permissionCallBack.onSuccess();
            return;
        }


        List<String> needRequest = new ArrayList<>();
        // 遍历权限组，将需要申请的权限放入 needRequest
        for (String permission : permissions_Group) {
            int flag = mActivity.checkSelfPermission(permission);
            if (flag != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
                Log.d(TAG,"needRequest add");
            }
        }

        // 如果不为空且长度不等于 0，则申请权限
        if (!needRequest.isEmpty()) {
            Log.d(TAG,"checkPermission有权限未允许");
            // The request is asynchronous; the answer arrives later only if the activity passes it
            // on to onRequestPermissionsResult with code 10010.
            mActivity.requestPermissions(needRequest.toArray(new String[needRequest.size()]), PERMISSION_REQUEST_CODE);
        } else {
            // 否则直接回调申请成功
            Log.d(TAG,"checkPermission权限都已允许");
            permissionCallBack.onSuccess();
        }
    }

    /**
     * 权限申请回调
     * <p>
     * 如果收到回调，说明已经弹窗提示玩家是否同意权限申请；至于玩家的选择，在回调方法中确认
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"onRequestPermissionsResultCode："+requestCode);
        // 根据 requestCode 验证请求
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // The lists are created on first use and then reused, and are cleared for each new
                // result.
                if (failurePermissions == null) {
                    failurePermissions = new ArrayList<>();
                }

                if (askNeverAgainPermissions == null) {
                    askNeverAgainPermissions = new ArrayList<>();
                }

                // 只统计本次申请的结果
                failurePermissions.clear();
                askNeverAgainPermissions.clear();

                // Example: permissions [READ, WRITE] with results [GRANTED, DENIED], where a
                // rationale may still be shown for WRITE, give failurePermissions = [WRITE] and an
                // empty never-ask list, so the dialog opens.
                for (int index = 0; index < permissions.length; index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // After a refusal with "don't ask again" ticked, this returns false, so
                        // that refusal falls into the else branch and can only be undone in
                        // settings.
                        if (mActivity.shouldShowRequestPermissionRationale(permissions[index])) {
                            // 被拒绝的权限，可再次申请；用于后面提示
                            failurePermissions.add(permissions[index]);
                            Log.d(TAG,"拒绝Permissions");
                        } else {
                            // 被拒绝并且勾选不再询问,这种情况下需要用户到设置页面手动打开
                            askNeverAgainPermissions.add(permissions[index]);
                            Log.d(TAG,"勾选不再询问Permissions");
                        }
                    }
                }

                // A refusal of either kind opens the dialog; the callback's onSuccess runs here
                // only when every requested permission was granted.
                if (failurePermissions.size() > 0 || askNeverAgainPermissions.size() > 0) {
                    openAppDetails();
                } else {
                    //权限都申请成功
                    Log.d(TAG,"onRequestPermissionsResult权限都已允许");
                    permissionCallBack.onSuccess();
                }
                break;

            default:
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
    // Re-runs the full check with the stored activity and callback, so permissions granted in
    // settings now lead to onSuccess.
    if (requestCode==PERMISSION_ACTREQUEST_CODE){
        Log.d(TAG,"------------onActivityResult---------");
        checkPermission(mActivity,getPermissionCallBack());
    }
    }

    private void openAppDetails() {
        // Both button handlers cast the stored activity to MainActivity, so checkPermission must
        // have been given a MainActivity or a click throws ClassCastException.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,R.style.tip_dialog);
        builder.setTitle("温馨提示");
        // Not cancellable, so the dialog can only be closed by one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage("为保证游戏正常运行,请开启相应权限,否则可能会影响游戏的正常运行。");

        // This button skips any further request and calls showGame directly, whatever permissions
        // are still missing.
        builder.setPositiveButton("我要禁止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity)mActivity).showGame();
            }
        });

        builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Permissions refused with "don't ask again" can no longer be requested through
                // the system prompt, so this case sends the player to settings.
                if(askNeverAgainPermissions != null && askNeverAgainPermissions.size() > 0){
                    // 跳转到设置界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                    // NO_HISTORY keeps the settings screen off the back stack once the player
                    // leaves it, and EXCLUDE_FROM_RECENTS hides it from the recent-apps list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // The return from this screen arrives through onActivityResult with code
                    // 10086, and that triggers the re-check.
                    mActivity.startActivityForResult(intent, PERMISSION_ACTREQUEST_CODE);
                    ((MainActivity)mActivity).openBackstage=true;
                }else{
                    dialog.dismiss();
                    //重新申请
                    checkPermission(mActivity,getPermissionCallBack());
                }
            }
        });
        builder.create().show();
    }
}
