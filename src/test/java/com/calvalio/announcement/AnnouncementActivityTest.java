/*
 * Drives the announcement screen under Robolectric through its view tree and its pages' JavaScript
 * bridge. The first test launches it with two notices, then checks the pager, the first page's
 * loaded URL and query parameters, and the bridge's data, swipe control and close calls. The
 * second test adds a page fragment whose notice exists only in its arguments. The third checks how
 * WebContainerUtil appends query parameters.
 */
package com.calvalio.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.view.AnnouncementWebFragment;
import com.calvalio.announcement.view.AnnouncementWebView;
import com.calvalio.webcontainer.util.WebContainerUtil;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {

    /**
     * Builds a notice that holds only a template URL; the tests tell pages apart by this URL
     * alone.
     */
    private static AnnouncementResModel.AnnouncementDetailData notice(String url) {
        AnnouncementResModel.AnnouncementDetailData notice = new AnnouncementResModel.AnnouncementDetailData();
        notice.template_src = new AnnouncementResModel.TemplateSrc();
        notice.template_src.h5_url = url;
        return notice;
    }

    /**
     * Sends down, move and up events 10 ms apart at a fixed y of 300, so only the x distance
     * counts. For example, a call from 600 to 100 is a leftward swipe of 500 pixels.
     */
    private static void fling(AnnouncementActivity activity, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void pagesLoadTheirNoticesAndAnswerTheBridge() {
        SDKLoader.applicationContext = RuntimeEnvironment.getApplication();
        UserModel.getInstance().setUser(new User("u7", "key-u7", "player"));
        AnnouncementResModel model = new AnnouncementResModel();
        model.request_id = "req-1";
        model.data = model.new AnnouncementData();
        model.data.notices = new ArrayList<>();
        model.data.notices.add(notice("https://notice.test/first"));
        model.data.notices.add(notice("https://notice.test/second"));
        Intent intent = new Intent(SDKLoader.applicationContext, AnnouncementActivity.class).putExtra(AnnouncementActivity.EXTRA_MODEL, model);
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();

        // The pager is the first child of the content frame, and the test expects one page per
        // notice.
        ViewAnimator pager = (ViewAnimator) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getChildCount());
        // Each pager child is a container whose first child is the page view.
        AnnouncementWebView page = (AnnouncementWebView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        Uri loaded = Uri.parse(shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("https://notice.test/first", loaded.buildUpon().clearQuery().toString());
        // Joins eight parameters in a fixed order, so an absent one shows up as "null" in its
        // place.
        assertEquals("1 1 9626 qooapp 5.0.1 global_9626_qooapp u7 key-u7", String.join(" ",
                loaded.getQueryParameter("merchant_id"), loaded.getQueryParameter("server_id"),
                loaded.getQueryParameter("app_id"), loaded.getQueryParameter("channel_id"),
                loaded.getQueryParameter("sdk_ver"), loaded.getQueryParameter("platform"),
                loaded.getQueryParameter("uid"), loaded.getQueryParameter("access_key")));

        AnnouncementWebView.Bridge bridge = (AnnouncementWebView.Bridge) shadowOf(page.getWebView()).getJavascriptInterface(AnnouncementWebView.BRIDGE_NAME);
        String data = bridge.callHandler("getAnnouncementData", "");
        // The first page's data carries the request id and its own notice but nothing from the
        // second notice.
        assertTrue(data, data.contains("\"request_id\":\"req-1\"") && data.contains("notice.test/first") && !data.contains("second"));

        fling(activity, 600, 100);
        assertEquals(1, pager.getDisplayedChild());
        // With paging turned off through the bridge, a rightward swipe leaves page 1 shown. Once
        // paging is turned back on, the same swipe returns to page 0.
        bridge.callHandler("setViewPager", "false");
        fling(activity, 100, 600);
        assertEquals(1, pager.getDisplayedChild());
        bridge.callHandler("setViewPager", "true");
        fling(activity, 100, 600);
        assertEquals(0, pager.getDisplayedChild());

        bridge.callHandler("closePage", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedPageKeepsItsNotice() {
        SDKLoader.applicationContext = RuntimeEnvironment.getApplication();
        AnnouncementWebFragment restored = new AnnouncementWebFragment();
        // The no-argument constructor gets only the Bundle that the two-argument constructor
        // built, so the page can find its request id and notice only in its arguments.
        restored.setArguments(new AnnouncementWebFragment("req-2", notice("https://notice.test/kept")).getArguments());
        // The activity is launched without EXTRA_MODEL, so the notice checked below can come only
        // from the fragment.
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restored).commitNow();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // FragmentManager appends the fragment's view last. Here that view is the page itself, not
        // a container as in the pager.
        AnnouncementWebView page = (AnnouncementWebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://notice.test/kept", shadowOf(page.getWebView()).getLastLoadedUrl().split("\\?")[0]);
        String data = ((AnnouncementWebView.Bridge) shadowOf(page.getWebView()).getJavascriptInterface(AnnouncementWebView.BRIDGE_NAME)).callHandler("getAnnouncementData", "");
        assertTrue(data, data.contains("\"request_id\":\"req-2\"") && data.contains("notice.test/kept"));
    }

    @Test
    public void urlAddParamsPicksTheSeparator() {
        // A space becomes %20, not +. A URL without a query gets "?", while one with a query gets
        // "&", and an "&" inside a value becomes %26.
        assertEquals("https://a.test/p?k=a%20b", WebContainerUtil.urlAddParams("https://a.test/p", Collections.singletonMap("k", "a b")));
        assertEquals("https://a.test/p?x=1&k=%26", WebContainerUtil.urlAddParams("https://a.test/p?x=1", Collections.singletonMap("k", "&")));
    }
}
