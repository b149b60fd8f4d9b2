package com.synovo.lb.bean;

import java.util.HashMap;

/**
 * 客服会话里带的订单卡片. 卡片的字段由后端决定, 这里按键值原样收下,
 * 打开会话时再原样转成 JSON 交给会话页.
 */
public class TOSConnectOrderBean extends HashMap<String, Object> {

}
