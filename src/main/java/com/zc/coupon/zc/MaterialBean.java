/*
 * Describes one material post as a bean that fastjson fills from the feed, plus two nested value
 * types for its pictures and its text segments. ZcInfoFenYeLoader removes "items" and "goods" from
 * the JSON before the plain parse, then sets itemList, items and goodsBean itself, so those three
 * are never read straight from the answer. createNewImage builds an empty MaterialImage for
 * callers that fill one by hand.
 */
package com.zc.coupon.zc;

import com.norvetra.coupon.logic.goods.Category;
import java.util.List;

/**
 * One material post. goodsBean is the goods of its platform (GoodsBean, JDGoodsBean or PddGoodsBean) that ZcInfoFenYeLoader builds; items is the raw text sent for link conversion and itemList its segments.
 */
public class MaterialBean {
    private String id;
    private String type;
    private String title;
    private String text;
    private String label;
    private String url;
    private String commentText;
    /**
     * A primitive int, so a missing count reads as 0.
     */
    private int likeCount;
    private String videoUrl;
    private String videoImage;
    private String image_title;
    private String image_des;
    /**
     * images and material are null, not empty, when their keys are missing, so loops over them
     * need a null check.
     */
    private List<MaterialImage> images;
    private List<Category> material;
    private String platform;
    private String goods_id;
    /**
     * Typed Object because its class depends on platform: JDGoodsBean for "jd", PddGoodsBean for
     * "pdd" and GoodsBean for anything else, null included. Check with instanceof before casting.
     * It stays null when the post had no goods.
     */
    private Object goodsBean;
    /**
     * After loading this is no longer the raw array: it is the JSON array text of the segments'
     * texts in order. For example, two segments with texts "a" and "b" give ["a","b"]. It is null
     * when the answer had no items.
     */
    private String items;
    /**
     * Kept in the same order as items, so the n-th text in items belongs to the n-th Item here.
     */
    private List<Item> itemList;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getImage_title() {
        return image_title;
    }

    public void setImage_title(String image_title) {
        this.image_title = image_title;
    }

    public String getImage_des() {
        return image_des;
    }

    public void setImage_des(String image_des) {
        this.image_des = image_des;
    }

    public List<MaterialImage> getImages() {
        return images;
    }

    public void setImages(List<MaterialImage> images) {
        this.images = images;
    }

    public List<Category> getMaterial() {
        return material;
    }

    public void setMaterial(List<Category> material) {
        this.material = material;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public Object getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(Object goodsBean) {
        this.goodsBean = goodsBean;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Returns a new, empty MaterialImage each time; it does not add it to images.
     */
    public MaterialImage createNewImage() {
        return new MaterialImage();
    }

    /**
     * A picture of the post; type "video" marks a video's cover, whose video is videsUrl.
     */
    public static class MaterialImage {
        private String image;
        private String type;
        /**
         * The getter and setter use the same spelling, so fastjson fills this field only from a
         * "videsUrl" key.
         */
        private String videsUrl;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVidesUrl() {
            return videsUrl;
        }

        public void setVidesUrl(String videsUrl) {
            this.videsUrl = videsUrl;
        }
    }

    /**
     * A text segment: type 1 item id, 2 goods detail, 3 plain text (no link span), 4 other link;
     * replace is the part swapped for convert when convert_status is 1.
     */
    public static class Item {
        /**
         * A missing key leaves type at 0, which is outside the codes 1 to 4.
         */
        private int type;
        private String text;
        private String replace;
        private String platform;
        private String convert;
        /**
         * A missing key leaves 0, so such a segment counts as not converted and keeps its own
         * text.
         */
        private int convert_status;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getReplace() {
            return replace;
        }

        public void setReplace(String replace) {
            this.replace = replace;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getConvert() {
            return convert;
        }

        public void setConvert(String convert) {
            this.convert = convert;
        }

        public int getConvert_status() {
            return convert_status;
        }

        public void setConvert_status(int convert_status) {
            this.convert_status = convert_status;
        }
    }
}
