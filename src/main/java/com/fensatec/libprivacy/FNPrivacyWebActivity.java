/*
 * Shows the privacy agreement page, or skips it when the account request has finished and the
 * privacy flag is already set. In that case onCreate calls onYes(false), which closes the page and
 * starts login. Otherwise it shows an asset background and loads the FN_PRIVACY_URL meta-data page
 * in a WebView with JavaScript on. It also wires yes and no to both the button images and their
 * texts. Yes reports the result, closes the page and fires login; no reports refusal, finishes
 * activities and exits the process. The static instance lets toGame reach a live page, and finish
 * clears it.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

public class FNPrivacyWebActivity extends Activity {
    private static String Tag = FNPrivacyWebActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in finish; toGame acts only while it is non-null.
     */
    static FNPrivacyWebActivity instance;
    private ImageView bg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(Tag, "FNPrivacyWebActivity onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(ResourceUtil.getResourcesIdByName(this,"layout","fn_privacy"));

        // 设置屏幕方向
        setScreenOrientation();

        // Both conditions must hold. If the account request has not finished, the page is shown
        // even to a user who accepted before, and toGame can close it later.
        if (isReadPrivacy()){
            Log.d(Tag, "onCreate is read privacy");
            // Passing false saves nothing and reports nothing; the page just closes and login
            // starts.
            onYes(false);
            return;
        }
        bg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","fn_privacy_bg"));
        setImageBitmap(this, "fn_privacy_bg.jpg", bg);

        final WebView webview = findViewById(ResourceUtil.getResourcesIdByName(this,"id","fn_privacy_webview"));
        final ImageView back = findViewById(ResourceUtil.getResourcesIdByName(this,"id","fn_privacy_btn_back"));
        // Going back hides the button; onPageStarted shows it again if the page reached is not the
        // agreement URL.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview.goBack();
                back.setVisibility(View.INVISIBLE);
            }
        });

        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            /**
             * @param webView
             * @param url
             * @return true 在WebView中打开，false 在外部浏览器打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link is loaded in this WebView and true is returned, so none opens in an
                // external browser.
                webView.loadUrl(url);
                return true;
            }

            /**
             * 网页开始加载
             * @param webView
             * @param url
             * @param favicon
             */
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Log.d(Tag, "onPageStarted:" + url);
                // An exact string match on each page start. Following a link off the agreement
                // shows the back button; landing again on exactly FN_PRIVACY_URL hides it.
                if (!url.equals(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
                    back.setVisibility(View.VISIBLE);
                } else {
                    back.setVisibility(View.INVISIBLE);
                }
            }
        });
        webview.loadUrl(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"));

        ImageView noBtnBg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","fn_privacy_btn_no_bg"));
        // The image and the text of each button share one action, so a tap on either counts.
        noBtnBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNo();
            }
        });

        TextView noBtnText = findViewById(ResourceUtil.getResourcesIdByName(this,"id","fn_privacy_btn_no_text"));
        noBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNo();
            }
        });

        ImageView yesBtn = findViewById(ResourceUtil.getResourcesIdByName(this,"id","fn_privacy_btn_yes_bg"));
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYes(true);
            }
        });

        TextView yesText = findViewById(ResourceUtil.getResourcesIdByName(this,"id","fn_privacy_btn_yes_text"));
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYes(true);
            }
        });

    }

    // 设置屏幕方向
    private void setScreenOrientation(){
        String screenOrientation = FNUtils.getApplicationMetaData("FN_ORIENTATION");
        if(!TextUtils.isEmpty(screenOrientation)){
            // "LANDSCAPE" maps to landscape. Any other non-empty value maps to portrait.
            // Empty or missing meta-data leaves the orientation unchanged.
            setRequestedOrientation(screenOrientation.equals("LANDSCAPE") ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * If opening the asset fails, the stack trace is printed and the stream stays null.
     * decodeStream is still called with it, and the close step is skipped.
     */
    private void setImageBitmap(Context context, String imageName, ImageView imageView) {
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = am.open(imageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        imageView.setImageBitmap(bitmap);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onNo() {
        // Refusal is reported before finishing. finishAffinity finishes this activity and those
        // below it with the same affinity, then System.exit(0) ends the process.
        handlerPrivacyCallBack(false);
        finish();
        finishAffinity();
        System.exit(0);
    }

    /**
     * byUser is true only for a user tap. That path records the mission, sets the flag, and writes
     * "true" to the same file FNContext reads at startup. With byUser false none of that happens.
     * Both paths close the page and start login.
     */
    public void onYes(boolean byUser) {
        Log.d(Tag, "onYes");
        // Only a user tap adds the mission, sets the flag, saves "true" and reports; the save uses
        // the application context from FNContext.
        if(byUser){
            FNMissions.addReadPrivacyMission();
            FNContext.isReadPrivacy = true;
            FNUtils.saveFileToLocal(FNUtils.LOCAL_CACHE_FILE_NAME, "true", FNContext.getInstance().getApplicationContext());
            handlerPrivacyCallBack(true);
        }

        // finish also clears instance, so a later toGame does nothing.
        finish();

        FNSdk.fireLogin();
    }

    public void onBack() {
        WebView webView = findViewById(ResourceUtil.getResourcesIdByName(this,"id","fn_privacy_webview"));
        // Back only moves within the WebView. On the agreement URL it does nothing, and the page
        // never closes by back.
        if (!webView.getUrl().equals(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
            webView.goBack();
        }
    }

    public static boolean isReadPrivacy() {
        // Requires the finished account request from FNMissions and the stored privacy flag.
        return FNMissions.isAccountRequestFinished && FNContext.isReadPrivacy;
    }

    public static void toGame() {
        Log.d(Tag, "toGame");
        if (instance == null) {
            Log.d(Tag, "instance is null");
        }
        // Acts only when a page is alive and both conditions hold; otherwise it just logs.
        if (instance != null) {
            if (isReadPrivacy()) {
                instance.onYes(false);
            }
        }
    }

    private void handlerPrivacyCallBack(boolean result){
        // The broadcast happens on every call. The FNSdk handler gets onSuccess("agree") or
        // onFail("refuse") at most once, because it is cleared after use.
        FNLifecycleBroadcast.getInstance().onPrivacyAuthorization(result);

        if (FNSdk.privacyCallBackHandler != null){
            if (result) {
                FNSdk.privacyCallBackHandler.onSuccess("agree");
            } else {
                FNSdk.privacyCallBackHandler.onFail("refuse");
            }
            FNSdk.privacyCallBackHandler = null;
        }
    }

    @Override
    public void finish(){
        // Cleared before finishing so toGame cannot act on a closing page;
        // overridePendingTransition(0,0) turns off the exit animation.
        instance = null;
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, which would finish the activity.
        Log.d(Tag, "onBackPressed");
        onBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(Tag, "onResume");
    }
}
