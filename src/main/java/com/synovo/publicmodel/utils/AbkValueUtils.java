/*
 * Builds, without any network call, the width or height note tags for the measurement page. The
 * type argument picks a width or height switch on the window type, which seeds the base labels.
 * The curtain-box and plaster-line flags then append labels, and for width so does the product
 * name. Each label becomes a TagsBean that has only its name set, in a new list on every call.
 */
package com.synovo.publicmodel.utils;

import com.synovo.publicmodel.bean.TagsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地取值表: 宽高说明标签查询失败时, 测量页用这里的标签
 */
public class AbkValueUtils {

    /**
     * 宽高说明标签(哪里到哪里的宽度/高度)
     *
     * @param type        1 宽度, 2 高度
     * @param windowType  测量页的标签类型: 4 普通窗, 5 飘窗内, 6 飘窗外, 7 落地窗, 8 L/T型窗, 9 U型窗, 12 其他安装方式
     * @param categoryName 产品名称
     * @param curtainBox  1 有窗帘盒
     * @param plasterLine 1 有石膏线
     */
    public static List<TagsModel.TagsBean> widthHeightTag(int type, int windowType, String categoryName, int curtainBox, int plasterLine) {
        // Labels are gathered in insertion order, and that order becomes the order of the returned
        // tags.
        List<String> names = new ArrayList<>();
        // Any type other than 1 is treated as height, not only 2.
        if (type == 1) {
            switch (windowType) {
                case 5://飘窗内
                    names.add("飘窗内左墙到右墙");
                    break;
                case 6://飘窗外
                    names.add("飘窗口左墙到右墙");
                    names.add("飘窗外沿左到右");
                    names.add("框内尺寸");
                    break;
                case 8://L/T型窗
                    names.add("墙角到窗框外沿");
                    names.add("墙角到墙");
                    names.add("框内尺寸");
                    break;
                case 9://U型窗
                    names.add("左墙角到右墙角");
                    names.add("框内尺寸");
                    break;
                case 12://其他安装方式
                    names.add("安装位左端到右端");
                    names.add("墙到墙");
                    break;
                // Width for types 4 and 7, and for any unlisted code, lands here. For example,
                // windowType 7 gives 窗框外沿左到右, 墙到墙 and 框内尺寸.
                default://普通窗 落地窗
                    names.add("窗框外沿左到右");
                    names.add("墙到墙");
                    names.add("框内尺寸");
                    break;
            }
            if (curtainBox == 1) {
                names.add("窗帘盒内左到右");
            }
            if (plasterLine == 1) {
                names.add("石膏线左端到右端");
            }
            // Product labels come last. Calling equals on the literal tolerates a null
            // categoryName, and any name other than these three adds nothing.
            if ("罗马杆".equals(categoryName)) {
                names.add("支架左端到右端");
            } else if ("直轨".equals(categoryName) || "弯轨".equals(categoryName)) {
                names.add("轨道左端到右端");
            }
        } else {
            switch (windowType) {
                case 5://飘窗内
                    names.add("飘窗顶到窗台");
                    break;
                case 6://飘窗外
                    names.add("飘窗口顶到地面");
                    names.add("飘窗口顶到窗台");
                    break;
                case 7://落地窗
                    names.add("窗框上沿到地面");
                    names.add("顶到地面");
                    break;
                case 12://其他安装方式
                    names.add("安装位到地面");
                    names.add("安装位到窗台");
                    break;
                // Height for types 4, 8 and 9, and for any unlisted code, lands here.
                default://普通窗 L/T/U型窗
                    names.add("窗框上沿到窗台");
                    names.add("窗框上沿到地面");
                    names.add("顶到地面");
                    break;
            }
            if (curtainBox == 1) {
                // Only the inside-bay-window type (5) measures down to the sill; every other type
                // measures to the floor. For example, windowType 5 with both flags set to 1 gives
                // 飘窗顶到窗台, 窗帘盒底到窗台 and 石膏线底到窗台.
                names.add(windowType == 5 ? "窗帘盒底到窗台" : "窗帘盒底到地面");
            }
            if (plasterLine == 1) {
                names.add(windowType == 5 ? "石膏线底到窗台" : "石膏线底到地面");
            }
        }
        List<TagsModel.TagsBean> tags = new ArrayList<>();
        for (String name : names) {
            // Only the name is filled in, so any other TagsBean field keeps its default value.
            TagsModel.TagsBean bean = new TagsModel.TagsBean();
            bean.setName(name);
            tags.add(bean);
        }
        return tags;
    }
}
