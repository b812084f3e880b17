/*
 * Builds the built-in search engine models the manager starts with before any server list arrives.
 * createAddressModel returns one category with typeId address and five engines.
 * createCategoryModels returns five categories in the order page, novel, shop, image and app, the
 * typeIds that resolveTypeNameResId knows. Every call creates new lists and engines, so changing
 * one result does not affect later calls.
 */
package com.lenovo.browser.searchengine;

import java.util.ArrayList;

public class SearchEngineDefaults {
    /**
     * These engines get no name and no image; display comes from each type's resources.
     */
    public static SearchEngineCategory createAddressModel() {
        ArrayList<SearchEngine> engines = new ArrayList<>();

        engines.add(new SearchEngine(SearchEngine.SearchEngineType.search_baidu, "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&word=", null));
        engines.add(new SearchEngine(SearchEngine.SearchEngineType.search_sogou, "https://wap.sogou.com/web/sl?bid=SOGOU_PARTNER_ID&keyword=", null));
        engines.add(new SearchEngine(SearchEngine.SearchEngineType.search_shenma, "https://m.yz.sm.cn/s?from=SHENMA_PARTNER_ID&q=", null));
        engines.add(new SearchEngine(SearchEngine.SearchEngineType.search_bing, "https://cn.bing.com/search?q=", null));
        engines.add(new SearchEngine(SearchEngine.SearchEngineType.search_360, "https://m.so.com/s?ie=utf-8&src=lenovo&q=", null));

        // defaultIndex 1 makes the second engine, search_sogou, the default; typeId address gives
        // a null typeNameResId, and the category name is null.
        return new SearchEngineCategory(null, "address", engines, 1);
    }
    /**
     * Each category uses defaultIndex 0, so its first listed engine is its default, for example
     * search_shenma for page.
     */
    public static ArrayList<SearchEngineCategory> createCategoryModels() {
        ArrayList<SearchEngineCategory> list = new ArrayList<>();

        ArrayList<SearchEngine> pageEngines = new ArrayList<>();
        // Each URL ends with an open query parameter such as q=, word=, keyword= or k=.
        pageEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_shenma, "https://m.yz.sm.cn/s?from=SHENMA_PARTNER_ID&q=", null));
        pageEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_baidu, "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&word=", null));
        pageEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_360, "https://m.so.com/s?ie=utf-8&src=lenovo&q=", null));
        SearchEngineCategory pageCategory = new SearchEngineCategory(null, "page", pageEngines, 0);

        ArrayList<SearchEngine> novelEngines = new ArrayList<>();
        novelEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_easou, "https://book.easou.com/s.m?wver=t&cid=hqbx&q=", null));
        novelEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_sogou, "https://k.sogou.com/search?keyword=", null));
        novelEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_yuedu, "https://wap.cmread.com/r/p/search.jsp?kw=", null));
        SearchEngineCategory novelCategory = new SearchEngineCategory(null, "novel", novelEngines, 0);

        ArrayList<SearchEngine> shopEngines = new ArrayList<>();
        shopEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_taobao, "https://ai.m.taobao.com/search.html?pid=TAOBAO_PID&q=", null));
        shopEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_jd, "https://m.360buy.com/ware/search.action?keyword=", null));
        shopEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_amazon, "https://www.amazon.cn/gp/aw/s/ref=is_box_/475-7864739-6082028?__mk_zh_CN=%E4%BA%9A%E9%A9%AC%E9%80%8A%E7%BD%91%E7%AB%99&k=", null));
        SearchEngineCategory shopCategory = new SearchEngineCategory(null, "shop", shopEngines, 0);

        ArrayList<SearchEngine> imageEngines = new ArrayList<>();
        imageEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_baidu, "https://m.baidu.com/img?from=BAIDU_PARTNER_ID&tn=bdlistiphone&word=", null));
        imageEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_360, "https://m.image.so.com/i?src=360aphone_search&q=", null));
        imageEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_sogou, "https://wap.sogou.com/pic/index.jsp?v=2&keyword=", null));
        SearchEngineCategory imageCategory = new SearchEngineCategory(null, "image", imageEngines, 0);

        // The app category has a single engine, so 0 is its only valid default index.
        ArrayList<SearchEngine> appEngines = new ArrayList<>();
        appEngines.add(new SearchEngine(SearchEngine.SearchEngineType.search_lestore, "https://www.lenovomm.com/t3g/search.html?skey=", null));
        SearchEngineCategory appCategory = new SearchEngineCategory(null, "app", appEngines, 0);

        // This insertion order is the order the category list keeps until a parsed server list
        // replaces it.
        list.add(pageCategory);
        list.add(novelCategory);
        list.add(shopCategory);
        list.add(imageCategory);
        list.add(appCategory);

        return list;
    }
}
