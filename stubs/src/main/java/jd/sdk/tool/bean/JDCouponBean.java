// Stand-in for the JD goods beans, which no registry serves: one JD coupon (times in epoch ms).
// Fields are named by the JSON keys, so fastjson and Gson both fill them.
package jd.sdk.tool.bean;

public class JDCouponBean {
    private double discount;
    private String link;
    private double quota;
    private long useStartTime;
    private long useEndTime;

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public long getUseStartTime() {
        return useStartTime;
    }

    public void setUseStartTime(long useStartTime) {
        this.useStartTime = useStartTime;
    }

    public long getUseEndTime() {
        return useEndTime;
    }

    public void setUseEndTime(long useEndTime) {
        this.useEndTime = useEndTime;
    }
}
