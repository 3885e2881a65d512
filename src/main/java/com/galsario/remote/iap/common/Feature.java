/*
 * Models one purchasable feature as a named list of items. Each item pairs a product name with a
 * SKU item that carries the SKU string, a tracking tag and a billing period, plus price data the
 * shop fills in later. Lookups scan the list in insertion order by SKU, product name or period. A
 * disabled flag and an optional preference key for the pending state travel with the feature.
 */
package com.galsario.remote.iap.common;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Feature implements Serializable {

    protected enum PeriodType {
        MONTHLY,
        YEARLY,
        SUBS_MONTHLY,
        SUBS_YEARLY
    }

    private static final long serialVersionUID = 1L;
    private String name;
    private String prefPendingKey = null;
    private boolean disable;

    /**
     * The setters return this so that the SKU constants can be built in one chained expression.
     * addItem keeps the same instance, so one SkuItem may be shared by several features.
     */
    public static class SkuItem {
        public String sku;
        public String trackInfo;
        public PeriodType period;

        public SkuItem(String sku) {
            this.sku = sku;
        }

        public SkuItem setPeriod(PeriodType period) {
            this.period = period;
            return this;
        }

        public SkuItem setTrackInfo(String trackInfo) {
            this.trackInfo = trackInfo;
            return this;
        }

        @Override
        public String toString() {
            return "SkuItem{" +
                    "sku='" + sku + '\'' +
                    ", trackInfo='" + trackInfo + '\'' +
                    ", period=" + period +
                    '}';
        }
    }

    public static class FeatureItem {
        public String purchaseType;
        public String productName;
        private float price;
        public SkuItem skuItem;
        private String currency;
        private String formatPrice;

        /**
         * The constructor is private, so items are created only through Feature.addItem. The price
         * starts at 0 and the currency at USD until updateItem or updatePriceBySku fills them in.
         */
        private FeatureItem(String productName, SkuItem skuItem) {
            this.productName = productName;
            this.price = 0f;
            this.skuItem = skuItem;
            this.currency = "USD";
        }

        public String getCurrency() {
            return currency;
        }

        /**
         * The string is built once and cached in formatPrice. For example, currency USD and price
         * 4.99f give "$4.99", currency EUR gives "EUR4.99", and an empty currency falls back to
         * "$". Later price changes don't alter the cached text unless setFormatPrice replaces it
         * with an empty or null value.
         */
        public String getFormattedPrice() {
            if (TextUtils.isEmpty(formatPrice)) {
                String symbol = TextUtils.isEmpty(currency) ? "$" : currency;
                if (symbol.equalsIgnoreCase("USD")) {
                    symbol = "$";
                }
                formatPrice = symbol + price;
            }
            return formatPrice;
        }

        public float getPrice() {
            return price;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setFormatPrice(String formatPrice) {
            this.formatPrice = formatPrice;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public FeatureItem setPurchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        @Override
        public String toString() {
            return "FeatureItem{" +
                    "purchaseType='" + purchaseType + '\'' +
                    ", productName='" + productName + '\'' +
                    ", price=" + price +
                    ", currency='" + currency + '\'' +
                    ", formatPrice='" + formatPrice + '\'' +
                    ", skuItem=" + skuItem +
                    '}';
        }
    }

    private List<FeatureItem> items;

    public Feature(String name) {
        this.name = name;
        disable = false;
        this.items = new ArrayList<FeatureItem>();
    }

    public Feature(String name, String prefPendingKey) {
        this.name = name;
        this.prefPendingKey = prefPendingKey;
        disable = false;
        this.items = new ArrayList<FeatureItem>();
    }

    /**
     * Nothing checks for duplicates. Every lookup returns the first match in insertion order, so a
     * repeated product name or SKU hides the later item.
     */
    public FeatureItem addItem(String prodName, SkuItem skuItem) {
        FeatureItem item = new FeatureItem(prodName, skuItem);
        items.add(item);
        return item;
    }

    /**
     * Returns the live list, so changes a caller makes to it change this feature.
     */
    public List<FeatureItem> getItems() {
        return items;
    }

    public FeatureItem findItemByProductName(String prodName) {
        return findItem(null, prodName);
    }

    public String getName() {
        return name;
    }

    /**
     * A non-empty sku is tried first; the product name is tried only when sku is empty or matches
     * nothing. Both loops dereference item fields, so every item needs a non-null skuItem and
     * productName.
     */
    private FeatureItem findItem(String sku, String prodName) {
        if (!TextUtils.isEmpty(sku)) {
            for (FeatureItem item : items) {
                if (item.skuItem.sku.equals(sku)) {
                    return item;
                }
            }
        }
        if (!TextUtils.isEmpty(prodName)) {
            for (FeatureItem item : items) {
                if (item.productName.equals(prodName)) {
                    return item;
                }
            }
        }
        return null;
    }

    private FeatureItem findItemByPeriod(PeriodType periodType) {
        for (FeatureItem item : items) {
            if (item.skuItem.period == periodType) {
                return item;
            }
        }
        return null;
    }

    public FeatureItem findItemBySku(String sku) {
        return findItem(sku, null);
    }

    /**
     * Only SUBS_MONTHLY matches; items tagged MONTHLY are not returned. Likewise findYearlyItem
     * matches only SUBS_YEARLY.
     */
    public FeatureItem findMonthlyItem() {
        return findItemByPeriod(PeriodType.SUBS_MONTHLY);
    }

    public String getPrefPendingKey() {
        return prefPendingKey;
    }

    public FeatureItem findYearlyItem() {
        return findItemByPeriod(PeriodType.SUBS_YEARLY);
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    @Override
    public String toString() {
        return "Feature{" +
                "name='" + name + '\'' +
                ", disable=" + disable +
                ", prefPendingKey='" + prefPendingKey + '\'' +
                ", items=" + items +
                '}';
    }
}
