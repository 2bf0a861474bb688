/*
 * Holds one choice of an option dialog. The icons, flag and label are fixed at construction, and
 * the enable flag can be flipped later with setEnable.
 */
package com.branoro.air.ui.version4.activity.air.bean;

/**
 * One choice of the AC's option dialogs: its icons when chosen or not, the flag it reports and its
 * label.
 */
public class OptionBean {
    private final int enableIconRes;
    private final int disableIconRes;
    private boolean enable;
    private final int flag;
    private final String label;

    public OptionBean(int enableIconRes, int disableIconRes, boolean enable, int flag, String label) {
        this.enableIconRes = enableIconRes;
        this.disableIconRes = disableIconRes;
        this.enable = enable;
        this.flag = flag;
        this.label = label;
    }

    /**
     * @return the flag that the option reports
     */
    public int getFlagRes() {
        return flag;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIconRes() {
        // The icon follows enable, so after setEnable a redraw shows the other icon without
        // building a new object.
        return enable ? enableIconRes : disableIconRes;
    }

    public String getLabel() {
        return label;
    }
}
