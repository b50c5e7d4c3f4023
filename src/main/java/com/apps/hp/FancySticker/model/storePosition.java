/*
 * Holds one int position, read and written through a getter and setter.
 */
package com.apps.hp.FancySticker.model;

public class storePosition {
    int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
