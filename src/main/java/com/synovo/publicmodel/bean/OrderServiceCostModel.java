/*
 * Response wrapper with a code, a message and a list of cost items, each naming a fee type and
 * carrying amounts in fen. OrderFeeDialog uses typeName as a row label and cost as the amount it
 * adds into the total.
 */
package com.synovo.publicmodel.bean;

import java.util.List;

public class OrderServiceCostModel {

    private String code;
    private String message;
    /**
     * May be null as well as empty; OrderFeeDialog treats null as no rows and a total of zero.
     */
    private List<OrderServiceCost> context;

    public static class OrderServiceCost {

        private String type;
        private String typeName;
        /**
         * Kept as int fen so sums stay exact; OrderFeeDialog adds these directly without any
         * rounding.
         */
        private int cost;//分
        private int subCost;//分
        private String couponsId;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getSubCost() {
            return subCost;
        }

        public void setSubCost(int subCost) {
            this.subCost = subCost;
        }

        public String getCouponsId() {
            return couponsId;
        }

        public void setCouponsId(String couponsId) {
            this.couponsId = couponsId;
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

    public List<OrderServiceCost> getContext() {
        return context;
    }

    public void setContext(List<OrderServiceCost> context) {
        this.context = context;
    }
}
