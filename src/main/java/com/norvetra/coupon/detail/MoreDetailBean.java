/*
 * Carries one goods item's detail for display as a mutable bean: text fields, picture and video
 * addresses, a list of titles, a list of Category material groups, and the shop's logo and scores.
 * Each field is set and read on its own. No method derives one value from another or checks that a
 * video and its cover picture come together.
 */
package com.norvetra.coupon.detail;

import com.norvetra.coupon.logic.goods.Category;
import java.util.List;

/**
 * The detail of a goods item: pictures, video, share text, material groups and shop scores.
 */
public class MoreDetailBean {
    private String title;
    private String mainPic;
    private String video;
    private String videoPic;
    /**
     * imgs and detailPics are each a single String, not a list, so several pictures have to travel
     * inside one text value.
     */
    private String imgs;
    private String detailPics;
    private String desc;
    /**
     * Both lists are stored and returned as given, so a caller that changes a returned list
     * changes this bean too; either list is null when never set.
     */
    private List<String> dtitleList;
    private List<Category> material;
    private String shopLogo;
    /**
     * The three scores are text here, while DtkDetailBean keeps them as doubles, so moving a score
     * between the two needs a conversion, for example String.valueOf(4.8) giving "4.8".
     */
    private String descScore;
    private String serviceScore;
    private String shipScore;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainPic() {
        return mainPic;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getDetailPics() {
        return detailPics;
    }

    public void setDetailPics(String detailPics) {
        this.detailPics = detailPics;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getDtitleList() {
        return dtitleList;
    }

    public void setDtitleList(List<String> dtitleList) {
        this.dtitleList = dtitleList;
    }

    public List<Category> getMaterial() {
        return material;
    }

    public void setMaterial(List<Category> material) {
        this.material = material;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getDescScore() {
        return descScore;
    }

    public void setDescScore(String descScore) {
        this.descScore = descScore;
    }

    public String getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(String serviceScore) {
        this.serviceScore = serviceScore;
    }

    public String getShipScore() {
        return shipScore;
    }

    public void setShipScore(String shipScore) {
        this.shipScore = shipScore;
    }
}
