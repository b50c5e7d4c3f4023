/*
 * Plain holder for one sticker category parsed from the category response. The download service
 * fills it in its JSON loop and writes it into the sticker_master columns of the same names.
 * Getters and setters only read and write the fields, with no checks or conversion.
 */
package com.apps.hp.FancySticker.model;

public class Catagorydata {
    /**
     * Numeric id used as the key when upserting into sticker_master and passed when fetching that
     * category's stickers.
     */
    int stickercat_id;
    int stickercat_share;
    String stickercat_updatedDate;
    String stickercat_createdDate;
    /**
     * Held as an int, set from the JSON boolean after the service converts it.
     */
    int stickercat_ispaid;
    String stickercat_name;
    /**
     * Price stays a string, exactly as read from the response.
     */
    String stickercat_price;
    String stickercat_url;
    String stickercat_package;

    public String getStickercat_createdDate() {
        return stickercat_createdDate;
    }

    public int getStickercat_id() {
        return stickercat_id;
    }

    public int getStickercat_ispaid() {
        return stickercat_ispaid;
    }

    public String getStickercat_name() {
        return stickercat_name;
    }

    public String getStickercat_package() {
        return stickercat_package;
    }

    public String getStickercat_price() {
        return stickercat_price;
    }

    public int getStickercat_share() {
        return stickercat_share;
    }

    public String getStickercat_updatedDate() {
        return stickercat_updatedDate;
    }

    public String getStickercat_url() {
        return stickercat_url;
    }

    public void setStickercat_createdDate(String stickercat_createdDate) {
        this.stickercat_createdDate = stickercat_createdDate;
    }

    public void setStickercat_id(int stickercat_id) {
        this.stickercat_id = stickercat_id;
    }

    public void setStickercat_ispaid(int stickercat_ispaid) {
        this.stickercat_ispaid = stickercat_ispaid;
    }

    public void setStickercat_name(String stickercat_name) {
        this.stickercat_name = stickercat_name;
    }

    public void setStickercat_package(String stickercat_package) {
        this.stickercat_package = stickercat_package;
    }

    public void setStickercat_price(String stickercat_price) {
        this.stickercat_price = stickercat_price;
    }

    public void setStickercat_share(int stickercat_share) {
        this.stickercat_share = stickercat_share;
    }

    public void setStickercat_updatedDate(String stickercat_updatedDate) {
        this.stickercat_updatedDate = stickercat_updatedDate;
    }

    public void setStickercat_url(String stickercat_url) {
        this.stickercat_url = stickercat_url;
    }
}
