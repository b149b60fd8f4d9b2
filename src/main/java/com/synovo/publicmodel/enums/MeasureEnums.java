/*
 * Groups the fixed option sets recorded in a measurement as nested enums: drive type, installation
 * position, opening style, layer count, power-line side and yes/no. Each constant pairs an int
 * code, which is what the measurement stores, with the Chinese label shown to the user. Codes
 * start at 1 so that 0 can mean nothing was picked. To turn a stored code back into a constant, a
 * caller scans values() and compares getValue().
 */
package com.synovo.publicmodel.enums;

/**
 * 测量数据里的选项, 值从 1 开始, 0 表示未选
 */
public class MeasureEnums {

    //驱动方式
    public enum DriveTypeEnum {
        /**
         * value is the code stored in the measurement record, and text is the label shown for it;
         * both are fixed when the enum class loads.
         */
        HAND(1, "手动"),
        ELECTRIC(2, "电动");

        private final int value;
        private final String text;

        DriveTypeEnum(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    //安装方式
    public enum InstallTypeEnum {
        /**
         * TYPE1 to TYPE4 carry codes 1 to 4 in declaration order, so ordinal() + 1 equals the code
         * in every enum here. That holds only while the constants keep this order and numbering.
         */
        TYPE1(1, "内装"),
        TYPE2(2, "侧装"),
        TYPE3(3, "顶装"),
        TYPE4(4, "其他");

        private final int value;
        private final String text;

        InstallTypeEnum(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    //开合方式
    public enum KaiHeTypeEnum {
        /**
         * FLOAT is the single-opening choice (code 1) and DOUBLE the double-opening one (code 2).
         * These constant names are shared with LayerTypeEnum, so go by the label and code, not the
         * name.
         */
        FLOAT(1, "单开"),
        DOUBLE(2, "双开");

        private final int value;
        private final String text;

        KaiHeTypeEnum(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    //层数
    public enum LayerTypeEnum {
        FLOAT(1, "单层"),
        DOUBLE(2, "双层"),
        /**
         * NOT (code 3) is an explicit choice of "none", which is different from 0, meaning the
         * field was never set.
         */
        NOT(3, "无");

        private final int value;
        private final String text;

        LayerTypeEnum(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    //电源线位置
    public enum PowerLineTypeEnum {
        LEFT(1, "左侧"),
        RIGHT(2, "右侧"),
        /**
         * As in LayerTypeEnum, code 3 records that there is no power line, while 0 still means
         * unanswered.
         */
        NOT(3, "无");

        private final int value;
        private final String text;

        PowerLineTypeEnum(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    //是否
    public enum YesNotEnum {
        YES(1, "是"),
        /**
         * A "no" answer is stored as 2, not 0, and 0 means unanswered, so a test such as value !=
         * 0 does not mean yes.
         */
        NOT(2, "否");

        private final int value;
        private final String text;

        YesNotEnum(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }
}
