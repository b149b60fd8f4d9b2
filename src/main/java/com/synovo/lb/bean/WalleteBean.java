/*
 * Two int fields with plain accessors. Both read 0 until set, so an unset balance looks the same
 * as an empty one.
 */
package com.synovo.lb.bean;

public class WalleteBean {

    private int booksType;//1 本钱包
    private int money;//余额(分)

    public int getBooksType() {
        return booksType;
    }

    public void setBooksType(int booksType) {
        this.booksType = booksType;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
