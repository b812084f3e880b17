/*
 * Builds the built-in search engine models: one address-bar model and five category models. Every
 * engine is made with the two-argument constructor and a null image, so its name and image stay
 * null and only the enum constant's ids are carried.
 */
package com.lenovo.browser.searchengine;

import java.util.ArrayList;

public class LeSearchEngineModelFactory {
    /**
     * Adds five engines in the order baidu, sogou, shenma, bing, 360. Index 1 in the return
     * statement makes sogou the selected engine, and the type "address" gives a null typeRes.
     */
    public static LeSearchEngineModel createAddressModel() {
        ArrayList<LeSearchEngine> engines = new ArrayList<>();
        engines.add(new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_baidu,
                "http://m.baidu.com/s?from=BAIDU_FROM_ID&word=",
                null));
        engines.add(new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_sogou,
                "http://wap.sogou.com/web/sl?bid=SOGOU_BID&keyword=",
                null));
        engines.add(new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_shenma,
                "http://m.yz.sm.cn/s?from=SHENMA_FROM_ID&q=",
                null));
        engines.add(new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_bing,
                "http://cn.bing.com/search?q=",
                null));
        engines.add(new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_360,
                "http://m.so.com/s?ie=utf-8&src=SO_PARTNER_ID&q=",
                null));
        return new LeSearchEngineModel(null, "address", engines, 1);
    }

    /**
     * Returns the page, novel, shop, image and app models in that order, each selecting its first
     * engine at index 0. Each call builds a new list with new models.
     */
    public static ArrayList createModels() {
        ArrayList<LeSearchEngineModel> models = new ArrayList<>();
        ArrayList<LeSearchEngine> engines;
        LeSearchEngine engine;
        //网页
        engines = new ArrayList<>();
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_shenma,
                "http://m.yz.sm.cn/s?from=SHENMA_FROM_ID&q=",
                null);
        engines.add(engine);
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_baidu,
                "http://m.baidu.com/s?from=BAIDU_FROM_ID&word=",
                null);
        engines.add(engine);
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_360,
                "http://m.so.com/s?ie=utf-8&src=SO_PARTNER_ID&q=",
                null);
        engines.add(engine);
        // "page" maps to a non-null typeRes in resIdForType, as do the four other types built
        // here.
        LeSearchEngineModel pageModel = new LeSearchEngineModel(null, "page", engines, 0);

        //小说
        engines = new ArrayList<>();
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_easou,
                "http://book.easou.com/s.m?wver=t&cid=EASOU_CHANNEL_ID&q=",
                null);
        engines.add(engine);
        // Sogou also appears in the address and image lists, each time with a different URL.
        // Because equals compares URLs, these engines remain distinct.
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_sogou,
                "http://k.sogou.com/search?keyword=",
                null);
        engines.add(engine);
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_yuedu,
                "http://wap.cmread.com/r/p/search.jsp?kw=",
                null);
        engines.add(engine);
        // Index 0 selects easou for novels.
        LeSearchEngineModel novelModel = new LeSearchEngineModel(null, "novel", engines, 0);

        //购物
        engines = new ArrayList<>();
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_taobao,
                "http://ai.m.taobao.com/search.html?pid=TAOBAO_PID&q=",
                null);
        engines.add(engine);
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_jd,
                "http://m.360buy.com/ware/search.action?keyword=",
                null);
        engines.add(engine);
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_amazon,
                "http://www.amazon.cn/gp/aw/s/ref=is_box_/475-7864739-6082028?__mk_zh_CN=%E4%BA%9A%E9%A9%AC%E9%80%8A%E7%BD%91%E7%AB%99&k=",
                null);
        engines.add(engine);
        // Index 0 selects taobao, the first of the three shopping engines.
        LeSearchEngineModel shopModel = new LeSearchEngineModel(null, "shop", engines, 0);

        //图片
        engines = new ArrayList<>();
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_baidu,
                "http://m.baidu.com/img?from=BAIDU_FROM_ID&tn=bdlistiphone&word=",
                null);
        engines.add(engine);
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_360,
                "http://m.image.so.com/i?src=360aphone_search&q=",
                null);
        engines.add(engine);
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_sogou,
                "http://wap.sogou.com/pic/index.jsp?v=2&keyword=",
                null);
        engines.add(engine);
        // Index 0 selects the baidu image search.
        LeSearchEngineModel imageModel = new LeSearchEngineModel(null, "image", engines, 0);

        //应用
        engines = new ArrayList<>();
        engine = new LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES.search_lestore,
                "http://www.appstore.example/t3g/search.html?skey=",
                null);
        engines.add(engine);
        // With a single engine in the list, index 0 is the only valid selection.
        LeSearchEngineModel appModel = new LeSearchEngineModel(null, "app", engines, 0);

        // The order of these adds sets the order in which callers receive the category models.
        models.add(pageModel);
        models.add(novelModel);
        models.add(shopModel);
        models.add(imageModel);
        models.add(appModel);
        return models;
    }

}
