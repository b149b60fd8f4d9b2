/*
 * Groups the typed codes the client exchanges: each enum wraps a fixed int or string code in a
 * final field read through a getter, with PayTypeEnum also carrying a display label. Codes are set
 * by hand, not taken from ordinal, so reordering or inserting constants leaves the codes
 * unchanged.
 */
package com.synovo.publicmodel.enums;

/**
 * 与服务端约定的各种类型值
 */
public class AbkEnums {

    /**
     * 首页的安装品类(界面之间传的 type, 不发给服务端)
     */
    public enum IndustryEnum {
        /**
         * Codes 1 to 7 with no gaps, so each value passed between screens maps to exactly one
         * constant.
         */
        CURTAIN(1),     //窗帘
        AIRER(2),       //晾衣架
        WALLPAPER(3),   //墙纸墙布
        ZNS(4),         //智能锁
        ZNMB(5),        //智能面板
        QXRZ(6),        //清洗(软装)
        QXDQ(7);        //清洗(电器)

        /**
         * Final and set only in the constructor, so a constant's code cannot change at runtime;
         * the same holds in every enum here.
         */
        private final int value;

        IndustryEnum(int value) {
            this.value = value;
        }

        /**
         * No reverse lookup is declared, so turning a received number into a constant means
         * comparing it with getValue of each constant.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * 服务子类型 serviceChildType / 测量类型 measureType
     */
    public enum MeasureTypeEnum {
        /**
         * One numbering from 1 to 10 covers measuring, installation, delivery, pickup and
         * cleaning, so codes never overlap within it.
         */
        NORMEL(1),                  //普通测量
        ALL(2),                     //精细测量
        TMALL(3),                   //天猫测量
        INSTALL(4),                 //安装
        WALL_PAPER(5),              //墙纸测量
        WALL_CLOTH(6),              //墙布测量
        WALL_PAPER_ADD_CLOTH(7),    //墙纸加墙布测量
        SEND(8),                    //送货
        TAKE(9),                    //取货
        QX(10);                     //清洗

        private final int value;

        MeasureTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 消息类型 messageType
     */
    public enum MessageTypeEnum {
        /**
         * Codes 1 to 10; a message type outside this range has no constant.
         */
        SYSTEM(1),              //系统消息
        ORDER(2),               //订单消息
        MEASURE(3),             //测量消息
        REPLY(4),               //意见建议回复
        SUPPLIER_MESSAGE(5),    //供应商消息
        COUPONS_MESSAGE(6),     //优惠券消息
        JIAGONG(7),             //加工订单
        GOODS_ORDER(8),         //商品订单
        PICK_UP_ORDER(9),       //自提(取货)订单
        DELIVERY_ORDER(10);     //自送(送货)订单

        private final int value;

        MessageTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 订单业务类型 orderBusinessType(普通订单不在此列)
     */
    public enum OrderBusinessTypeEnum {
        /**
         * Starts at 2; ordinary orders have no constant, so matching code must allow values
         * outside these three.
         */
        AFTER(2),           //售后单
        AGAIN(3),           //补单(再次上门)
        REPLENISHMENT(4);   //补货单

        private final int value;

        OrderBusinessTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 订单异常状态 orderExceptionStatus(0 为正常)
     */
    public enum OrderExceptionStatusEnum {
        /**
         * With one constant, comparing against FREEZE.getValue() is the only test available; any
         * other non-zero code matches nothing.
         */
        FREEZE(1);  //冻结

        private final int value;

        OrderExceptionStatusEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 订单状态 orderFlowStatus
     */
    public enum OrderFlowStatusEnum {
        /**
         * Codes 1 to 20 in one sequence; 16 to 20 are the pickup and delivery stages, placed after
         * the service and production stages.
         */
        DRAFT_BOX(1),       //草稿箱(待支付)
        WAIT_CHECKED(2),    //待审核
        PUBLISHED(3),       //已发布
        WAIT_ORDER(4),      //待接单
        WAIT_CONFIRMED(5),  //待确认
        CONFIRMED(6),       //已接单
        IN_SERVICE(7),      //服务中
        IN_SERVICE2(8),     //服务中(待预约)
        WAIT_ACCEPTANCE(9), //待验收
        COMPLETED(10),      //已完成
        REVOKED(11),        //已撤销
        PRODUCER(12),       //生产中
        FINISH(13),         //生产完成
        FINISH2(14),        //生产完成(待发货)
        DELIVERED(15),      //已发货
        WAIT_ORDERS(16),    //取送货: 等待接单
        WAIT_PICKUP(17),    //取送货: 等待取货
        HAS_PICKUP(18),     //取送货: 已取货
        IN_DELIVERED(19),   //取送货: 配送中
        ARRIVED(20);        //取送货: 已送达

        private final int value;

        OrderFlowStatusEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 相关订单列表的类型(showRelatedOrders 的 type)
     */
    public enum OrderListTypeEnum {
        /**
         * Codes 1 to 4, each naming which related list to show and from which side.
         */
        LOOK_TAKE_SEND(1),  //查看安装单的取送货单
        LOOK_TAKE(2),       //查看取货单
        LOOK_SEND(3),       //查看送货单
        LOOK_INSTALL(4);    //查看取送货单的安装单

        private final int value;

        OrderListTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 订单类型 orderType
     */
    public enum OrderTypeEnum {
        /**
         * TAKE here is 4 while MeasureTypeEnum.TAKE is 9; the enums number independently, so
         * compare codes within one enum only.
         */
        SERVICE(1),     //服务订单
        WORKER(2),      //指定师傅订单
        GOODS(3),       //商品订单
        TAKE(4);        //取送货订单

        private final int value;

        OrderTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 支付方式 payType / 第三方账号类型 openType
     */
    public enum PayTypeEnum {
        /**
         * One enum serves both payType and openType, so each constant's code means the same
         * provider in either field.
         */
        WECHAT_PAY(1, "微信"),
        ALI_PAY(2, "支付宝");

        private final int value;
        private final String text;

        PayTypeEnum(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        /**
         * Display text for the provider, in the user-facing language.
         */
        public String getText() {
            return text;
        }
    }

    /**
     * 标签分组的编码(findByCode 的 code)
     */
    public enum TagTypeEnum {
        /**
         * Codes here are strings, matched exactly as written, in lower case with underscores.
         */
        MERCHANT_REVIEW_PHONE("merchant_review_phone"),         //审核中页面的客服电话
        MERCHANT_STORE_FROM("merchant_store_from"),             //店铺来源平台
        ROOM_NAME("room_name"),                                 //房间名称
        SURFACE("surface"),                                     //安装面
        APPLY_TWICE_VISIT_REASON("apply_twice_visit_reason"),   //申请再次上门原因
        CANCEL_ORDER("cancel_order"),                           //取消订单原因
        EVALUATION_TAG("evaluation_tag");                       //评价标签

        private final String value;

        TagTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 窗型 windowType, 从 1 开始, 也是数组 window_type_name_array2 的下标加 1
     */
    public enum WindowsTypeEnum {
        /**
         * Example: WINDOW_L has code 5, so its name sits at index 4 of window_type_name_array2.
         */
        WINDOW_NORMAL(1),           //普通窗
        WINDOW_NORMAL_BOTTOM(2),    //落地窗
        WINDOW_DIFFICULT(3),        //飘窗
        WINDOW_U(4),                //U型窗
        WINDOW_L(5),                //L型窗（左）
        WINDOW_R(6),                //L型窗（右）
        WINDOW_CIRCLE(7),           //弧形窗
        WINDOW_CIRCLE_BOTTOM(8),    //弧形落地窗
        WINDOW_OTHER(9),            //异形窗
        WINDOW_FTS(10);             //天棚帘

        private final int value;

        WindowsTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
