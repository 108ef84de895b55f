/*
 * Holds a shop's logo address and three scores as plain fields with getters and setters. Nothing
 * ties the fields together, and nothing checks a score's range.
 */
package com.norvetra.coupon.detail;

/**
 * Shop scores of a goods item from the second goods source.
 */
public class DtkDetailBean {
    private String shopLogo;
    /**
     * The scores are primitive doubles, so a score that was never set reads as 0.0, the same as a
     * real zero score.
     */
    private double descScore;
    private double shipScore;
    private double serviceScore;

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public double getDescScore() {
        return descScore;
    }

    public void setDescScore(double descScore) {
        this.descScore = descScore;
    }

    public double getShipScore() {
        return shipScore;
    }

    public void setShipScore(double shipScore) {
        this.shipScore = shipScore;
    }

    public double getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(double serviceScore) {
        this.serviceScore = serviceScore;
    }
}
