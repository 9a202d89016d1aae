package com.privavio.app.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.view.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sharing a news item through the share board to each platform's stand-in. */
public class NewsShareTest extends AppTestCase {

    private static void share(NewsDetailActivity news, int platform) {
        news.findViewById(R.id.imageView).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(platform).performClick();
        assertFalse(board.isShowing());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachPlatformRunsThroughItsStandInAndFreesTheBoardForTheNext() {
        Main main = signedInMain();
        NewsDetailActivity.startActivity(main, "1");
        NewsDetailActivity news = next(main, NewsDetailActivity.class);
        idleUntil(() -> news.newsShareContent != null);
        assertEquals("http://api.example/?svc=share&cmd=news&id=1", news.newsShareContent.getTargetUrl());

        // Weibo is not installed: the app says so
        share(news, R.id.share_wb);
        assertEquals(news.getString(R.string.login_sina_not_install), ShadowToast.getTextOfLatestToast());
        // QQ and Qzone are cancelled, WeChat gets no picture: each ends its share, so the next one runs
        int[] others = {R.id.share_qq, R.id.share_zone, R.id.share_wx, R.id.share_friend, R.id.share_fb};
        for (int i = 0; i < others.length; i++) {
            share(news, others[i]);
            share(news, R.id.share_wb);
            assertEquals(i + 2, ShadowToast.shownToastCount());
        }
    }
}
