/*
 * Runs the SDK end to end in a Robolectric test: a local pay server, start-up, sign-in and a game
 * listener. It then calls the pay service, makes one payment through the QooApp pay page, opens
 * the announcement page with two notices and sets a Sentry scope extra. Main-thread callbacks run
 * only when the test idles the main looper, which is why the test polls after starting the
 * payment.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.calvalio.announcement.AnnouncementActivity;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.view.AnnouncementWebView;
import com.calvalio.pub.sentry.SentryScopeConfigurer;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.platform.PlatformFactory;
import com.gs.android.base.service.IQooAppPayService;
import com.gs.android.payserver.PayServer;
import com.gs.android.qooapppaylib.QooAppForeignPayActivity;
import com.qooapp.opensdk.QooAppOpenSDK;

import io.sentry.Sentry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's part, run under Robolectric: starts the SDK, signs a user in, and uses each part once.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Filled by the listener on the main thread; the wait loop ends as soon as this list holds a
     * result.
     */
    private final List<String> payResults = new ArrayList<>();

    @Test
    public void run() throws Exception {
        PayServer payServer = PayServer.start();
        // Set before SDKLoader.init starts the pay service, so anything reading Host.payHost
        // afterwards sees the local server.
        Host.payHost = payServer.getHost();
        Application app = RuntimeEnvironment.getApplication();
        // Stores the application context that GameModel, ToastUtils and Router read, and starts
        // the pay service, so it must come before every later step.
        SDKLoader.init(app);
        // The user is set before any payment, so code that reads UserModel finds u1.
        UserModel.getInstance().setUser(new User("u1", "key-u1", "player one"));
        GSCallbackHelper.setListener(new GSCallbackHelper.GameListener() {
            public void onPaySuccess(String outTradeNo, String orderNo) {
                payResults.add("paid " + outTradeNo + " as " + orderNo);
            }

            public void onPayFailed(int code, String message) {
                payResults.add("pay failed: " + code + " " + message);
            }

            public void queryProductSkuDetailsSuccess(List<SkuDetailsEntity> list) {
                for (SkuDetailsEntity sku : list) {
                    System.out.println("product: " + sku.getProductId() + " " + sku.getName() + " "
                            + sku.getPriceAmountMicros() + " " + sku.getPriceCurrencyCode());
                }
            }

            public void queryProductSkuDetailsFail(int code, String message) {
                System.out.println("product list failed: " + code + " " + message);
            }
        });

        // Init, login and the product list (the QooApp stand-in's catalog gets one product).
        QooAppOpenSDK.getInstance().addProduct("gem_499", "Gems", "100 gems", "4.99", "USD");
        // A plain activity driven through create, start and resume, used for the Activity form of
        // init.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IQooAppPayService payService = new PlatformFactory().getPlatForm().getPayService();
        payService.init(activity);
        payService.login("u1");
        System.out.println("QooApp initialised and u1 logged in");
        // The product list must be an ArrayList because the interface's parameter type requires
        // one.
        payService.queryProductSkuDetails(app, new ArrayList<>(Collections.singletonList("gem_499")), false);

        // Pay once: the stand-in answers unpaid, so the listener gets the failure.
        Bundle payInfo = new Bundle();
        payInfo.putString("uid", "u1");
        payInfo.putString("product_id", "gem_499");
        payInfo.putString("out_trade_no", "game-order-1");
        // Passes the bundle under the payInfo extra and runs the page's lifecycle up to resume.
        Robolectric.buildActivity(QooAppForeignPayActivity.class,
                new Intent(app, QooAppForeignPayActivity.class).putExtra("payInfo", payInfo)).setup();
        // Waits at most 500 rounds of 20 ms, about 10 seconds. Each round gives the network thread
        // time, then runs tasks posted to the main looper, where NetworkUtil delivers its
        // callbacks. The loop stops at the first result.
        for (int i = 0; i < 500 && payResults.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(payResults);

        // The announcement page with two notices.
        AnnouncementResModel model = new AnnouncementResModel();
        model.request_id = "req-1";
        // AnnouncementData is an inner class, so it is built from the outer model.
        model.data = model.new AnnouncementData();
        model.data.notices = new ArrayList<>();
        for (String url : new String[]{"https://notice.test/first", "https://notice.test/second"}) {
            AnnouncementResModel.AnnouncementDetailData notice = new AnnouncementResModel.AnnouncementDetailData();
            notice.template_src = new AnnouncementResModel.TemplateSrc();
            notice.template_src.h5_url = url;
            model.data.notices.add(notice);
        }
        AnnouncementActivity page = Robolectric.buildActivity(AnnouncementActivity.class,
                new Intent(app, AnnouncementActivity.class).putExtra(AnnouncementActivity.EXTRA_MODEL, model)).setup().get();
        // The content frame's first child is the ViewAnimator set in onCreate. Its first child is
        // page one's FrameLayout, which holds the fragment's view, cast on the next line to
        // AnnouncementWebView.
        ViewGroup pager = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        AnnouncementWebView firstNotice = (AnnouncementWebView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // Prints the URL that the first page's WebView was last asked to load, as Robolectric's
        // shadow records it.
        System.out.println("announcement loaded: " + shadowOf(firstNotice.getWebView()).getLastLoadedUrl());

        // A Sentry scope extra, on a local DSN that sends nothing.
        Sentry.init(options -> options.setDsn("http://key@127.0.0.1:1/1"));
        // Another helper puts the extra on the scope, and the next line reads the scope back to
        // show it.
        SentryScopeConfigurer.configureScope(Collections.singletonMap("role_id", "r1"));
        Sentry.configureScope(scope -> System.out.println("sentry extras: " + scope.getExtras()));
        // Sentry is closed and the server stopped so that nothing outlives the test.
        Sentry.close();
        payServer.stop();
    }
}
