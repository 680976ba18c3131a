/*
 * Immutable banner record whose name, image address and link are fixed at construction; getters
 * expose the image and the link.
 */
package com.garreria.app.beans;

/**
 * 一张Banner：名称、图片地址、点击打开的链接
 */
public class BannerBean {
    private String name;
    private String image;
    private String link;

    public BannerBean(String name, String image, String link) {
        this.name = name;
        this.image = image;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
