/*
 * Connects the game's MainActivity to the QuickSDK classes. initSDK stores the activity, registers
 * notifiers for init, login, logout, account switch, payment and exit, and then starts SDK
 * initialisation; the successful notifiers call back into MainActivity. submitRole and pay turn
 * JSON strings into GameRoleInfo and OrderInfo objects for the SDK, and pay reuses the server
 * name, role level and creation time saved by the last submitRole. The lifecycle methods pass
 * activity events on to Sdk, and the permission events on to the PermissionUtils singleton.
 * initSDK must run before any other method, because all of them use the stored main.
 */
package com.pelrato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
    /**
     * Set to true only in initSuccess, once the SDK reports a successful init.
     */
    private boolean isInit;
    /**
     * Set by initSDK; every other method here dereferences it, so until then they throw
     * NullPointerException.
     */
    public MainActivity main;
    private final String TAG = "--SDK--";

    // 这里修改为你自己的产品productCode
    private String productCode = "YOUR_PRODUCT_CODE";
    //修改为你自己的productKey
    private String productKey = "YOUR_PRODUCT_KEY";
    private String extra_param;
    private String uid;
    private String token;

    /**
     * productName, price and yuan are overwritten by every pay call; only yuan is used for the
     * order's amount and price.
     */
    private String productName;
    private int price;
    private int yuan;

    /**
     * These defaults stay in place until a submitRole call parses far enough to replace them.
     */
    private String serverName="";
    private String roleLevel="1";
    private String createTimeStr="";
    private String pid;


    public Platform() {

    }

    public void initSDK(MainActivity main){
        this.main = main;

        Log.d(TAG, "===============initSDK===============");

        // The SDK receives onCreate first; all notifiers are then registered before init at the
        // end of this method, so the init result reaches a registered notifier.
        Sdk.getInstance().onCreate(this.main);
        //设置初始化回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {
                initPla();

            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });

        //设置登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                // A successful login goes on to loginSuccess and then to main.loginBack with the
                // uid and token.
                loginSuccess(userInfo.getUID(), userInfo.getToken());

            }

            @Override
            public void onFailed(String message, String trace) {
                // A failed login reopens the login UI at once, as a cancelled one does below, so
                // the flow only leaves this loop with a successful login.
                User.getInstance().login(main);


            }

            @Override
            public void onCancel() {
                User.getInstance().login(main);


            }
        });
        //设置注销回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                // The game's state is cleared first, and then the login UI opens again for a new
                // account.
                main.onLogout();
                User.getInstance().login(main);
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });
        //设置切换帐号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                // Switching accounts clears the old session through onLogout and then reports the
                // new user as a normal login.
                main.onLogout();
                loginSuccess(userInfo.getUID(), userInfo.getToken());
            }

            @Override
            public void onFailed(String message, String trace) {

            }

            @Override
            public void onCancel() {

            }
        });
        //设置支付回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String orderID, String price, String extra) {

            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {

            }

            @Override
            public void onCancel(String cpOrderID) {

            }
        });
        //设置退出回调
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // After the SDK confirms exit, the activity is finished and the process is ended.
                main.finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });

        // Initialisation runs last and uses the product code and key fields; its result comes back
        // through the InitNotifier set above.
        Sdk.getInstance().init(this.main, this.productCode, this.productKey);
    }

    public void checkPermission() {
        // When all permissions are granted, checkVer runs first and then initUpdate; onFailed
        // finishes the activity and ends the process.
        PermissionUtils.getInstance().checkPermission(main, new PermissionUtils.PermissionCallBack() {
            @Override
            public void onSuccess() {
                main.checkVer();
                main.initUpdate();
            }

            @Override
            public void onFailed() {
                main.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Called from the InitNotifier's onSuccess, and simply hands on to initSuccess.
     */
    public void initPla(){
        initSuccess();
    }

    /**
     * 初始化成功
     */
    private void initSuccess()
    {
        Log.d(TAG, "===============initSuccess===============");
        main.pushLog("sdk初始化成功");
        main.onPoint(102);
        // Reports to MainActivity that SDK init succeeded; isInit is set to true only after these
        // calls return.
        main.perSuccess();



        isInit = true;
    }

    public void login(){
        Log.d(TAG, "===============login===============");
        User.getInstance().login(main);
    }

    /**
     * 登录成功
     *
     * @param uid
     * @param token
     */
    private void loginSuccess(String uid, String token)
    {
        Log.d(TAG, "===============loginSuccess===============");
        // Only the uid is logged; the token goes on to MainActivity without being logged.
        showLog("登录成功:uid:"+uid);
        main.loginBack(uid,token);
    }

    /**
     * A null or empty string is ignored. A missing key throws JSONException, which stops the
     * method before any SDK call, but fields already assigned keep their new values; for example,
     * with roleName missing, serverName is updated while roleLevel is not.
     */
    public void submitRole(String jsonStr){
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                Log.d(TAG, "===============SubmitRole===============\n" +jsonStr);
                JSONObject callbackJson = new JSONObject(jsonStr);
                String serverID = callbackJson.getString("serverId");
                 serverName = callbackJson.getString("serverName");
                String roleID = callbackJson.getString("roleId");
                String roleName = callbackJson.getString("roleName");
                  roleLevel = callbackJson.getString("roleLevel");
                // createTime is read as milliseconds and cut to whole seconds, for example
                // 1234567890123 becomes "1234567890".
                createTimeStr = String.valueOf(callbackJson.getLong("createTime") / 1000);
                // The value is not used; the read only makes the JSON fail when the "user" key is
                // missing.
                callbackJson.getString("user");

                GameRoleInfo gameRole = new GameRoleInfo();//个人信息
                gameRole.setServerID(serverID);  //所在游戏区id
                gameRole.setServerName(serverName); //所在游戏区名称
                gameRole.setGameRoleName(roleName);   			//角色名称
                gameRole.setGameRoleID(roleID);				   	//角色ID
                gameRole.setGameBalance("0");				    //角色余额
                gameRole.setVipLevel("0");					//vip等级

                gameRole.setGameUserLevel(roleLevel);           //角色等级

                gameRole.setPartyName("default");

                /**
                 * 角色创建时间，10位时间戳
                 */
                gameRole.setRoleCreateTime(createTimeStr);
                /**
                 * 帮派id
                 */
                gameRole.setPartyId("default");
                /**
                 * 角色性别
                 */
                gameRole.setGameRoleGender("default");
                /**
                 * 角色战力
                 */
                gameRole.setGameRolePower("0");
                /**
                 * 帮派角色id
                 */
                gameRole.setPartyRoleId("default");
                /**
                 * 帮派角色名称
                 */
                gameRole.setPartyRoleName("default");
                /**
                 * 角色职业Id
                 */
                gameRole.setProfessionId("default");
                /**
                 * 角色职业名称
                 */
                gameRole.setProfession("default");
                gameRole.setFriendlist("无");


                // The boolean is true only when the level string is exactly "1"; "01" or "2" pass
                // false.
                if(roleLevel.equals("1"))
                {
                    User.getInstance().setGameRoleInfo(main, gameRole,true);
                }
                else
                {
                    User.getInstance().setGameRoleInfo(main, gameRole,false);

                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * As in submitRole, a null or empty string is ignored, and a JSONException stops the method
     * before the payment call. The object must also contain a nested "transStr" object holding
     * "rolename" and "id".
     */
    public void pay(String payJson){
        if (!TextUtils.isEmpty(payJson)) {
            try {
                Log.d(TAG, "===============Pay===============\n" +payJson);
                JSONObject callbackJson = new JSONObject(payJson);
                String gameorderID = callbackJson.getString("orderId");
                // The value is discarded; the call only requires the "productId" key to be
                // present.
                callbackJson.getString("productId");
                this.productName = callbackJson.getString("productName");
                String productExplain = callbackJson.getString("productDes");

                String serverID = callbackJson.getString("serverId");

                String roleID = callbackJson.getString("roleId");
                String roleName =  callbackJson.getJSONObject("transStr").getString("rolename");
                // org.json's getInt also accepts a numeric string such as "6", and throws for a
                // value that cannot be turned into an int.
                price = callbackJson.getInt("price");
                yuan=callbackJson.getInt("yuan");

                String user = callbackJson.getString("user");
                pid=callbackJson.getJSONObject("transStr").getString("id");
                // For example, orderId "A1", serverId "3", user "u" and id "9" give
                // "orderId=A1,serverId=3,user=u,id=9".
                String extraParams = String.format("orderId=%s,serverId=%s,user=%s,id=%s",
                        gameorderID, serverID,user,pid);
                showLog("pay-ext:" + extraParams);

                //设置角色信息
                GameRoleInfo gameRole = new GameRoleInfo();//个人信息
                gameRole.setServerID(serverID);  //所在游戏区id
                // serverName, roleLevel and createTimeStr come from the last submitRole call.
                // Before any call they are "", "1" and "".
                gameRole.setServerName(serverName); //所在游戏区名称
                gameRole.setGameRoleName(roleName);   			//角色名称
                gameRole.setGameRoleID(roleID);				   	//角色ID
                gameRole.setGameUserLevel(roleLevel);           //角色等级
                gameRole.setVipLevel("1");					//vip等级
                gameRole.setGameBalance("default");				    //角色余额
                gameRole.setPartyName("default");					//工会、帮派

                gameRole.setRoleCreateTime(createTimeStr); 	//角色创建时间，10位时间戳

                OrderInfo order = new OrderInfo();
                order.setCpOrderID(gameorderID);
                order.setGoodsName(productName);
                // The count is fixed at 1 and yuan is used for both amount and unit price, so the
                // SDK receives the "yuan" value and not "price".
                order.setCount(1);
                order.setAmount(yuan);
                order.setGoodsID(pid);
                order.setGoodsDesc(productExplain);
                order.setPrice(yuan);
                order.setExtrasParams(extraParams);
                Payment.getInstance().pay(main, order, gameRole);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void exit(){
        Log.d(TAG, "===============exit===============");
        // If the SDK shows its own exit dialog, exit is called directly; otherwise a local
        // confirmation asks first. In both cases a confirmed exit reaches the ExitNotifier, which
        // ends the process.
        if (QuickSDK.getInstance().isShowExitDialog()){
            Sdk.getInstance().exit(this.main);
        }else {
            new AlertDialog.Builder(this.main).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(main);

                        }
                    }).setNegativeButton("取消",null).show();
        }
    }

    public void onStart() {
        showLog("onStart");
        Sdk.getInstance().onStart(this.main);
    }

    public void onReStart() {
        showLog("onReStart");
        Sdk.getInstance().onRestart(this.main);
    }

    public void onResume(){
        showLog("onResume");
        Sdk.getInstance().onResume(this.main);
    }

    public void onPause() {
        showLog("onPause");
        Sdk.getInstance().onPause(this.main);

    }

    public void onDestroy()
    {
        Sdk.getInstance().onDestroy(this.main);
    }

    public void onNewIntent(Intent intent)
    {
        showLog("onNewIntent");
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        showLog("onActivityResult");
        // PermissionUtils acts only on its settings-page request code, and every result is still
        // passed on to the SDK afterwards.
        PermissionUtils.getInstance().onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this.main, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        showLog("onRequestPermissionsResult");
        // Only PermissionUtils receives this event; its result handler ignores codes other than
        // its own request code.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onStop()
    {
        showLog("onStop");
        Sdk.getInstance().onStop(this.main);
    }

    /**
     * Finishes the activity, starts the app's launch activity in a new task with CLEAR_TOP, and
     * then ends the current process with System.exit.
     */
    public void reStart() {
        main.finish();
        Context context = main.getBaseContext();
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.startActivity(intent);
        System.exit(0);
    }
    private void showLog(String msg){
        Log.d(TAG, msg);
    }

    public void logout(){
        // Completion is reported through the LogoutNotifier registered in initSDK, which clears
        // the game state and reopens login.
        User.getInstance().logout(main);
    }
}
