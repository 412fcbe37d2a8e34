/*
 * A name plus an int isSelect flag, both set through the sole constructor.
 */
package com.tordalia.app.bean;

public class SelectItemBean {
    public String name;
    public int isSelect;

    public SelectItemBean(String name, int isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }
}
