/*
 * Stand-in for a billing purchase record (billing services are not rebuilt here).
 */
package com.lordavia.thermometerhygrometer.billing;

public class Purchase {
    private final String sku;
    private final String packageName;

    public Purchase(String sku, String packageName) {
        this.sku = sku;
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }
}
