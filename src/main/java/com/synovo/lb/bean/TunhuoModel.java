/*
 * Holds one Tunhuo record as plain fields behind getters and setters, plus a nested serializable
 * activity bean. The same TunhuoModel type serves at two levels: an instance can carry child
 * TunhuoModel entries in list and storeGoodsList, so one class describes both a group and the
 * goods inside it. No method computes or checks anything. Each setter stores its argument and each
 * getter returns the stored value or reference. Any rule between fields, such as totals, titles or
 * times, is left to the code that fills them.
 */
package com.synovo.lb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Not Serializable itself, unlike the nested TunhuoBean. Field defaults apply until a setter runs:
 * unset floats read 0.0f, longs and ints read 0, booleans read false, and Strings and lists are
 * null.
 */
public class TunhuoModel {
    /**
     * Child records of the same type. getList returns this very list, not a copy, so a caller that
     * adds to it changes the model. The field is null until setList is called.
     */
    private List<TunhuoModel> list;
    /**
     * Has no access modifier, so it is package-private and other classes in com.synovo.lb.bean can
     * change it directly. It stays false until setExpend(true) runs.
     */
    boolean isExpend;//是否列表展开

    /**
     * Also typed as TunhuoModel, so goods entries reuse this class's goodsId, price, unit and
     * stock fields. Like list, it is returned by reference rather than copied.
     */
    private List<TunhuoModel> storeGoodsList; //商品列表
    /**
     * Stored exactly as given; nothing here joins title and price. After setTitle or setPrice,
     * this string keeps its old text until setTitlePrice is called again.
     */
    private String titlePrice;//拼接标题和价格
    /**
     * Has a float setter and an int setter. The int one widens its argument, so setLeftBuyTotal(3)
     * stores 3.0f. Ints above 16777216 lose precision on the way: 16777217 is stored as
     * 16777216.0f.
     */
    private float leftBuyTotal;//起购\剩余
    /**
     * Uses the same float/int setter pair as leftBuyTotal. It is separate from the int field
     * minBuyTotal, and no code keeps the two equal.
     */
    private  float buyTotal;//起购
    private String masterImg;
    private String brand;//品牌
    /**
     * leftTotal, total and usedTotal are set one by one. No method keeps leftTotal equal to total
     * minus usedTotal, so callers must set all three together for them to agree.
     */
    private float leftTotal;
    private float total;
    private float usedTotal;


    private long gmtCreated;

    private float price;
    private String title;
    private String unit;

    private String goodsId;


    public List<TunhuoModel> getStoreGoodsList() {
        return storeGoodsList;
    }
    public void setStoreGoodsList(List<TunhuoModel> storeGoodsList) {
        this.storeGoodsList = storeGoodsList;
    }
    public List<TunhuoModel> getList() {
        return list;
    }
    public void setList(List<TunhuoModel> list) {
        this.list = list;
    }
    public boolean isExpend() {
        return isExpend;
    }
    public void setExpend(boolean expend) {
        isExpend = expend;
    }
    public String getTitlePrice() {
        return titlePrice;
    }

    public void setTitlePrice(String titlePrice) {
        this.titlePrice = titlePrice;
    }
    public void setLeftBuyTotal(float leftBuyTotal) {
        this.leftBuyTotal = leftBuyTotal;
    }
    /**
     * Float overload. A long argument also lands here, because long widens to float but not to
     * int: setBuyTotal(5L) stores 5.0f.
     */
    public void setBuyTotal(float buyTotal) {
        this.buyTotal = buyTotal;
    }


    /**
     * Chosen over the float overload when the argument is an int expression. The value is widened
     * to float before it is stored, so setBuyTotal(4) stores 4.0f.
     */
    public void setBuyTotal(int buyTotal) {
        this.buyTotal = buyTotal;
    }
    public float getLeftBuyTotal() {
        return leftBuyTotal;
    }
    public float getBuyTotal() {
        return buyTotal;
    }

    public String getMasterImg() {
        return masterImg;
    }

    public String getBrand() {
        return brand;
    }

    public void setUsedTotal(float usedTotal) {
        this.usedTotal = usedTotal;
    }

    public float getLeftTotal() {
        return leftTotal;
    }

    public void setLeftTotal(float leftTotal) {
        this.leftTotal = leftTotal;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getUsedTotal() {
        return usedTotal;
    }

    public float getTotal() {
        return total;
    }

    public void setMasterImg(String masterImg) {
        this.masterImg = masterImg;
    }

    /**
     * The nested activity bean. getActivity returns the same object that was passed in, so edits
     * made through either reference are seen by both.
     */
    private TunhuoBean activity;
    private String activityId;
    private String id;
    /**
     * maxBuyCount, minBuyTotal and pricePoint are whole numbers, unlike price and the float
     * totals. The class keeps no relation between minBuyTotal and maxBuyCount.
     */
    private int maxBuyCount;
    private int minBuyTotal;
    private String model;
    private int pricePoint;
    private String activityTitle;

    public TunhuoBean getActivity() {
        return activity;
    }

    public void setActivity(TunhuoBean activity) {
        this.activity = activity;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(long gmtCreated) {
        this.gmtCreated = gmtCreated;
    }

    /**
     * A field like the others, even though it is declared among the methods. Java fields are in
     * scope across the whole class, so the accessors below reach it.
     */
    private  long gmtModified;

    /**
     * Int overload of setLeftBuyTotal. An int call such as setLeftBuyTotal(7) lands here and
     * stores 7.0f.
     */
    public void setLeftBuyTotal(int leftBuyTotal) {
        this.leftBuyTotal = leftBuyTotal;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getMaxBuyCount() {
        return maxBuyCount;
    }

    public void setMaxBuyCount(int maxBuyCount) {
        this.maxBuyCount = maxBuyCount;
    }

    public int getMinBuyTotal() {
        return minBuyTotal;
    }

    public void setMinBuyTotal(int minBuyTotal) {
        this.minBuyTotal = minBuyTotal;
    }

    public int getPricePoint() {
        return pricePoint;
    }

    public void setPricePoint(int pricePoint) {
        this.pricePoint = pricePoint;
    }


    /**
     * Every field is a primitive or a String, so the whole bean can go through Java serialization
     * without its holder. All fields are private and reached only through the accessors below.
     */
    public static class TunhuoBean implements Serializable {
        /**
         * participateType, rechargeType, type and status are bare ints that default to 0. Their
         * meanings are not defined in this class.
         */
        private int participateType;
        private String id;
        private String title;//标题
        private String typeName;//类型名
        private String images;//图片
        private long gmtCreated;//创建时间戳
        /**
         * A text form kept beside the numeric gmtCreated. Neither is derived from the other, so
         * changing one leaves the other unchanged.
         */
        private String gmtCreatedTime;
        private long gmtModified;
        /**
         * endDate and beginDate are never compared here: a bean whose endDate is before its
         * beginDate is stored as given. The beginDateTime and endDateTime strings are set
         * separately and do not follow these numbers.
         */
        private long endDate; //结束时间戳
        private long beginDate; //开始时间戳

        /**
         * A display name set separately from the int status; setStatus does not update it.
         */
        private String statusName; //状态名
        private String appIdName;

        private String beginDateTime;
        private String endDateTime;
        private String desc;
        private String appId ;//应用id
        private int rechargeType;//打款方式
        private int type ; //类型
        private String remark;//备注
        private int status;//状态
        /**
         * Separate from images. Both are plain strings whose format this class does not parse.
         */
        private String popImages;

        public String getPopImages() {
            return popImages;
        }

        public void setPopImages(String popImages) {
            this.popImages = popImages;
        }


        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public String getBeginDateTime() {
            return beginDateTime;
        }

        public void setBeginDateTime(String beginDateTime) {
            this.beginDateTime = beginDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        public void setEndDateTime(String endDateTime) {
            this.endDateTime = endDateTime;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public int getRechargeType() {
            return rechargeType;
        }

        public void setRechargeType(int rechargeType) {
            this.rechargeType = rechargeType;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public String getGmtCreatedTime() {
            return gmtCreatedTime;
        }

        public void setGmtCreatedTime(String gmtCreatedTime) {
            this.gmtCreatedTime = gmtCreatedTime;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public long getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(long beginDate) {
            this.beginDate = beginDate;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getAppIdName() {
            return appIdName;
        }

        public void setAppIdName(String appIdName) {
            this.appIdName = appIdName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTimeStatusName() {
            return timeStatusName;
        }

        public void setTimeStatusName(String timeStatusName) {
            this.timeStatusName = timeStatusName;
        }

        /**
         * Declared after its own getter and setter. Field order does not matter to the Java
         * compiler, so those accessors already compile against it.
         */
        private String timeStatusName;
        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;

        }

        public int getParticipateType() {
            return participateType;
        }

        public void setParticipateType(int participateType) {
            this.participateType = participateType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
