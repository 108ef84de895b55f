// Stand-in for the JD goods beans, which no registry serves: one JD goods item as the server lists it.
// Fields are named by the JSON keys, so fastjson and Gson both fill them.
package jd.sdk.tool.bean;

import java.util.List;
import java.util.Map;

public class JDGoodsBean {
    private long skuId;
    private String skuName;
    private long spuid;
    private long inOrderCount30Days;
    private String materialUrl;
    private double coupons_money;
    private double rebate_money;
    private double share_money;
    private String share_text;
    private String from_where;
    private String promoted_position;
    private String two_hours_sales;
    private CouponInfo couponInfo;
    private PriceInfo priceInfo;
    private CommissionInfo commissionInfo;
    private ShopInfo shopInfo;
    private ImageInfo imageInfo;
    private Map<String, Object> pinGouInfo;
    private Map<String, Object> pingGouInfo;

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public long getSpuid() {
        return spuid;
    }

    public void setSpuid(long spuid) {
        this.spuid = spuid;
    }

    public long getInOrderCount30Days() {
        return inOrderCount30Days;
    }

    public void setInOrderCount30Days(long inOrderCount30Days) {
        this.inOrderCount30Days = inOrderCount30Days;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public double getCoupons_money() {
        return coupons_money;
    }

    public void setCoupons_money(double coupons_money) {
        this.coupons_money = coupons_money;
    }

    public double getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(double rebate_money) {
        this.rebate_money = rebate_money;
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getFrom_where() {
        return from_where;
    }

    public void setFrom_where(String from_where) {
        this.from_where = from_where;
    }

    public String getPromoted_position() {
        return promoted_position;
    }

    public void setPromoted_position(String promoted_position) {
        this.promoted_position = promoted_position;
    }

    public String getTwo_hours_sales() {
        return two_hours_sales;
    }

    public void setTwo_hours_sales(String two_hours_sales) {
        this.two_hours_sales = two_hours_sales;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public CommissionInfo getCommissionInfo() {
        return commissionInfo;
    }

    public void setCommissionInfo(CommissionInfo commissionInfo) {
        this.commissionInfo = commissionInfo;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public Map<String, Object> getPinGouInfo() {
        return pinGouInfo;
    }

    public void setPinGouInfo(Map<String, Object> pinGouInfo) {
        this.pinGouInfo = pinGouInfo;
    }

    public Map<String, Object> getPingGouInfo() {
        return pingGouInfo;
    }

    public void setPingGouInfo(Map<String, Object> pingGouInfo) {
        this.pingGouInfo = pingGouInfo;
    }

    /**
     * Its coupons, each the JSON text of a JDCouponBean.
     */
    public static class CouponInfo {
        private List<String> couponList;

        public List<String> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<String> couponList) {
            this.couponList = couponList;
        }
    }

    public static class PriceInfo {
        private double price;
        private double lowestPrice;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getLowestPrice() {
            return lowestPrice;
        }

        public void setLowestPrice(double lowestPrice) {
            this.lowestPrice = lowestPrice;
        }
    }

    /**
     * Commission share in percent.
     */
    public static class CommissionInfo {
        private double commissionShare;

        public double getCommissionShare() {
            return commissionShare;
        }

        public void setCommissionShare(double commissionShare) {
            this.commissionShare = commissionShare;
        }
    }

    public static class ShopInfo {
        private String shopName;
        private long shopId;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public long getShopId() {
            return shopId;
        }

        public void setShopId(long shopId) {
            this.shopId = shopId;
        }
    }
}
