package com.xiaomi.gamecenter.sdk.entry;

/**
 * One entry of the pay list: icon and name.
 */
public class ShopItem {
    private final int iconResId;
    private final String name;

    /**
     * The resource id is not checked here, and both values are fixed.
     */
    public ShopItem(int iconResId, String name) {
        this.iconResId = iconResId;
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }
}
