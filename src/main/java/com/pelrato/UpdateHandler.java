/*
 * Brings the locally cached game resources up to date before the game is shown. After init takes
 * MainActivity's URLs, paths and progress views, startUpdate fetches the remote package.json on a
 * pool thread. It compares each listed file's hash with the MD5 of the cached copy or bundled
 * asset and queues the mismatches. updateNext then downloads queued files one at a time, each
 * finished download calling updateNext again, while progress is drawn on the UI thread. Network
 * failures show a toast and restart the whole check after three seconds; an empty queue with no
 * failures enters the game on the UI thread.
 */
package com.pelrato;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHandler {

    private MainActivity mainActivity;//主要的页面
    private String verFile = "package.json";//版本文件
    private String versionNumFile = "version.json";

    /**
     * Parsed map from resource path to its expected MD5 hex string; null if the download could not
     * be parsed as JSON.
     */
    private JSONObject newVer;//远程版本号
    private JSONObject curVer;//本地原有的版本号

    private String gameUrl;//游戏网址
    private String sourceUrl;//游戏对应资源的网址
    private String preloadPath;//下载路径
    private boolean isNew;//是否读取到本地版本号


    private View loadView;//进度提示的父布局
    private TextView loadTips;//进度提示文字
    private ProgressBar progressBar;

    private ExecutorService cachedThreadPool;//线程池

    /**
     * Must run on the UI thread before startUpdate, since it looks up views and creates the pool
     * every later call uses; the bar maximum of 100 matches the percentage computed in
     * showProgress.
     */
    public void init(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.gameUrl = mainActivity.gameUrl;
        this.sourceUrl = mainActivity.sourceUrl;
        this.preloadPath = mainActivity.preloadPath;
        isNew = false;
        loadView = mainActivity.findViewById(R.id.loadView);
        loadTips = mainActivity.findViewById(R.id.loadTips);
        progressBar = mainActivity.findViewById(R.id.barprogress);
        progressBar.setMax(100);
        loadView.setVisibility(View.VISIBLE);
        cachedThreadPool = Executors.newCachedThreadPool();
    }

    public void startUpdate() {
        loadTips.setText("正在检查更新...");
        mainActivity.onPoint(107);
        loadVersion();
    }

    public void enterGame() {
        // Runs on the UI thread, reached from updateNext only after the queue is empty with no
        // failed download.
        mainActivity.updateRes = true;
        mainActivity.showGame();
    }

    private void readVersion() {
        try {
            FileReader fileReader = new FileReader(preloadPath + getFileDirByUrl(gameUrl) + verFile);
            BufferedReader reader = new BufferedReader(fileReader);
            // Any read failure is swallowed, leaving curVer unchanged and isNew false.
            curVer = parseJson(reader);//这是本地的版本号
            reader.close();
            isNew = true;
        } catch (IOException e) {
        }
        mainActivity.pushLog("读取本地版本号完毕：");
    }


    private void loadVersion() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The random query value gives a distinct URL on every check, including each
                    // retry.
                    URL url = new URL(sourceUrl + verFile + "?v=" + Math.random());
                    conn = (HttpURLConnection) url.openConnection();
                    if (conn.getResponseCode() == 200) {
                        mainActivity.pushLog("加载版本号完毕：");
                        mainActivity.onPoint(108);
                        InputStream is = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        // A body that is not valid JSON yields null here, which checkUpdate treats
                        // as nothing to update.
                        newVer = parseJson(reader);//新的版本号
                        is.close();
                        reader.close();
                        // Runs on this pool thread, so the hash checks and the first download
                        // start off the UI thread.
                        checkUpdate();
                    } else {
                        retryLater();
                    }
                } catch (IOException e) {
                    retryLater();
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        };
        cachedThreadPool.execute(runnable);

    }

    /**
     * 网络不稳定：提示，稍后重新检查更新
     */
    private void retryLater() {
        // Toast 只能在主线程显示
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mainActivity, "网络不稳定", Toast.LENGTH_LONG).show();
                // Restarts from the version fetch rather than resuming the queue; files already
                // downloaded now match their hashes and drop out of the rebuilt list.
                mainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadVersion();
                    }
                }, 3000);
            }
        });
    }

    /**
     * These counters and the list are written by pool threads and read by the UI-thread progress
     * runnable.
     */
    private int loadTotal;//需要更新的总个数
    private int loadFinish;//更新的完成数量
    private boolean loadFailed;//是否有文件下载失败
    private ArrayList<String> loadList;//更新的列表

    private void checkUpdate() {
        // Reset here so that a failure from an earlier pass does not force another retry.
        loadFailed = false;
        try {
            //收集需要更新的文件
            loadList = new ArrayList<>();
            if (newVer != null) {
                Iterator<String> iterator = newVer.keys();
                loadTotal = 0;
                loadFinish = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String remoteMd5 = newVer.getString(key);//正确的值
                    // With updates turned off every key is skipped, the list stays empty and
                    // updateNext goes straight into the game.
                    if (!mainActivity.openUpdate) {
                        continue;
                    }
                    //本地资源单个校验
                    String localMd5 = getLocalMD5(key);
                    // A missing or unreadable file hashes to an empty string, which differs from
                    // any non-empty remote hash, so the key is queued.
                    if (!remoteMd5.equals(localMd5)) {
                        loadList.add(key);
                        loadTotal++;
                        System.out.println(">>>>>>>key: " + key + ",remoteMd5:" + remoteMd5 + ",localMd5:" + localMd5);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!loadList.isEmpty()) {
            initProgress();
            showProgress(0, 1);
        }
        mainActivity.pushLog("搜索更新资源完毕：");
        updateNext();
    }

    /**
     * A downloaded copy under the preload directory takes precedence over the bundled asset at
     * game/ plus the key. The digest is printed as lowercase hex, two digits per byte, e.g. byte
     * 0x05 gives "05" and 0xFF gives "ff", so 16 bytes make 32 characters.
     */
    public String getLocalMD5(String key) {
        try {
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            String filePath = preloadPath + getFileDirByUrl(gameUrl) + key;
            File file = new File(filePath);
            InputStream fis = null;
            if (!file.exists()) {
                fis = mainActivity.getResources().getAssets().open("game/" + key);

            } else {
                fis = new FileInputStream(file);
            }
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            fis.close();
            byte[] bytes = digest.digest();
            String md5 = "";
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                md5 += hex;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fetches package.json itself into the game directory, using newVer's entry for that name as
     * the query value, and does not chain to updateNext.
     */
    private void saveVer() {
        loadFile(verFile, false);
    }


    /**
     * Forms a sequential chain: each loadFile started here calls back into updateNext from its
     * finally block, so only one download is in flight. A failure does not stop the chain; the
     * remaining files still download, and the retry happens only when the list runs dry.
     */
    private void updateNext() {
        if (loadList.isEmpty() && loadFailed) {
            //有文件没有下载完整
            retryLater();
        } else if (loadList.isEmpty()) {
            mainActivity.pushLog("更新资源完毕：");
            System.out.println(">>>>>>>>> 更新完毕");
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enterGame();
                }
            });
        } else {
            String key = loadList.remove(0);
            loadFile(key, true);
        }
    }

    private void initProgress() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadTips.setText("正在更新中");
            }
        });

    }

    /**
     * The arguments only gate the update; the bar shows whole files finished, e.g. loadFinish 3 of
     * loadTotal 8 gives 3 * 100 / 8 = 37.
     */
    private void showProgress(final int now, final int total) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadTotal == 0 || total == 0) {
                    return;
                }
                int s = loadFinish * 100 / loadTotal;
                progressBar.setProgress(s);
                loadTips.setText("正在更新中(" + loadFinish + "/" + loadTotal + ")");
            }
        });

    }


    /**
     * @param fileName 文件名
     * @param update   完成后是否继续更新下一个
     */

    private void loadFile(final String fileName, final boolean update) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream os = null;
                File file = null;
                try {
                    String baseDir = preloadPath + getFileDirByUrl(gameUrl);
                    file = new File(baseDir + fileName);
                    // A name such as "../x" resolves outside the base and throws before any
                    // connection exists, so the catch neither deletes nor sets loadFailed and the
                    // chain moves on.
                    if (!isInsideDir(new File(baseDir), file)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }


                    // The stream below opens in append mode, so an old copy must be removed first
                    // or the new bytes would be added after it.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    String version = newVer.getString(fileName);
                    System.out.println("lllll " + fileName + "：" + version);
                    // The expected hash is the query value, so each new version of a file is
                    // requested at a different URL.
                    URL url = new URL(sourceUrl + fileName + "?v=" + version);
                    connection = (HttpURLConnection) url.openConnection();
                    if (connection.getResponseCode() == 200) {
                        is = connection.getInputStream();
                        os = new FileOutputStream(file, true);
                        byte[] buffer = new byte[4096];
                        int length = 0;
                        int currentSize = 0;
                        int totalSize = connection.getContentLength();
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);//缓冲写入文件
                            currentSize += length;
                            showProgress(currentSize, totalSize);
                        }
                        // Counted only after the whole body has been written, so the bar moves per
                        // completed file.
                        loadFinish++;



                    } else {
                        loadFailed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //下载中断：不留下不完整的文件，稍后重试
                    if (connection != null) {
                        file.delete();
                        loadFailed = true;
                    }
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //更新之后，下一个
                    if (update) {
                        updateNext();
                    }
                }
            }
        };
        cachedThreadPool.execute(runnable);

    }


    private JSONObject parseJson(BufferedReader reader) {
        StringBuilder builder = new StringBuilder();
        String data;
        try {
            while ((data = reader.readLine()) != null) {
                builder.append(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject object = null;
        try {
            object = new JSONObject(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * The trailing separator stops a sibling folder from matching by prefix, e.g. base
     * "/data/game/" does not accept "/data/game2/a.js".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private static String getFileDirByUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
    }
}
