/*
 * Serializable product id and color pair, fixed at construction; the fields are package-private
 * and have no getters.
 */
package com.tordalia.app.bean;

import java.io.Serializable;

public class CarType implements Serializable {

    public CarType(String productId, String color) {
        super();
        this.productId = productId;
        this.color = color;
    }
    String productId;
    String color;

}
