package com.landano.zhinengtoubao.bean.my;

/**
 * One entry of a "group" in the my-page configuration (MY_HOME_PAGE_INFO): a named entry with its
 * icon and the page it opens.
 */
public class MyHomeConfigBean {
    private String name;
    private String iconUrl;
    private String pageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public String toString() {
        return "MyHomeConfigBean{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                '}';
    }
}
