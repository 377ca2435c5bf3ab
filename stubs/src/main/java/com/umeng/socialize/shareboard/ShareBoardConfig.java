// Stand-in for Umeng share, which no registry serves: the share board's colours, kept as set.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private int indicatorColor;
    private int backgroundColor;
    private int menuItemBackgroundColor;
    private boolean indicatorVisible = true;

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    public void setShareboardBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMenuItemBackgroundColor(int color) {
        menuItemBackgroundColor = color;
    }

    public void setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
    }
}
