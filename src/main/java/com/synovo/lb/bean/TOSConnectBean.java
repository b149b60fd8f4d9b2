/*
 * Mutable holder of visitor details, an access id, language, header setting and chat page address
 * as Strings, plus a linkCard object, each with plain accessors that store or return the field
 * unchanged.
 */
package com.synovo.lb.bean;

public class TOSConnectBean {
    String accessId;
    String visitorId;
    String visitorName;

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    /**
     * visitorExtraInfo is a single String; any structure inside it is left to the code that builds
     * and reads it.
     */
    String visitorExtraInfo;
    String chatPageUrl;
    /**
     * Holds the TOSConnectOrderBean reference given to setLinkCard, not a copy, so later changes
     * to that object show through here; null until set.
     */
    TOSConnectOrderBean linkCard;

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getHeaderDisplay() {
        return headerDisplay;
    }

    public void setHeaderDisplay(String headerDisplay) {
        this.headerDisplay = headerDisplay;
    }

    String headerDisplay;

    public String getLanguage() {
        return language;
    }

    public String getChatPageUrl() {
        return chatPageUrl;
    }

    public TOSConnectOrderBean getLinkCard() {
        return linkCard;
    }

    public void setLinkCard(TOSConnectOrderBean linkCard) {
        this.linkCard = linkCard;
    }

    public void setChatPageUrl(String chatPageUrl) {
        this.chatPageUrl = chatPageUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    String language;

    public String getVisitorExtraInfo() {
        return visitorExtraInfo;
    }

    public void setVisitorExtraInfo(String visitorExtraInfo) {
        this.visitorExtraInfo = visitorExtraInfo;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
