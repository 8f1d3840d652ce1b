/*
 * Exercises the services that GameApp's static methods open for the engine: payment activities
 * started with extras, the in-app web page, the camera and gallery photo flow, and voice file
 * upload and download through qiniumanager. Each test starts the game through GameHost, records
 * the engine's printed calls and triggers a static entry point. It then reads either the next
 * activity the game started, through the shadow of GameApp, or the engine list. The helpers turn a
 * started intent into a created activity and render chosen extras as one list string for a single
 * comparison.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrolin.androidClient.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LanreVan pays, the web page, the camera and the cloud voice files, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameAppServicesTest {

    /** The activity of type that the game started last, created. */
    private static <T extends Activity> T opened(GameApp game, Class<T> type) {
        // getNextStartedActivity pops the oldest start, so each call consumes exactly one started
        // intent, and a test must open activities in the order they were started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the started intent gives the activity the same extras that the game sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String extras(Intent pay, String... names) {
        List<Object> values = new ArrayList<Object>();
        for (String name : names) {
            // A missing key yields null, which shows as "null" in the compared string rather than
            // failing here.
            values.add(pay.getExtras().get(name));
        }
        return values.toString();
    }

    @Test
    public void lanreVanPaysStartTheSdkWithATipWithoutSimOrWhenRefused() throws Exception {
        GameApp game = GameHost.started();
        GameHost.recordEngine();
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a SIM, the pay methods start nothing and ask the engine for tip 1029116 instead,
        // one tip per call.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Cleared first so that the null check below sees only what the two pay calls started.
        shadowOf(game).clearNextStartedActivities();
        GameApp.LanreVanSMS("order-1", "p30", "Gems", "30", "THB");
        GameApp.LinePay("order-1", "p30", "Gems", "30", "THB");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(Arrays.asList("addMsgTipsByID(1029116)", "addMsgTipsByID(1029116)"), GameHost.engine());

        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        GameApp.LinePay("order-2", "p50", "Gems", "50", "THB");
        // LinePay and BankCardPay pass the price id under LanreVanPrice, while CashCardPay sends
        // the amount and currency under "amount" and "gameState"; gameScheme is checked for
        // LinePay only.
        assertEquals("[linePay, order-2, p50, Gems, THB, app://game.example]", extras(shadowOf(game).getNextStartedActivity(),
                "command", "gameorder", "LanreVanPrice", "PurchaseName", "currency", "gameScheme"));
        GameApp.BankCardPay("order-3", "p50", "Gems", "50", "IDR");
        assertEquals("[BankCard, order-3, p50, Gems, IDR]", extras(shadowOf(game).getNextStartedActivity(),
                "command", "gameorder", "LanreVanPrice", "PurchaseName", "currency"));
        GameApp.CashCardPay("order-4", "p50", "Gems", "50", "THB");
        assertEquals("[CardPay, order-4, 50, THB]",
                extras(shadowOf(game).getNextStartedActivity(), "command", "gameorder", "amount", "gameState"));

        // Clearing the list again matters because awaitEngine matches by contains, and the two
        // earlier tips would otherwise satisfy the wait at once.
        GameHost.recordEngine();
        GameApp.LanreVanSMS("order-5", "p30", "Gems", "30", "THB");
        MainActivity sdk = opened(game, MainActivity.class);
        assertEquals("[blueSms, order-5, p30, Gems, THB, 0]", extras(sdk.getIntent(), "command", "gameorder",
                "LanreVanPrice", "PurchaseName", "currency", "sisId"));
        // The SDK's dialog holds an input field first and a button second; typing 12 and pressing
        // the button takes the refused path, which ends in the same tip.
        LinearLayout form = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) form.getChildAt(0)).setText("12");
        form.getChildAt(1).performClick();
        GameHost.awaitEngine("addMsgTipsByID(1029116)");
    }

    /** LedowebviewActivity from the game's start, its WebView keeping each postUrl as "url data". */
    private static LedowebviewActivity webPage(GameApp game, final List<String> posts) {
        ActivityController<LedowebviewActivity> page = Robolectric.buildActivity(LedowebviewActivity.class,
                shadowOf(game).getNextStartedActivity());
        // The factory is set before setup inflates the layout, because a LayoutInflater accepts a
        // factory only once and it affects only views inflated after that.
        page.get().getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // The four-argument form is sent on to the three-argument one, so both inflation
                // paths go through the WebView check.
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (!name.equals("WebView")) {
                    // Returning null lets the inflater create every other view as usual.
                    return null;
                }
                WebView web = new WebView(context, attrs);
                // The real provider is kept and every call is forwarded to it after postUrl is
                // noted, so the WebView otherwise behaves as before.
                final Object engine = ReflectionHelpers.getField(web, "mProvider");
                ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
                        new Class<?>[] {WebViewProvider.class}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (method.getName().equals("postUrl")) {
                                    // postUrl receives the url and the body bytes, recorded as
                                    // "url body" with the body decoded as UTF-8.
                                    posts.add(args[0] + " " + new String((byte[]) args[1], StandardCharsets.UTF_8));
                                }
                                return method.invoke(engine, args);
                            }
                        }));
                return web;
            }
        });
        return page.setup().get();
    }

    @Test
    public void webPageLoadsOrPostsAndItsButtonsWork() throws Exception {
        GameApp game = GameHost.started();
        List<String> posts = new ArrayList<String>();
        GameApp.loadUrlWebview("http://localhost:18080/news");
        LedowebviewActivity page = webPage(game, posts);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.ledowebView));
        assertEquals("http://localhost:18080/news", web.getLastLoadedUrl());
        page.findViewById(R.id.ledowebviewBack).performClick();
        page.findViewById(R.id.ledowebviewForward).performClick();
        // With an empty history, neither button calls goBack or goForward; after two entries are
        // pushed, one press of each does.
        assertEquals(0, web.getGoBackInvocations() + web.getGoForwardInvocations());
        web.pushEntryToHistory("http://localhost:18080/news");
        web.pushEntryToHistory("http://localhost:18080/news/2");
        page.findViewById(R.id.ledowebviewBack).performClick();
        page.findViewById(R.id.ledowebviewForward).performClick();
        page.findViewById(R.id.ledowebviewReload).performClick();
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(web.getGoBackInvocations(), web.getGoForwardInvocations(),
                web.getReloadInvocations()));
        page.findViewById(R.id.ledowebviewfinish).performClick();
        assertTrue(page.isFinishing());
        // loadUrlWebview loads the page rather than posting it, so nothing was recorded.
        assertTrue(posts.isEmpty());

        // getHttpUrl starts a fresh page that posts the given data to the url, which the recording
        // provider captures.
        GameApp.getHttpUrl("http://localhost:18080/pay", "order=7&item=gem");
        webPage(game, posts);
        assertEquals(Arrays.asList("http://localhost:18080/pay order=7&item=gem"), posts);
    }

    @Test
    public void photosFromCameraOrGalleryReachTheEngineAndCancelHandsNothing() throws Exception {
        GameApp game = GameHost.started();
        GameHost.recordEngine();
        GameApp.takePicture();
        CameraActivity camera = opened(game, CameraActivity.class);
        // takePicture makes CameraActivity ask for ACTION_IMAGE_CAPTURE, and takePhoto makes it
        // ask for ACTION_PICK; both outcomes land in photo.png in the cache directory.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture answer carries a 4x4 bitmap in the "data" extra, which the activity stores
        // as photo.png and then finishes.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        File photo = new File(camera.getCacheDir(), "photo.png");
        assertTrue(photo.length() > 0 && camera.isFinishing());

        GameApp.takePhoto();
        camera = opened(game, CameraActivity.class);
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked Uri's content is served from this stream, and reading photo.png back shows
        // the gallery bytes are copied unchanged.
        shadowOf(camera.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream("picked".getBytes(StandardCharsets.UTF_8)));
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("picked", new String(Files.readAllBytes(photo.toPath()), StandardCharsets.UTF_8));

        GameApp.takePhoto();
        camera = opened(game, CameraActivity.class);
        // A cancelled pick and an OK capture without data both finish the activity, and neither
        // reaches the engine, so only the two earlier successes appear.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        GameApp.takePicture();
        CameraActivity noData = opened(game, CameraActivity.class);
        shadowOf(noData).receiveResult(shadowOf(noData).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The finish calls reach the engine through the GL thread, so it is flushed before the
        // list is compared.
        GameHost.flushGLThread();
        String finished = "OnTakePhotoFinish(\"" + photo.getAbsolutePath() + "\")";
        assertEquals(Arrays.asList(finished, finished), GameHost.engine());
        assertTrue(camera.isFinishing() && noData.isFinishing());
    }

    @Test
    public void voiceFilesUploadThroughQiniuAndDownloadWithTheirRoleId() throws Exception {
        GameApp game = GameHost.started();
        GameHost.recordEngine();
        File voice = new File(game.getCacheDir(), "voice.amr");
        FileWriter writer = new FileWriter(voice);
        writer.write("voice");
        writer.close();
        // no qiniu server is reachable here, and this token is none of its own
        qiniumanager.UploadFile(voice.getPath(), "1234_voice", "not-a-token");

        // Paths under this url are served by GameServers; artres/system.ini is present there and
        // voice/none is not.
        final String files = "http://localhost:18080/update/files/";
        final String folder = game.getCacheDir() + "/voice";
        // the engine asks on its GL thread, which has no Looper
        GameApp.mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A name with a number before its underscore passes that number as the role id on
                // success (1234 here), and a name without one passes 0.
                qiniumanager.DownloadFile(files + "artres/system.ini", folder, "1234_hello", 5000);
                qiniumanager.DownloadFile(files + "artres/system.ini", folder, "hello", 5000);
                qiniumanager.DownloadFile(files + "voice/none", folder, "55_none", 5000);
                // writing to /dev/full fails as a full disk does
                qiniumanager.DownloadFile(files + "artres/system.ini", "/dev", "full", 5000);
            }
        });
        GameHost.awaitEngine("OnQiniuUploadResult(\"1234_voice\", false)");
        GameHost.awaitEngine("OnQiniuDownloadSuccess(\"1234_hello\", 1234)");
        GameHost.awaitEngine("OnQiniuDownloadSuccess(\"hello\", 0)");
        assertEquals("[system]\nlanguage=en\n", new String(Files.readAllBytes(new File(folder, "1234_hello").toPath()),
                StandardCharsets.UTF_8));
        // Each failure carries a second argument whose value isn't fixed, so only the start of
        // each call is matched.
        GameHost.awaitTrue(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                String engine = GameHost.engine().toString();
                return engine.contains("OnQiniuDownloadFail(\"55_none\", ") && engine.contains("OnQiniuDownloadFail(\"full\", ");
            }
        });
        // Five calls in all: one upload result, two successes and two failures, with nothing
        // extra.
        assertEquals(5, GameHost.engine().size());
        // The full-disk failure also shows this toast.
        assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());
    }
}
