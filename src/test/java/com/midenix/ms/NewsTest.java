/*
 * Checks the news page against a local NewsServer: the tab labels, the list for each category, the
 * article screen, and RequestManager's success and failure answers. setUp starts the server on a
 * free port and points the static Constants.NEWS_SERVER at it. tearDown puts the old address back
 * so that tests outside this class are unaffected. Replies come on other threads, so every read of
 * loaded data goes through await, which keeps draining the main looper until a value appears.
 */
package com.midenix.ms;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.midenix.ms.ad.activity.WebActivity;
import com.midenix.ms.ad.entity.News;
import com.midenix.ms.https.OnNewsListener;
import com.midenix.ms.https.RequestManager;
import com.midenix.ms.page.PageFragment;
import com.midenix.ms.tools.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Saved before any test rewrites the static address, so tearDown can restore it.
     */
    private static final String DEFAULT_SERVER = Constants.NEWS_SERVER;
    private NewsServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getPort.
        server = NewsServer.start(0);
        Constants.NEWS_SERVER = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() {
        server.stop();
        Constants.NEWS_SERVER = DEFAULT_SERVER;
        // Only tests that built the activity set controller; the RequestManager test never does.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper until the condition holds (the answers come from another thread). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // 500 rounds with 10 ms sleeps allow about five seconds, plus idle time, before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            Device.idle();
            T t = value.get();
            // A null from the supplier means "not yet", so a supplier can never hand back null as
            // a real result.
            if (t != null) {
                return t;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer in time");
    }

    private View newsPager() {
        Device.grantAll();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.idle();
        // The PageFragment of type 13 holds the news pager these tests use; it is added over the
        // content view rather than reached through a main tab.
        PageFragment news = PageFragment.newInstance(13);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        Device.idle();
        return news.getView();
    }

    /** The titles listed by the pager's page, once its news has arrived. */
    private static List<String> titles(ViewPager2 pager, int page) throws InterruptedException {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return await(() -> {
            // The holder is null until the pager has laid out that page, and the list's adapter is
            // null until its news has arrived; in either case polling goes on.
            RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(page);
            RecyclerView list = holder == null ? null : holder.itemView.findViewById(R.id.recyclerView);
            if (list == null || list.getAdapter() == null) {
                return null;
            }
            List<String> titles = new ArrayList<>();
            RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) list.getAdapter();
            for (int i = 0; i < rows.getItemCount(); i++) {
                // Binds each row as the list would (the screen shows only the first ones).
                RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
                rows.bindViewHolder(row, i);
                titles.add(((TextView) row.itemView.findViewById(R.id.tv_news_title)).getText().toString());
            }
            return titles;
        });
    }

    // Job 11: seven category tabs; each page lists its own category; a tab moves the pager, also
    // back to its page after a swipe.
    @Test
    public void pagerTabsListTheirCategories() throws Exception {
        View news = newsPager();
        TabLayout tabs = news.findViewById(R.id.tab_tl_indicator);
        ViewPager2 pager = news.findViewById(R.id.viewPager);
        String[] names = {"头条", "财经", "科技", "社会", "时尚", "体育", "娱乐"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.text1)).getText().toString());
        }
        assertEquals(List.of("城市新建三座社区图书馆 周末起开放", "春季植树活动启动 市民踊跃参与",
                "地铁新线路试运行 沿线居民出行更便捷"), titles(pager, 0));

        // Clicking a tab must move the pager, as its current item then shows.
        tabs.getTabAt(5).view.performClick();
        Device.idle();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(List.of("市青少年足球联赛开幕", "马拉松赛事报名人数创新高", "游泳队在全国赛中摘得两金"), titles(pager, 5));

        pager.setCurrentItem(4);
        Device.idle();
        tabs.getTabAt(5).view.performClick();
        Device.idle();
        assertEquals(5, pager.getCurrentItem());
    }

    // Job 12: a news row opens WebActivity with its url, which the WebView loads.
    @Test
    public void newsRowOpensArticle() throws Exception {
        ViewPager2 pager = newsPager().findViewById(R.id.viewPager);
        // Called only to wait until page 0's news has loaded; the titles are not checked here.
        titles(pager, 0);
        RecyclerView list = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.recyclerView);
        // The row at position 1 is the second top story, whose url is checked below.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_news).performClick();
        Intent article = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://example.invalid/top/2.html", article.getStringExtra("url"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, article).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://example.invalid/top/2.html", shadowOf(view).getLastLoadedUrl());
    }

    /** Records one RequestManager answer. */
    private static class Answer implements OnNewsListener {
        /**
         * Set only by onNewsSuccess; whichever of items and code becomes non-null first ends the
         * wait in ask.
         */
        List<News.ResultBean.Data> items;
        Integer code;

        @Override
        public void onNewsSuccess(List<News.ResultBean.Data> newsList) {
            items = newsList;
        }

        @Override
        public void onNewsFail(int errorCode, String msg) {
            code = errorCode;
        }
    }

    private static Answer ask(String type) throws InterruptedException {
        Answer answer = new Answer();
        RequestManager.getInstance().requestNews(type, answer);
        // The supplier returns the answer once either callback has run and null before that, which
        // follows await's rule.
        await(() -> answer.items != null || answer.code != null ? answer : null);
        return answer;
    }

    // Jobs 11-12 rest on RequestManager: a category's items; an unknown category and a stopped
    // server fail with the server's code / -1.
    @Test
    public void requestManagerAnswersItemsOrFailure() throws Exception {
        Answer keji = ask("keji");
        assertEquals(3, keji.items.size());
        assertEquals("科技前沿", keji.items.get(0).getAuthor_name());
        assertEquals("https://example.invalid/keji/1.html", keji.items.get(0).getUrl());

        // An unknown category still reaches the server, which fails it with its own code; once the
        // server is stopped there is no reply, and RequestManager reports -1.
        assertEquals(Integer.valueOf(10002), ask("nope").code);
        server.stop();
        Answer down = ask("keji");
        assertEquals(Integer.valueOf(-1), down.code);
    }
}
