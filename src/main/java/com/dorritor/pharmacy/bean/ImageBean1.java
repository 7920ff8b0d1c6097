/*
 * Pairs a url, which starts as an empty String rather than null, with a select flag that starts
 * false; both setters return this for chaining.
 */
package com.dorritor.pharmacy.bean;

public class ImageBean1 {
    String url = "";
    boolean select;

    public String getUrl() {
        return url;
    }

    public ImageBean1 setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isSelect() {
        return select;
    }

    public ImageBean1 setSelect(boolean select) {
        this.select = select;
        return this;
    }

    /**
     * Builds text such as ImageBean1{url='a.png', select=true}.
     */
    @Override
    public String toString() {
        return "ImageBean1{" +
                "url='" + url + '\'' +
                ", select=" + select +
                '}';
    }
}
