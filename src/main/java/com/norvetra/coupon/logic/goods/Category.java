/*
 * Groups share materials under a title: a Category holds a list of Item, each with its own
 * address, file type, QR flag, poster and selection state. The list and total are separate fields,
 * so nothing here keeps total equal to the size of resource.
 */
package com.norvetra.coupon.logic.goods;

import java.util.List;

/**
 * A labelled group of share materials of a goods item; file_type 1 is an image, 2 a video.
 */
public class Category {
    private String title;
    private int total;
    /**
     * The group and each Item carry their own file_type, and nothing here forces the two to agree.
     */
    private int file_type;
    private List<Item> resource;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public List<Item> getResource() {
        return resource;
    }

    public void setResource(List<Item> resource) {
        this.resource = resource;
    }

    /**
     * Returns a new, empty Item on each call and does not add it to resource; the caller fills it
     * and adds it if wanted.
     */
    public Item createItem() {
        return new Item();
    }

    /**
     * One picture or video; qrcode 1 draws the QR code onto it, checked is the selection shown.
     */
    public static class Item {
        private String src;
        private int file_type;
        private int qrcode;
        private String poster;
        /**
         * checked starts false for every new Item and changes only through setChecked.
         */
        private boolean checked;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public int getFile_type() {
            return file_type;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public int getQrcode() {
            return qrcode;
        }

        public void setQrcode(int qrcode) {
            this.qrcode = qrcode;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
