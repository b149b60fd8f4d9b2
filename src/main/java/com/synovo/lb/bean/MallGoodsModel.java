/*
 * Wraps one goods record with a string code and message. The nested bean is a large mutable record
 * of a goods item. It holds ids, category, image and title text, brand and supplier data, int and
 * float pricing values, several width fields, quantity, a remark and coupon data. It nests further
 * instances of itself through cost, list and mallGoodsCart, so one context can carry a tree of
 * goods. All accessors only store or return their field, with no checks or copies, and toString
 * renders nested beans recursively but leaves out a set of fields.
 */
package com.synovo.lb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * This wrapper does not implement Serializable, while its nested MallGoodsBean does.
 */
public class MallGoodsModel {

    /**
     * These fields are private, unlike the package-private fields of the nested bean, so other
     * classes must use the accessors to reach them.
     */
    private String code;
    private MallGoodsBean context;
    private String message;

    /**
     * Wraps code and message in single quotes and appends context through its own toString. A null
     * context prints as context=null, and a null string prints as 'null', for example code='null'.
     */
    @Override
    public String toString() {
        return "{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", context=" + context +
                '}';
    }

    public MallGoodsBean getContext() {
        return context;
    }

    public void setContext(MallGoodsBean context) {
        this.context = context;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it holds no reference to a MallGoodsModel and can be created on its
     * own. It implements Serializable without declaring a serialVersionUID, so the runtime
     * computes one from the class structure.
     */
    public static class MallGoodsBean implements Serializable {

        /**
         * id and goodsId are separate long values; nothing here ties them together, and both read
         * 0 until set.
         */
        long id;
        long goodsId;
        long appId;
        String lastIndustry;
        String categoryId;
        String categoryName;
        String masterImg;
        String detailsImg;
        String describeImg;
        String title;
        String model;
        String shippingAddress;
        long brandId;
        String brand;
        /**
         * Float factor kept apart from doubleScale below; neither one is applied to any amount
         * inside this class.
         */
        float multiple;
        String description;
        String supplierName;
        long userSupplierId;
        int costPoint;
        int goodsStatus;
        /**
         * Width fields are plain ints that default to 0. Six of them appear in toString, but
         * slaveCurtainBoxWidth, declared further down, does not.
         */
        int width;
        int mantleWidth;
        int oneWidth;
        int twoWidth;
        int threeWidth;
        /**
         * sheerCurtain is a String even though it sits among the int widths, so it prints quoted
         * in toString and reads null when unset.
         */
        String sheerCurtain;
        int zeroWidth;
        int height;
        int number;
        String remark;
        String attrName;
        /**
         * totalCost is stored as given; nothing here computes it from singleCost, number or any
         * scale value.
         */
        int totalCost;

        /**
         * Prices are ints while the scale and minimum are floats, so a caller combining them gets
         * float arithmetic: singleCost 120 times doubleScale 1.5f gives 180.0f.
         */
        int singleCost;//单价
        float doubleScale;//加倍系数
        float minSales;//最小销售起订

        int showSingleCost;//展示单价
        int priceUnits;//价格单位

        int priceChildUnits;//价格子单位
        /**
         * cost is a whole nested MallGoodsBean rather than a number. Reading an amount needs a
         * second call such as getCost().getSingleCost(), which throws NullPointerException while
         * cost is still null.
         */
        MallGoodsBean cost;

        /**
         * All three lists start null and are stored and returned by reference, so edits made
         * through a getter change this bean.
         */
        List<MallGoodsBean> list;
        List<MallGoodsBean> mallGoodsCart;
        List<MallGoodsParam> params;

        /**
         * An accessor may sit above the field it uses; Java resolves goodsTitle regardless of
         * declaration order.
         */
        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        /**
         * goodsTitle is separate from title, and toString prints only title, so a bean filled only
         * through setGoodsTitle still shows title='null'.
         */
        String goodsTitle;

        public String getGoodsModel() {
            return goodsModel;
        }

        public void setGoodsModel(String goodsModel) {
            this.goodsModel = goodsModel;
        }

        /**
         * goodsModel is likewise separate from model, and only model appears in toString.
         */
        String goodsModel;
        /**
         * The coupon list is not printed by toString and starts null.
         */
        List<CouponModel.CouponBean> couponsList;

        public List<CouponModel.CouponBean> getCouponsList() {
            return couponsList;
        }

        public void setCouponsList(List<CouponModel.CouponBean> couponsList) {
            this.couponsList = couponsList;
        }

        /**
         * Stored and returned as given, and left out of toString.
         */
        ManjianBean mallFreeInstallResponse;

        public ManjianBean getMallFreeInstallResponse() {
            return mallFreeInstallResponse;
        }

        public void setMallFreeInstallResponse(ManjianBean mallFreeInstallResponse) {
            this.mallFreeInstallResponse = mallFreeInstallResponse;
        }

        public int getThreeWidth() {
            return threeWidth;
        }

        public void setThreeWidth(int threeWidth) {
            this.threeWidth = threeWidth;
        }

        public int getSlaveCurtainBoxWidth() {
            return slaveCurtainBoxWidth;
        }

        public void setSlaveCurtainBoxWidth(int slaveCurtainBoxWidth) {
            this.slaveCurtainBoxWidth = slaveCurtainBoxWidth;
        }

        /**
         * Declared after its accessors and not printed by toString, so its value never shows in
         * logged output.
         */
        int slaveCurtainBoxWidth;

        public String getSheerCurtain() {
            return sheerCurtain;
        }

        public void setSheerCurtain(String sheerCurtain) {
            this.sheerCurtain = sheerCurtain;
        }

        public int getOneWidth() {
            return oneWidth;
        }

        public void setOneWidth(int oneWidth) {
            this.oneWidth = oneWidth;
        }

        public int getTwoWidth() {
            return twoWidth;
        }

        public void setTwoWidth(int twoWidth) {
            this.twoWidth = twoWidth;
        }

        public String getSecondCategoryId() {
            return secondCategoryId;
        }

        public void setSecondCategoryId(String secondCategoryId) {
            this.secondCategoryId = secondCategoryId;
        }

        /**
         * Independent of categoryId; setting one leaves the other unchanged, and only categoryId
         * is printed.
         */
        String secondCategoryId;


        public int getZeroWidth() {
            return zeroWidth;
        }

        public void setZeroWidth(int zeroWidth) {
            this.zeroWidth = zeroWidth;
        }

        public int getMantleWidth() {
            return mantleWidth;
        }

        public void setMantleWidth(int mantleWidth) {
            this.mantleWidth = mantleWidth;
        }

        public float getMultiple() {
            return multiple;
        }

        public void setMultiple(float multiple) {
            this.multiple = multiple;
        }

        public int getPriceChildUnits() {
            return priceChildUnits;
        }

        public void setPriceChildUnits(int priceChildUnits) {
            this.priceChildUnits = priceChildUnits;
        }

        /**
         * A single coupon id kept beside couponsList; nothing here keeps the two in agreement.
         */
        String couponsId;

        public String getCouponsId() {
            return couponsId;
        }

        public void setCouponsId(String couponsId) {
            this.couponsId = couponsId;
        }

        public List<MallGoodsBean> getMallGoodsCart() {
            return mallGoodsCart;
        }

        public void setMallGoodsCart(List<MallGoodsBean> mallGoodsCart) {
            this.mallGoodsCart = mallGoodsCart;
        }

        public List<MallGoodsParam> getParams() {
            return params;
        }

        public void setParams(List<MallGoodsParam> params) {
            this.params = params;
        }


        public String getShippingAddress() {
            return shippingAddress;
        }

        public void setShippingAddress(String shippingAddress) {
            this.shippingAddress = shippingAddress;
        }

        /**
         * Both bundle values are ints that default to 0 and are left out of toString.
         */
        int bundleServiceType;
        int bundleStartingPrice;

        public int getBundleServiceType() {
            return bundleServiceType;
        }

        public void setBundleServiceType(int bundleServiceType) {
            this.bundleServiceType = bundleServiceType;
        }

        public int getBundleStartingPrice() {
            return bundleStartingPrice;
        }

        public void setBundleStartingPrice(int bundleStartingPrice) {
            this.bundleStartingPrice = bundleStartingPrice;
        }

        public long getBrandId() {
            return brandId;
        }

        public void setBrandId(long brandId) {
            this.brandId = brandId;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public float getDoubleScale() {
            return doubleScale;
        }

        public void setDoubleScale(float doubleScale) {
            this.doubleScale = doubleScale;
        }

        public float getMinSales() {
            return minSales;
        }

        public void setMinSales(float minSales) {
            this.minSales = minSales;
        }

        public int getShowSingleCost() {
            return showSingleCost;
        }

        public void setShowSingleCost(int showSingleCost) {
            this.showSingleCost = showSingleCost;
        }

        public MallGoodsBean getCost() {
            return cost;
        }

        public void setCost(MallGoodsBean cost) {
            this.cost = cost;
        }

        public int getPriceUnits() {
            return priceUnits;
        }

        public void setPriceUnits(int priceUnits) {
            this.priceUnits = priceUnits;
        }

        public long getUserSupplierId() {
            return userSupplierId;
        }

        public void setUserSupplierId(long userSupplierId) {
            this.userSupplierId = userSupplierId;
        }

        public int getSingleCost() {
            return singleCost;
        }

        public void setSingleCost(int singleCost) {
            this.singleCost = singleCost;
        }

        /**
         * Defaults to false. The accessors isSelect/setSelect follow JavaBean naming, so the
         * property name is select, while toString labels it isSelect.
         */
        boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getTotalCost() {
            return totalCost;
        }

        public void setTotalCost(int totalCost) {
            this.totalCost = totalCost;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getDetailsImg() {
            return detailsImg;
        }

        public void setDetailsImg(String detailsImg) {
            this.detailsImg = detailsImg;
        }

        public String getDescribeImg() {
            return describeImg;
        }

        public void setDescribeImg(String describeImg) {
            this.describeImg = describeImg;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public int getCostPoint() {
            return costPoint;
        }

        public void setCostPoint(int costPoint) {
            this.costPoint = costPoint;
        }

        /**
         * Returns the stored list itself, which is null until setList is called.
         */
        public List<MallGoodsBean> getList() {
            return list;
        }

        public void setList(List<MallGoodsBean> list) {
            this.list = list;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getAppId() {
            return appId;
        }

        public void setAppId(long appId) {
            this.appId = appId;
        }

        public String getLastIndustry() {
            return lastIndustry;
        }

        public void setLastIndustry(String lastIndustry) {
            this.lastIndustry = lastIndustry;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }


        public String getMasterImg() {
            return masterImg;
        }

        public void setMasterImg(String masterImg) {
            this.masterImg = masterImg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public int getGoodsStatus() {
            return goodsStatus;
        }

        public void setGoodsStatus(int goodsStatus) {
            this.goodsStatus = goodsStatus;
        }

        /**
         * Numeric fields print bare and string fields print in single quotes. cost, list,
         * mallGoodsCart and params print through their own toString, so nested beans expand in
         * place, and a null list prints list=null while an empty one prints list=[]. Nine fields
         * are left out: goodsTitle, goodsModel, couponsList, mallFreeInstallResponse,
         * slaveCurtainBoxWidth, secondCategoryId, couponsId, bundleServiceType and
         * bundleStartingPrice.
         */
        @Override
        public String toString() {
            return "{" +
                    "id=" + id +
                    ", goodsId=" + goodsId +
                    ", appId=" + appId +
                    ", lastIndustry='" + lastIndustry + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    ", masterImg='" + masterImg + '\'' +
                    ", detailsImg='" + detailsImg + '\'' +
                    ", describeImg='" + describeImg + '\'' +
                    ", title='" + title + '\'' +
                    ", model='" + model + '\'' +
                    ", shippingAddress='" + shippingAddress + '\'' +
                    ", brandId=" + brandId +
                    ", brand='" + brand + '\'' +
                    ", multiple=" + multiple +
                    ", supplierName='" + supplierName + '\'' +
                    ", userSupplierId=" + userSupplierId +
                    ", costPoint=" + costPoint +
                    ", description='" + description + '\'' +
                    ", goodsStatus=" + goodsStatus +
                    ", width=" + width +
                    ", mantleWidth=" + mantleWidth +
                    ", oneWidth=" + oneWidth +
                    ", twoWidth=" + twoWidth +
                    ", threeWidth=" + threeWidth +
                    ", sheerCurtain='" + sheerCurtain + '\'' +
                    ", zeroWidth=" + zeroWidth +
                    ", height=" + height +
                    ", number=" + number +
                    ", remark='" + remark + '\'' +
                    ", attrName='" + attrName + '\'' +
                    ", totalCost=" + totalCost +
                    ", singleCost=" + singleCost +
                    ", doubleScale=" + doubleScale +
                    ", minSales=" + minSales +
                    ", showSingleCost=" + showSingleCost +
                    ", priceUnits=" + priceUnits +
                    ", priceChildUnits=" + priceChildUnits +
                    ", cost=" + cost +
                    ", list=" + list +
                    ", mallGoodsCart=" + mallGoodsCart +
                    ", params=" + params +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }
}
