/*
 * Hosts the game in an Egret native view after a chain of startup steps, showing a loading layout
 * until the game takes over. onCreate checks OpenGL ES support, builds the helpers, shows the
 * login layout and starts the SDK. perSuccess then runs requestPhp on a background pool, which
 * posts spid to a config endpoint, stores the returned addresses and calls platform.login on the
 * UI thread. loginBack records account and token, then opens the game through showGame or asks for
 * permissions first. Along the way, onPoint reports numbered steps with the time elapsed since
 * startTime to a stats endpoint.
 */
package com.pelrato;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syverix.utils.PrivacyDialog;
import com.syverix.utils.ShareSpUtils;
import com.quicksdk.Extend;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Public flags and strings below are shared state that the network, login and game-launch
     * steps fill in and later pass into the game URL in showGame.
     */
    public boolean openUpdate = true;
    /**
     * spid is baked into both config URLs, the preload folder, the POST body and the account
     * string, so changing it changes all of them together.
     */
    public String spid = "xzs";
    /**
     * Compared by checkVer with the value saved in preferences; bumping it wipes the preload
     * folder on the next check.
     */
    public String version = "1";
    public String php_cdnUrl = "http://cdn.game.example/"+spid+"/cdn.php";
    public String php_pointUrl = "http://stats.game.example/loginstatus.php";
    public String gameUrl = "http://localhost/game/index.html";
    /**
     * Accumulates "$message+elapsedMs" entries from pushLog and is sent whole as the log parameter
     * when the game starts.
     */
    public String logStr = "";
    public String sourceUrl, php_serverUrl,gameName;
    public String preloadPath;
    /**
     * Zero makes showGame enable immersive mode and turn off cutout use; the value is also sent to
     * the game as the tab parameter.
     */
    public int tabHeight = 0;
    /**
     * Set once in onCreate; pushLog and onPoint subtract it from the current time, so neither may
     * run before onCreate sets it.
     */
    public Long startTime;
    /**
     * When true, showGame points the runtime at preloadPath for its resources.
     */
    public boolean updateRes = false;
    /**
     * Filled from the is_shenhe field of the config reply; when true, loginBack skips the
     * permission step and opens the game at once.
     */
    public boolean isAudit = false;
    /**
     * Checked and cleared in onResume, so each time it is set it triggers exactly one
     * platform.checkPermission call.
     */
    public boolean openBackstage = false;
    private EgretNativeAndroid nativeAndroid;
    private ActionBar.LayoutParams params;
    private ImageView image;
    ImageView ivAge;
    private TextView loadTips;
    private String account,token;
    /**
     * Tick counter for startTimer's animated loading text.
     */
    private Integer timeCount = 0;
    /**
     * Set by onLogout; a later loginBack then reopens the game directly instead of repeating the
     * permission step.
     */
    private boolean reOpenGame = false;
    private ScreenAdapt adapt;
    private Platform platform;
    private static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Created when the activity is built on the main thread, so runnables posted here by
     * startTimer and retryPhp run on the UI thread.
     */
    Handler handler = new Handler();
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String SHAREUI_WECHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    private UpdateHandler update;
    /**
     * Shared pool for the config request and the stat pings, so slow network calls never block the
     * UI thread.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for the whole session, including the loading and login stages.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 the activity ends here, before adapt, update and platform exist;
        // onDestroy guards against the null platform for this reason.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        adapt = new ScreenAdapt();
        ScreenAdapt.Create(this);
        adapt.GetPhoneAndroid9();
        startTime=System.currentTimeMillis();
        logStr = "";
        update =new UpdateHandler();
        platform = new Platform();
        // Folder used both as the runtime preload path and as the folder checkVer deletes.
        preloadPath = "/sdcard/com.mxyy."+spid+"/";
        showLogin();
        // loadTips is only valid after showLogin has set the login layout, so this order matters.
        loadTips.setText("正在初始化");
        // Step 101 is sent while account is still null, so the username parameter carries the text
        // null.
        onPoint(101);
        platform.initSDK(this);
    }
    /**
     * Setting a content view replaces any earlier layout; showImage then layers the age image on
     * top.
     */
    public void showLogin(){
        setContentView(R.layout.activity_login);
        loadTips = findViewById(R.id.loadTips);
        showImage();
    }
    /**
     * Creates a fresh ivAge on each call, so hideAgeImg affects only the most recent one;
     * startGame calls this again to put the image over the game view.
     */
    public void showImage() {
        ivAge = new ImageView(this);
        ivAge.setImageResource(R.drawable.age);
        RelativeLayout rl = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Right and bottom margins in pixels keep the image clear of the screen corner.
        params.setMargins(0, 0, 30, 130);
        ivAge.setLayoutParams(params);
        rl.addView(ivAge, params);
        MainActivity.this.addContentView(rl,params);

        ivAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens a single-button dialog whose text comes from the
                // agetips.txt terms file.
                PrivacyDialog.get(MainActivity.this)
                        .setTxtTitle("适龄提示说明")
                        .setTxtMsg(ShareSpUtils.getTermsString(MainActivity.this, "agetips.txt"))
                        .setTxtRight("我知道了")
                        .setSingleBtn(true)
                        .show();
            }
        });
    }
    /**
     * Animates the loading text: each 100 ms tick adds (timeCount % 3) + 1 dots, so ticks 1, 2, 3
     * show two, three and one dots.
     */
    public void startTimer(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                timeCount ++;
                showLog("tttttt"+String.valueOf(timeCount));
                Integer n =  timeCount % 3;
                String ss = "正在加载中";
                while(n>=0){
                    ss = ss+".";
                    n--;
                }
                loadTips.setText(ss);
                // Reschedules itself forever; no call in this class removes it from the handler.
                handler.postDelayed(this, 100);
            }
        };
        handler.postDelayed(runnable, 100);

    }
    /**
     * Moves to the UI thread before starting the config request, so the request is always
     * submitted from the main thread.
     */
    public void perSuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestPhp();
            }
        });
    }
    /**
     * On first run the saved value is the empty default, so it never matches and the preload
     * folder is cleared once; later runs clear it only when version changes.
     */
    public void checkVer(){
        SharedPreferences preferences = getSharedPreferences("data",
                Context.MODE_PRIVATE);
        String saveV = preferences.getString("version", "");
        if(!saveV.equals(version)){
            showLog("清除缓存1");
            SharedPreferences.Editor editor = getSharedPreferences("data",
                    Context.MODE_PRIVATE).edit();
            editor.putString("version", version);
            editor.apply();
            deleteDirectory(preloadPath);
        }

    }

    /**
     * Deletes a folder tree depth-first, files before their folder; returns false if the path is
     * missing or not a folder, or as soon as any child fails to delete, leaving the rest in place.
     */
    public boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if(files!=null){
            for (int i = 0; i < files.length; i++) {
                //删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) break;
                }
                //删除子目录
                else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag) break;
                }
            }
        }


        // A folder can only be removed once empty, so a failed child stops the parent delete too.
        if (!flag) return false;
        //删除当前目录
        return dirFile.delete();
    }

    //删除单个文件
    @Override
    public boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }
    /**
     * Runs the config request on the pool; success hands off to platform.login on the UI thread,
     * while any non-200 reply or exception shows a toast and schedules retryPhp.
     */
    private void requestPhp(){
        Runnable runnable = new Runnable() {
            @Override
            public void run(){
                HttpURLConnection con = null;
                try{
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadTips.setText("正在请求数据...");
                        }
                    });
                    pushLog("请求php：");
                    onPoint(103);
                    URL url = new URL(php_cdnUrl);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(5 *1000);//超时时间
                    con.setReadTimeout(5 * 1000);
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                    con.connect();
                    // The form body carries only spid, for example spid=xzs with the default field
                    // value.
                    String data = "spid="+ spid;
                    OutputStream os = con.getOutputStream();//获取一个输出流
                    os.write(data.getBytes());
                    os.flush();
                    StringBuffer buffer = new StringBuffer();
                    int responsecode = con.getResponseCode();
                    if(responsecode == 200){
                        pushLog("返回php：");
                        InputStream inputStream = con.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String temp = null;
                        // Lines are joined without separators, which is fine for JSON but would
                        // merge lines in any other reply.
                        while ((temp = bufferedReader.readLine())!= null) {
                            buffer.append(temp);
                        }
                        String info = buffer.toString();
                        showLog(info);
                        JSONObject infoJson=new JSONObject(info);
                        JSONObject dataJson = infoJson.getJSONObject("data");
                        // getString throws if cdn, server_url or gameName is missing; the catch
                        // below then treats the reply like a network failure and retries.
                        sourceUrl = dataJson.getString("cdn");
                        php_serverUrl = dataJson.getString("server_url");
                        gameName = dataJson.getString("gameName");
                        // is_shenhe is optional; when absent isAudit keeps its previous value, and
                        // only the exact string "1" turns it on.
                        if(dataJson.has("is_shenhe")){
                            String auditStr = dataJson.getString("is_shenhe");
                            isAudit = auditStr.equals("1");
                        }


                        showLog("php返回成功"+sourceUrl+"  "+php_serverUrl);
                        onPoint(104);
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadTips.setText("正在登录账号...");
                                onPoint(105);
                                // Login must start on the UI thread; its result comes back through
                                // loginBack.
                                platform.login();
                            }
                        });

                    }else{
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "网络不稳定", Toast.LENGTH_LONG).show();
                                retryPhp();
                            }
                        });


                    }
                }catch(Exception e){
                    e.printStackTrace();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "网络不稳定", Toast.LENGTH_LONG).show();
                            retryPhp();
                        }
                    });

                } finally {
                    // The connection is closed whether the request succeeded, failed, or threw
                    // before a response arrived.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        };
        executorService.execute(runnable);
    }
    //网络不稳定时，稍后重新请求php
    private void retryPhp(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPhp();
            }
        }, 3000);
    }
    /**
     * Builds the account id as channelType_phone_spid; for example, channel 3 and phone abc give
     * 3_abc_xzs.
     */
    public void loginBack(String phone,String token){
        pushLog("sdk登录成功："+phone+" "+token);
        onPoint(106);
        int channelType=Extend.getInstance().getChannelType();
        showLog("渠道id:"+channelType);
        account = channelType+"_"+phone+"_"+spid;
        this.token = token;
        // After a logout the game reopens directly; on first login, audit mode skips the
        // permission step.
        if(reOpenGame){
            showGame();
        }else{
            if(isAudit){
                showGame();
            }else{
                platform.checkPermission();
            }
        }

    }
    public void initUpdate(){
        update.init(this);
        update.startUpdate();
    }

    /**
     * Needs account, token, sourceUrl, php_serverUrl and gameName already set, since all of them
     * go into the start URL; if initialize fails the login layout stays on screen.
     */
    public void showGame(){
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        // With no tab height the game runs full screen and ignores the display cutout.
        if(tabHeight==0){
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.useCutout = false;
        }

        if(updateRes){
            nativeAndroid.config.preloadPath = preloadPath;
        }
        // Every value is appended to the query string exactly as stored, including logStr's
        // accumulated timings.
        if (!nativeAndroid.initialize(gameUrl+"?native=1&user="+account+"&hosts="+sourceUrl+"&serverUrl="+php_serverUrl+"&spid="+spid+"&gameName="+gameName+"&log="+logStr+"&tab="+tabHeight+"&token="+token)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // Callbacks are registered before the runtime view is shown, so they exist when the game
        // first calls them.
        setExternalInterfaces();
        setContentView(nativeAndroid.getRootFrameLayout());

        onPoint(109);
        startGame();
    }
    /**
     * Lays the age image and a full-screen tips image over the game view; the tips image stays
     * until the game sends hideLogo.
     */
    public void startGame(){
        showImage();
        params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.drawable.tips);
        addContentView(image,params);
    }
    /**
     * Only valid after startGame has created image; before that, image is null.
     */
    public void gameStartEnd(){
        image.setVisibility(View.GONE);
    }
    public void hideAgeImg(){
        ivAge.setVisibility(View.GONE);
    }
    /**
     * Example: pushLog("x") 250 ms after startup appends "$x250".
     */
    public void pushLog(String str){
        logStr += "$"+str+(System.currentTimeMillis()-startTime);
    }
    public void onPoint(final Integer status){
        Long logdate=System.currentTimeMillis()-startTime;
        postPoint(status,logdate);
    }
    /**
     * Fire-and-forget GET carrying spid, account, step number and elapsed ms; reading the response
     * code just completes the request, and errors are printed and ignored.
     */
    private void postPoint(final Integer status,final Long logdate){
        Runnable runnable = new Runnable() {
            @Override
            public void run(){
                try{
                    URL url = new URL(php_pointUrl+"?spid="+spid+"&username="+account+"&status="+status.toString()+"&logdate="+logdate.toString());
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(5 *1000);//超时时间
                    con.setReadTimeout(5 * 1000);
                    con.connect();
                    con.getResponseCode();
                    con.disconnect();
                }catch(Exception e){
                    e.printStackTrace();

                }
            }
        };
        executorService.execute(runnable);
    }
    @Override
    public void onBackPressed() {
        platform.exit();
    }
    /**
     * System.exit ends the whole process after finishing, so nothing after this runs.
     */
    public void gameExit(){
        nativeAndroid.exitGame();
        finish();
        System.exit(0);
    }
    private void setExternalInterfaces() {
        // Each name below is what the game's JavaScript calls; the message string is the only data
        // passed in.
        nativeAndroid.setExternalInterface("callNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                showLog("receive JS ："+message);
                // Only hideLogo and hideAgeImg have an effect; any other message is logged and
                // ignored.
                switch(message) {
                    case "hideLogo":
                        gameStartEnd();
                        break;
                    case "hideAgeImg":
                        hideAgeImg();
                        break;
                }
            }
        });
        nativeAndroid.setExternalInterface("initRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Differs from submitRole only in also hiding the age image first.
                hideAgeImg();
                showLog("上传角色："+message);
                platform.submitRole(message);
            }
        });
        nativeAndroid.setExternalInterface("submitRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                showLog("上传角色："+message);
                platform.submitRole(message);
            }
        });
        nativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                showLog("打开充值："+message);
                platform.pay(message);
            }
        });
        nativeAndroid.setExternalInterface("copy", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                copyToClipboard(MainActivity.this,message);
            }
        });
        nativeAndroid.setExternalInterface("shake", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Fixed 300 ms vibration; the message content is ignored.
                vibrator.vibrate(300);
            }
        });
        nativeAndroid.setExternalInterface("showAlert", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
        nativeAndroid.setExternalInterface("shareMsgToWX", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                showLog("shareMsgToWX 打开微信："+message);
                shareWechatTxt(MainActivity.this,message);
            }
        });
    }
    private void copyToClipboard(Context context, String content) {
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is the clip description; only content goes onto the clipboard.
        ClipData myClip = ClipData.newPlainText("text", content);
        myClipboard.setPrimaryClip(myClip);
    }

    /**
     * 判断是否安装了指定包名的应用
     *
     * @param context 上下文
     * @param packageName 包名
     * @return boolean
     */
    private static boolean isInstallApp(Context context, String packageName) {
        boolean hasInstalled = false;
        // Linear scan of the installed package list; returns false when the list is null.
        List<PackageInfo> pInfoLst = context.getPackageManager().getInstalledPackages(0);
        if (pInfoLst != null) {
            for (int i = 0; i < pInfoLst.size(); i++) {
                if (packageName.equals(pInfoLst.get(i).packageName)) {
                    hasInstalled = true;
                    break;
                }
            }
        }
        return hasInstalled;
    }
    /**
     * 分享文本到微信
     * 调用本地微信客户端
     *
     * @param context 上下文
     * @param text 转发内容
     */
    private static void shareWechatTxt(Context context, String text) {
        // Falls back to a toast when the package for PACKAGE_WECHAT is missing or text is null.
        if (isInstallApp(context, PACKAGE_WECHAT) && null != text) {
            Intent wechatIntent = new Intent();
            // Targets the share screen of PACKAGE_WECHAT directly by package and class name
            // instead of letting the system choose a handler.
            ComponentName comp = new ComponentName(PACKAGE_WECHAT, SHAREUI_WECHAT);
            wechatIntent.setComponent(comp);//要包含包名和类名
            wechatIntent.setAction(Intent.ACTION_SEND);
            wechatIntent.setType("text/plain");
            wechatIntent.putExtra(Intent.EXTRA_TEXT, text);
            wechatIntent.putExtra("Kdescription", TextUtils.isEmpty(text) ? "" : text);
            // Needed because the context passed in need not be an activity.
            wechatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(wechatIntent, "Share"));
        } else {
            Toast.makeText(context, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onStart(){
        super.onStart();
        platform.onStart();
    }
    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        platform.onPause();
    }

    /**
     * The game runtime and the SDK are paused and resumed together with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        platform.onResume();
        // The flag is cleared before use, so one set gives exactly one permission check.
        if(openBackstage){
            openBackstage = false;
            platform.checkPermission();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onReStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // platform is still null if onCreate finished early on the OpenGL check, and onDestroy is
        // the callback that then still runs.
        if (platform != null) {
            platform.onDestroy();
        }
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Display cutouts only exist from Android P; the safe-inset sizes are passed to adapt
        // together with its brand check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                adapt.SendToSpace(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight(), cutout.getSafeInsetTop(), cutout.getSafeInsetBottom(), adapt.IsBrandPhone());
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    private void showLog(String str){
        Log.d("--SDK--",str);
    }
    /**
     * Only sets the flag; the game reopens when the next loginBack arrives.
     */
    protected void onLogout(){
        reOpenGame = true;
    }
}
