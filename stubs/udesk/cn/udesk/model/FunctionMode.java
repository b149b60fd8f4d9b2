/*
 * Stand-in for the Udesk SDK's cn.udesk.model.FunctionMode (the SDK is served by no registry):
 * own code written from the app's callers. An extra function of the chat screen.
 */
package cn.udesk.model;

public class FunctionMode {

    private String name;
    private int id;
    private int mIconSrc;

    /**
     * @param name     名称
     * @param id       标识
     * @param mIconSrc 图标 (drawable id)
     */
    public FunctionMode(String name, int id, int mIconSrc) {
        this.name = name;
        this.id = id;
        this.mIconSrc = mIconSrc;
    }
}
