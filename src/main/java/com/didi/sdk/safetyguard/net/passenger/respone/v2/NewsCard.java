/*
 * Safety news card: a title plus a list of NewsItem entries, each with an image, a feed name, a
 * title and a link.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;
import java.util.List;

/**
 * 安全资讯卡片：标题和资讯列表
 */
public class NewsCard implements Serializable {
    public String title;
    public List<NewsItem> items;

    public static class NewsItem implements Serializable {
        public String image;
        public String feedName;
        public String title;
        public String link;
    }
}
