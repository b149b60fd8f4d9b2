/*
 * Flat getter/setter record pairing a configKey with its configValue, plus extra int fields and a
 * specialPriceType string.
 */
package com.synovo.lb.bean;

/**
 * 配置项: configKey/configValue, 按接口不同还带起步价、远程费等.
 */
public class ConfigKeyBean {

    private String configKey;
    private String configValue;
    /**
     * The units differ from cost below: a minCost of 30 means 30 yuan, while a cost of 30 means
     * 0.30 yuan, so convert before combining them.
     */
    private int minCost;//起步价(元)
    private int cost;//远程费(分)
    private int worker;//可能接单的师傅数
    /**
     * A String, unlike the int fields around it, so it defaults to null rather than 0.
     */
    private String specialPriceType;

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public int getMinCost() {
        return minCost;
    }

    public void setMinCost(int minCost) {
        this.minCost = minCost;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getWorker() {
        return worker;
    }

    public void setWorker(int worker) {
        this.worker = worker;
    }

    public String getSpecialPriceType() {
        return specialPriceType;
    }

    public void setSpecialPriceType(String specialPriceType) {
        this.specialPriceType = specialPriceType;
    }
}
