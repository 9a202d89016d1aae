/*
 * Starts screens with explicit intents. The goods detail screen gets an id and an image. The two
 * search result screens get the same six filter extras, built by searchIntent.
 */
package com.privavio.app.utils;

import android.content.Context;
import android.content.Intent;

import com.privavio.app.view.activitys.Act_Search_Progect_List;
import com.privavio.app.view.activitys.News_Search_Progect_List;
import com.privavio.app.view.activitys.store.Act_Detail;

/**
 * 界面跳转
 */
public class SkipUtils {

    /**
     * 商品详情
     */
    public static void seeDetail(Context context, String goodsId, String image) {
        Intent intent = new Intent(context, Act_Detail.class);
        intent.putExtra("id", goodsId);
        intent.putExtra("image", image);
        context.startActivity(intent);
    }

    /**
     * 商品搜索结果，参数为null的条件不限
     */
    public static void skipToSearchList(Context context, String cate_id, String keyword, String genre, String props, String brand, String price) {
        // The two search entries differ only in the target class; both go through searchIntent, so
        // the two screens receive identical keys.
        context.startActivity(searchIntent(new Intent(context, Act_Search_Progect_List.class), cate_id, keyword, genre, props, brand, price));
    }

    /**
     * 资讯搜索结果
     */
    public static void skipToNewsSearchList(Context context, String cate_id, String keyword, String genre, String props, String brand, String price) {
        context.startActivity(searchIntent(new Intent(context, News_Search_Progect_List.class), cate_id, keyword, genre, props, brand, price));
    }

    /**
     * Puts every filter as a String extra, null ones included; a null value is still stored under
     * its key, so the key is present but holds null.
     */
    private static Intent searchIntent(Intent intent, String cate_id, String keyword, String genre, String props, String brand, String price) {
        intent.putExtra("cate_id", cate_id);
        intent.putExtra("keyword", keyword);
        intent.putExtra("genre", genre);
        intent.putExtra("props", props);
        intent.putExtra("brand", brand);
        intent.putExtra("price", price);
        // Returns the same intent that was passed in, now filled, so callers can start it
        // directly.
        return intent;
    }
}
