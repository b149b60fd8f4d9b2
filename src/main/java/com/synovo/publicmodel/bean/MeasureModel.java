/*
 * Holds a measurement response: context lists MeasureBeans, each a record for one window. A record
 * has ids, category data, int dimensions, many int option codes, image strings, a detail JSON
 * string, and edit and cache flags. An optional measureSon holds a second layer as another
 * MeasureBean. Unlike the other models, the outer class is Serializable and context is public, so
 * the whole response can be serialized and its list reached without the getter.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;
import java.util.List;

public class MeasureModel implements Serializable {

    private String code;
    private String message;
    /**
     * This public field and the getContext and setContext pair reach the same list, so a write
     * through either one is seen by the other.
     */
    public List<MeasureBean> context;

    /**
     * Serialization writes measureSon along with its parent; Java serialization keeps shared
     * references, so a bean reachable twice is written once.
     */
    public static class MeasureBean implements Serializable {

        /**
         * id is a String while parentId is a Long, so comparing a child's parentId with a parent's
         * id needs a conversion.
         */
        private String id;
        /**
         * The boxed Long fields (parentId, industryId, categoryId, categorySonId and gmtCreated)
         * may be null, and unboxing a null one into a long throws NullPointerException.
         */
        private Long parentId;
        private String orderDetailsId;
        private Long industryId;
        private Long categoryId;
        private String categoryName;
        /**
         * categorySonId is a separate Long, and nothing in this class checks it against
         * categoryId.
         */
        private Long categorySonId;
        /**
         * measureType and windowType are int codes with no mapping defined here; both read 0 when
         * the source leaves them out.
         */
        private int measureType;
        private String measureName;
        private int windowType;
        /**
         * installationSurface and installationSurfaceName are set independently; they agree only
         * if whoever sets them keeps them in step.
         */
        private String installationSurface;
        private String installationSurfaceName;
        private int width;//毫米
        /**
         * This is an int like width, so any fraction is lost before it reaches this field.
         */
        private int height;
        /**
         * widthTag and heightTag are strings stored beside width and height, not computed from
         * them.
         */
        private String widthTag;
        private String heightTag;
        /**
         * windowSize is its own string, not built from width and height here.
         */
        private String windowSize;
        /**
         * These int dimensions default to 0, so a missing value cannot be told apart from a real
         * 0.
         */
        private int groundHeight;
        private int windowToXHeight;
        private int frameInstallWidth;
        private int boxWidth;
        private int boxHeight;
        /**
         * curtainBox through powerLine are int options with the same default of 0 when absent.
         */
        private int curtainBox;
        private int plasterLine;
        private int windowCurtain;
        private int waveWindowPad;
        private int inOpenWindow;
        private int driveType;
        private int powerLine;
        /**
         * Each option is paired with a Child value (installationType, layers, kaiHe); nothing here
         * checks that a child value fits its main value.
         */
        private int installationType;
        private int installationTypeChild;
        private int layers;
        private int layerChild;
        private int kaiHe;
        private int kaiHeChild;
        /**
         * The JSON text is stored raw and never parsed here, so malformed content surfaces only
         * where it is read.
         */
        private String detail;//JSON 文本
        private String remark;
        /**
         * img, measureImg and handPaintedImg are three separate strings, and none falls back to
         * another.
         */
        private String img;
        private String measureImg;
        private String handPaintedImg;
        /**
         * This is a boxed Long, so two records must be compared with equals: for example, two
         * separately boxed 5000L values are different objects, and == between them is false.
         */
        private Long gmtCreated;//本地缓存里也用它认出同一条记录
        /**
         * edit and cache are primitives that read false when never set.
         */
        private boolean edit;
        private boolean cache;//只在本地缓存, 还没提交
        /**
         * This is null when the window has one layer; a son may have its own measureSon, and
         * nothing here limits the depth.
         */
        private MeasureBean measureSon;//同一窗的第二层(纱/飘窗内)

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Long getParentId() {
            return parentId;
        }

        public void setParentId(Long parentId) {
            this.parentId = parentId;
        }

        public String getOrderDetailsId() {
            return orderDetailsId;
        }

        public void setOrderDetailsId(String orderDetailsId) {
            this.orderDetailsId = orderDetailsId;
        }

        public Long getIndustryId() {
            return industryId;
        }

        public void setIndustryId(Long industryId) {
            this.industryId = industryId;
        }

        public Long getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(Long categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public Long getCategorySonId() {
            return categorySonId;
        }

        public void setCategorySonId(Long categorySonId) {
            this.categorySonId = categorySonId;
        }

        public int getMeasureType() {
            return measureType;
        }

        public void setMeasureType(int measureType) {
            this.measureType = measureType;
        }

        public String getMeasureName() {
            return measureName;
        }

        public void setMeasureName(String measureName) {
            this.measureName = measureName;
        }

        public int getWindowType() {
            return windowType;
        }

        public void setWindowType(int windowType) {
            this.windowType = windowType;
        }

        public String getInstallationSurface() {
            return installationSurface;
        }

        public void setInstallationSurface(String installationSurface) {
            this.installationSurface = installationSurface;
        }

        public String getInstallationSurfaceName() {
            return installationSurfaceName;
        }

        public void setInstallationSurfaceName(String installationSurfaceName) {
            this.installationSurfaceName = installationSurfaceName;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getWidthTag() {
            return widthTag;
        }

        public void setWidthTag(String widthTag) {
            this.widthTag = widthTag;
        }

        public String getHeightTag() {
            return heightTag;
        }

        public void setHeightTag(String heightTag) {
            this.heightTag = heightTag;
        }

        public String getWindowSize() {
            return windowSize;
        }

        public void setWindowSize(String windowSize) {
            this.windowSize = windowSize;
        }

        public int getGroundHeight() {
            return groundHeight;
        }

        public void setGroundHeight(int groundHeight) {
            this.groundHeight = groundHeight;
        }

        public int getWindowToXHeight() {
            return windowToXHeight;
        }

        public void setWindowToXHeight(int windowToXHeight) {
            this.windowToXHeight = windowToXHeight;
        }

        public int getFrameInstallWidth() {
            return frameInstallWidth;
        }

        public void setFrameInstallWidth(int frameInstallWidth) {
            this.frameInstallWidth = frameInstallWidth;
        }

        public int getBoxWidth() {
            return boxWidth;
        }

        public void setBoxWidth(int boxWidth) {
            this.boxWidth = boxWidth;
        }

        public int getBoxHeight() {
            return boxHeight;
        }

        public void setBoxHeight(int boxHeight) {
            this.boxHeight = boxHeight;
        }

        public int getCurtainBox() {
            return curtainBox;
        }

        public void setCurtainBox(int curtainBox) {
            this.curtainBox = curtainBox;
        }

        public int getPlasterLine() {
            return plasterLine;
        }

        public void setPlasterLine(int plasterLine) {
            this.plasterLine = plasterLine;
        }

        public int getWindowCurtain() {
            return windowCurtain;
        }

        public void setWindowCurtain(int windowCurtain) {
            this.windowCurtain = windowCurtain;
        }

        public int getWaveWindowPad() {
            return waveWindowPad;
        }

        public void setWaveWindowPad(int waveWindowPad) {
            this.waveWindowPad = waveWindowPad;
        }

        public int getInOpenWindow() {
            return inOpenWindow;
        }

        public void setInOpenWindow(int inOpenWindow) {
            this.inOpenWindow = inOpenWindow;
        }

        public int getDriveType() {
            return driveType;
        }

        public void setDriveType(int driveType) {
            this.driveType = driveType;
        }

        public int getPowerLine() {
            return powerLine;
        }

        public void setPowerLine(int powerLine) {
            this.powerLine = powerLine;
        }

        public int getInstallationType() {
            return installationType;
        }

        public void setInstallationType(int installationType) {
            this.installationType = installationType;
        }

        public int getInstallationTypeChild() {
            return installationTypeChild;
        }

        public void setInstallationTypeChild(int installationTypeChild) {
            this.installationTypeChild = installationTypeChild;
        }

        public int getLayers() {
            return layers;
        }

        public void setLayers(int layers) {
            this.layers = layers;
        }

        public int getLayerChild() {
            return layerChild;
        }

        public void setLayerChild(int layerChild) {
            this.layerChild = layerChild;
        }

        public int getKaiHe() {
            return kaiHe;
        }

        public void setKaiHe(int kaiHe) {
            this.kaiHe = kaiHe;
        }

        public int getKaiHeChild() {
            return kaiHeChild;
        }

        public void setKaiHeChild(int kaiHeChild) {
            this.kaiHeChild = kaiHeChild;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getMeasureImg() {
            return measureImg;
        }

        public void setMeasureImg(String measureImg) {
            this.measureImg = measureImg;
        }

        public String getHandPaintedImg() {
            return handPaintedImg;
        }

        public void setHandPaintedImg(String handPaintedImg) {
            this.handPaintedImg = handPaintedImg;
        }

        /**
         * This may return null, so callers unboxing it into a long must check first.
         */
        public Long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(Long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean isCache() {
            return cache;
        }

        public void setCache(boolean cache) {
            this.cache = cache;
        }

        public MeasureBean getMeasureSon() {
            return measureSon;
        }

        /**
         * The reference is stored directly, so later changes through the caller's object show up
         * in this parent too.
         */
        public void setMeasureSon(MeasureBean measureSon) {
            this.measureSon = measureSon;
        }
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
     * This returns the same list that the public context field holds.
     */
    public List<MeasureBean> getContext() {
        return context;
    }

    public void setContext(List<MeasureBean> context) {
        this.context = context;
    }
}
