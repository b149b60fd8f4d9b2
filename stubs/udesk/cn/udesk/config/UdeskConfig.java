/*
 * Stand-in for the Udesk SDK's cn.udesk.config.UdeskConfig (the SDK is served by no registry):
 * own code written from the app's callers, with only the members they call. The settings of a
 * chat session, made by its Builder.
 */
package cn.udesk.config;

import java.util.Map;

import udesk.core.model.Product;

public class UdeskConfig {

    private final Map<String, String> defaultUserInfo;
    private final Map<String, String> definedUserRoplist;
    private final boolean isUserForm;
    private final boolean isUserSDkPush;
    private final Product product;

    private UdeskConfig(Builder builder) {
        defaultUserInfo = builder.defaultUserInfo;
        definedUserRoplist = builder.definedUserRoplist;
        isUserForm = builder.isUserForm;
        isUserSDkPush = builder.isUserSDkPush;
        product = builder.product;
    }

    public static class Builder {

        private Map<String, String> defaultUserInfo;
        private Map<String, String> definedUserRoplist;
        private boolean isUserForm;
        private boolean isUserSDkPush;
        private Product product;

        /** 用户信息 (sdk_token, nick_name, cellphone…) */
        public Builder setDefaultUserInfo(Map<String, String> defaultUserInfo) {
            this.defaultUserInfo = defaultUserInfo;
            return this;
        }

        /** 自定义用户字段 */
        public Builder setDefinedUserRoplist(Map<String, String> definedUserRoplist) {
            this.definedUserRoplist = definedUserRoplist;
            return this;
        }

        /** 用户资料的强制填充 */
        public Builder setUserForm(boolean isUserForm) {
            this.isUserForm = isUserForm;
            return this;
        }

        /** 用户资料的推送 */
        public Builder setUserSDkPush(boolean isUserSDkPush) {
            this.isUserSDkPush = isUserSDkPush;
            return this;
        }

        /** 商品卡片 */
        public Builder setProduct(Product product) {
            this.product = product;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
