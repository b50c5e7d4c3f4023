/*
 * Plain holder for one sticker from a category's sticker response. The download service fills it
 * field by field and then writes it into tbl_sticker. Every field, including ids, flags and price,
 * is a String, so no parsing happens between the JSON and the database.
 */
package com.apps.hp.FancySticker.model;

public class subCatagorydata {
    /**
     * Flag kept as the raw response string, unlike the category model's int flag.
     */
    String sticker_ispaid;
    String sticker_url;
    String sticker_price;
    String sticker_createdDate;
    String sticker_updatedDate;
    String sticker_package;
    /**
     * Parent category id as a string, read from the sticker record itself.
     */
    String stickercat_id;
    String isPurchased;
    /**
     * Trimmed before it is set, since it is the key for update-or-insert in tbl_sticker.
     */
    String sticker_id;


    public String getIsPurchased() {
        return isPurchased;
    }

    public String getSticker_createdDate() {
        return sticker_createdDate;
    }

    public String getSticker_id() {
        return sticker_id;
    }

    public String getSticker_ispaid() {
        return sticker_ispaid;
    }

    public String getSticker_package() {
        return sticker_package;
    }

    public String getSticker_price() {
        return sticker_price;
    }

    public String getSticker_updatedDate() {
        return sticker_updatedDate;
    }

    public String getSticker_url() {
        return sticker_url;
    }

    public String getStickercat_id() {
        return stickercat_id;
    }

    public void setIsPurchased(String isPurchased) {
        this.isPurchased = isPurchased;
    }

    public void setSticker_createdDate(String sticker_createdDate) {
        this.sticker_createdDate = sticker_createdDate;
    }

    public void setSticker_id(String sticker_id) {
        this.sticker_id = sticker_id;
    }

    public void setSticker_ispaid(String sticker_ispaid) {
        this.sticker_ispaid = sticker_ispaid;
    }

    public void setSticker_package(String sticker_package) {
        this.sticker_package = sticker_package;
    }

    public void setSticker_price(String sticker_price) {
        this.sticker_price = sticker_price;
    }

    public void setSticker_updatedDate(String sticker_updatedDate) {
        this.sticker_updatedDate = sticker_updatedDate;
    }

    public void setSticker_url(String sticker_url) {
        this.sticker_url = sticker_url;
    }

    public void setStickercat_id(String stickercat_id) {
        this.stickercat_id = stickercat_id;
    }
}
