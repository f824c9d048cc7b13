/*
 * Robolectric tests of the launcher, the two screens, the content provider and the library
 * hookups. Each test runs against a local HTTP server that queues every request it receives as
 * "METHOD path decoded-body". The tests cover the phone or tablet choice, the start page served
 * through the provider, push pages, deep links, version and crash posts, and the server config
 * dialog.
 */
package com.telbero.android.view;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app.SGControllerFactory;
import com.telbero.android.app20010.R;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the screens do, with the app pointed at the API server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SGActivityMainTest {

    /**
     * Content URI of the www code base's index.html. The screens load it, and deep links append
     * "#route" to it.
     */
    private static final String START_PAGE = "content://com.telbero.android.app20010.provider/www/index.html";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the server's handler thread and drained by nextRequest, so tests can wait for
     * posts made off the main thread.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String serverUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, which is read back below, so runs never clash over a fixed
        // port.
        server = ApiServer.start(0, received::add);
        serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        // Set before any screen starts. Push pages and posts are then built on serverUrl, whose
        // trailing slash lets paths such as push/ and appversion append directly.
        SGServerConfigDialog.setApiServerUrl(app, serverUrl);
    }

    @After
    public void stopServer() {
        server.stop(0);
        SGServerConfigDialog.setApiServerUrl(app, "");
        SGServerConfigDialog.setAppIdentifier("");
    }

    private String nextRequest() throws InterruptedException {
        // Returns null after ten seconds without a request, so a missing post fails an assertion
        // instead of hanging the test.
        return received.poll(10, TimeUnit.SECONDS);
    }

    private static SGActivityMain start(Class<? extends SGActivityMain> screen) {
        // setup() runs create, start, post-create, resume and visible, so the screen's views and
        // first requests are in place on return.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Expects the launcher to start the given screen, disable the other screen's component and
     * finish itself.
     */
    private void assertLauncherStarts(Class<?> screen, Class<?> disabled) {
        SGStartupPage launcher = Robolectric.buildActivity(SGStartupPage.class).setup().get();
        assertEquals(screen.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, disabled)));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherStartsThePhoneScreenOrOnATabletTheTabletScreen() {
        assertLauncherStarts(SGActivitySmartphone.class, SGActivityTablet.class);
        RuntimeEnvironment.setQualifiers("+xlarge");
        assertLauncherStarts(SGActivityTablet.class, SGActivitySmartphone.class);
    }

    @Test
    public void screensShowTheStartPageThroughTheProviderAndHideTheSplashScreen() {
        for (SGActivityMain screen : new SGActivityMain[] {start(SGActivitySmartphone.class), start(SGActivityTablet.class)}) {
            // The web view must sit in mainContentFrame, and the splash screen and push overlay
            // must both be hidden.
            assertSame(screen.mainContentFrame, screen.mainContent.getParent());
            assertEquals(START_PAGE, shadowOf(screen.mainContent).getLastLoadedUrl());
            assertEquals(View.GONE, screen.splashScreenContainer.getVisibility());
            assertEquals(View.GONE, screen.pushOverlay.getVisibility());
        }
    }

    @Test
    public void providerServesTheCodeBaseReadOnly() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        try (InputStream served = resolver.openInputStream(Uri.parse(START_PAGE));
             InputStream asset = app.getAssets().open("www/index.html")) {
            assertArrayEquals(asset.readAllBytes(), served.readAllBytes());
        }
        // A missing asset and a write mode must both surface through the resolver as
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(START_PAGE + ".missing")));
        assertThrows(FileNotFoundException.class, () -> resolver.openAssetFileDescriptor(Uri.parse(START_PAGE), "w"));
    }

    @Test
    public void pushIdOpensThePushPageOnceAndATapClosesIt() {
        ActivityController<SGActivitySmartphone> controller =
                Robolectric.buildActivity(SGActivitySmartphone.class, new Intent().putExtra("telbero", "push-5")).setup();
        View overlay = controller.get().pushOverlay;
        // The telbero extra carries a push id, so the overlay's first child must load serverUrl +
        // "push/push-5".
        assertEquals(serverUrl + "push/push-5", shadowOf((WebView) controller.get().pushOverlay.getChildAt(0)).getLastLoadedUrl());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // A rotation hands the same id over again: it is not reopened.
        assertEquals(View.GONE, controller.recreate().get().pushOverlay.getVisibility());
        // Reads the application's callback list by reflection. Exactly one entry must remain after
        // the recreate, so registrations must not pile up across screen instances.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(app, "mActivityLifecycleCallbacks").size());

        controller.newIntent(new Intent().putExtra("telbero", "push-6"));
        assertEquals(View.VISIBLE, controller.get().pushOverlay.getVisibility());
        assertEquals(serverUrl + "push/push-6", shadowOf((WebView) controller.get().pushOverlay.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void screenSendsTheAppVersion() throws Exception {
        start(SGActivitySmartphone.class);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The server decodes the body, so the expected line reads plainly. The version comes from
        // the package, not a fixed value.
        assertEquals("POST /appversion appIdentifier=app20010&serverApiKey=app20010-server-api-key&appVersion=" + version, nextRequest());
    }

    @Test
    public void deepLinkOpensItsRouteAtStartAndThroughANewIntent() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telbero://product/42?c=1"));
        assertEquals(2, app.getPackageManager().queryIntentActivities(link, 0).size());

        ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class, link).setup();
        // Host product, path /42 and query c=1 become the fragment #product/42?c=1 after the start
        // page URL.
        assertEquals(START_PAGE + "#product/42?c=1", shadowOf(controller.get().mainContent).getLastLoadedUrl());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("telbero://cart")));
        // A link delivered to the running screen through newIntent loads the same way. With no
        // path or query it gives #cart.
        assertEquals(START_PAGE + "#cart", shadowOf(controller.get().mainContent).getLastLoadedUrl());
    }

    private static AlertDialog showServerConfigDialog(SGActivityMain screen) {
        SGServerConfigDialog fragment = new SGServerConfigDialog();
        fragment.show(screen.getSupportFragmentManager(), "SGServerConfigDialog");
        // Commits the show transaction now, so getDialog returns the built dialog instead of null.
        screen.getSupportFragmentManager().executePendingTransactions();
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void serverConfigConfirmStoresItAndSendsTheVersionAndCancelLeaves() throws Exception {
        SGActivityMain screen = start(SGActivitySmartphone.class);
        // Drains the version post from start, so the next request read is the one the confirm
        // sends.
        nextRequest();
        AlertDialog dialog = showServerConfigDialog(screen);
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1)).setText("debug-app");
        // Confirm must store the server URL and set show_server_config_dialog to 0. It must also
        // resend the version with the identifier typed into the layout's second child.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences preferences = SGControllerFactory.getPreferences();
        assertEquals(serverUrl, preferences.getString("sg_api_server_url", null));
        assertEquals(0, preferences.getInt("show_server_config_dialog", 1));
        assertTrue(nextRequest().startsWith("POST /appversion appIdentifier=debug-app&"));

        showServerConfigDialog(screen).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void crashIsReportedThenHandedToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler is installed first, so the crash handler the screen installs takes
        // it as the one to hand on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        start(SGActivitySmartphone.class);
        SGCrashHandler crashHandler = (SGCrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        // Restores the original default handler at once, so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler(before);
        nextRequest();
        crashHandler.setReportUrl(serverUrl + "applog/crash");
        RuntimeException crash = new RuntimeException("checkout failed");
        crashHandler.uncaughtException(Thread.currentThread(), crash);
        // The decoded body is appVersion, then stackTrace, which starts with the exception's
        // toString and its first frame.
        assertTrue(nextRequest().startsWith("POST /applog/crash appVersion=1.0&stackTrace=java.lang.RuntimeException: checkout failed\n\tat "));
        // Only the reported throwable, and exactly once, must reach the previous handler.
        assertEquals(List.of(crash), handedOn);
    }
}
