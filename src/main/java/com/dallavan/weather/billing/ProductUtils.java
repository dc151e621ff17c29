/*
 * Supplies the fixed in-app product ids passed to the store query. getSkuList builds a new list on
 * every call, so callers may change it freely.
 */
package com.dallavan.weather.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * The store products the app asks about.
 */
public class ProductUtils {

    /**
     * The ad removal product, then the product that only supplies its struck-through reference
     * price.
     */
    public static List<String> getSkuList() {
        List<String> skus = new ArrayList<>();
        skus.add("com.top.weather.remove_ads");
        skus.add("com.top.weather.remove_ads.def");
        return skus;
    }
}
