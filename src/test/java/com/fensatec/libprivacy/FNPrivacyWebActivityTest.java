/*
 * Checks the privacy agreement flow. After start, launching the game opens FNPrivacyWebActivity
 * unless an agreement was saved. The page's buttons save the answer, notify plugins and the
 * privacy callback, and close the page. The tests also check browsing inside the page's WebView
 * and when toGame lets the page finish.
 */
package com.fensatec.libprivacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fensatec.FNContext;
import com.fensatec.SdkTestCase;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

public class FNPrivacyWebActivityTest extends SdkTestCase {
    private static final String URL = "https://www.example.com/privacy.html";
    private static final String TERMS = "https://www.example.com/terms.html";

    private FNPrivacyWebActivity openPage() {
        start();
        // Launching the game is what starts the privacy page, and its intent is reused to build
        // the page.
        Intent intent = shadowOf(launchGame()).getNextStartedActivity();
        assertEquals(FNPrivacyWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FNPrivacyWebActivity.class, intent).setup().get();
    }

    private View view(FNPrivacyWebActivity page, String id) {
        // Views are looked up by resource name, so renaming a layout id breaks these tests.
        return page.findViewById(ResourceUtil.getResourcesIdByName(page, "id", id));
    }

    @Test
    public void alreadyAgreedReportsAgreementWithoutThePage() {
        // A saved "true" counts as a prior agreement.
        FNUtils.saveFileToLocal(FNUtils.LOCAL_CACHE_FILE_NAME, "true", app);
        start();
        events.clear();
        // No page is started, yet plugins and the callback still hear about the agreement.
        assertNull(shadowOf(launchGame()).getNextStartedActivity());
        assertTrue(events.containsAll(List.of("onPrivacyAuthorization[true]", "success:agree")));
    }

    @Test
    public void agreeSavesRecordsTellsAndLogsIn() {
        FNPrivacyWebActivity page = openPage();
        events.clear();
        // Both agree targets are clicked, and each one records to the server, so two server
        // records appear.
        view(page, "fn_privacy_btn_yes_text").performClick();
        view(page, "fn_privacy_btn_yes_bg").performClick();
        idleBackground();
        assertEquals("true", FNUtils.readFileFromLocal(FNUtils.LOCAL_CACHE_FILE_NAME, "", app));
        assertTrue(FNContext.isReadPrivacy);
        assertEquals(2, server.agreedDevices.size());
        assertTrue(server.agreedDevices.get(0).contains(FNContext.guid));
        // The callback gets "success:agree" only for the first click, while plugins hear the
        // agreement and onLogin both times.
        assertEquals(List.of("onPrivacyAuthorization[true]", "success:agree", "onLogin",
                "onPrivacyAuthorization[true]", "onLogin"), events);
        assertTrue(page.isFinishing());
    }

    @Test
    public void refuseTellsAndExits() {
        FNPrivacyWebActivity page = openPage();
        events.clear();
        SecurityManager before = System.getSecurityManager();
        // System.exit is turned into a SecurityException so the refuse path can be seen exiting
        // with status 0 without stopping the test JVM. checkPermission is left open so the old
        // manager can be restored.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission permission) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            view(page, "fn_privacy_btn_no_bg").performClick();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(List.of("onPrivacyAuthorization[false]", "fail:refuse"), events);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageBrowsesInsideItsWebView() {
        FNPrivacyWebActivity page = openPage();
        WebView web = (WebView) view(page, "fn_privacy_webview");
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        View back = view(page, "fn_privacy_btn_back");
        assertEquals(URL, shadow.getLastLoadedUrl());
        // The page asks for landscape and shows a decoded background image.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertNotNull(((BitmapDrawable) ((ImageView) view(page, "fn_privacy_bg")).getDrawable()).getBitmap());

        // Links load inside the WebView, because the client claims the URL and loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(web, TERMS));
        assertEquals(TERMS, shadow.getLastLoadedUrl());
        // The back button is hidden while the start page loads.
        client.onPageStarted(web, URL, null);
        assertEquals(View.INVISIBLE, back.getVisibility());
        // With a single history entry, back press must not call goBack.
        shadow.pushEntryToHistory(URL);
        page.onBackPressed();
        assertEquals(0, shadow.getGoBackInvocations());
        // With two entries, back press returns to the first page.
        shadow.pushEntryToHistory(TERMS);
        page.onBackPressed();
        assertEquals(URL, web.getUrl());
        shadow.pushEntryToHistory(TERMS);
        // Off the start page the back button is shown, and clicking it goes back and hides it
        // again.
        client.onPageStarted(web, TERMS, null);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(2, shadow.getGoBackInvocations());
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void toGameClosesThePageOnceAgreedAndAccountKnown() {
        FNPrivacyWebActivity page = openPage();
        events.clear();
        FNPrivacyWebActivity.toGame();
        // The player has not agreed yet, so toGame keeps the page open.
        assertFalse(page.isFinishing());
        FNContext.isReadPrivacy = true;
        FNPrivacyWebActivity.toGame();
        assertTrue(page.isFinishing());
        FNPrivacyWebActivity again = Robolectric.buildActivity(FNPrivacyWebActivity.class).setup().get();
        // A page built after the agreement closes at once.
        assertTrue(again.isFinishing());
        // Two onLogin calls are expected, one for each page that closed.
        assertEquals(List.of("onLogin", "onLogin"), events);
    }
}
