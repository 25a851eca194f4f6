/*
 * Holder for a promoted app's name, link and package name, filled through setters. Only name and
 * url can be read back.
 */
package com.lordavia.core.service.entiy;

public class PromoInfo {
    private String name;
    private String url;
    private String packageName;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
