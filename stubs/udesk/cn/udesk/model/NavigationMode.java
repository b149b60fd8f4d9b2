/*
 * Stand-in for the Udesk SDK's cn.udesk.model.NavigationMode (the SDK is served by no registry):
 * own code written from the app's callers. A navigation entry of the chat screen.
 */
package cn.udesk.model;

public class NavigationMode {

    private String name;
    private int id;

    public NavigationMode(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
