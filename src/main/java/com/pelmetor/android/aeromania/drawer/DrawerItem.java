/*
 * Holds one drawer row: its label, a required main icon resource and two optional secondary icon
 * resources. A null Integer for either secondary icon tells DrawerAdapter to hide it.
 */
package com.pelmetor.android.aeromania.drawer;

/**
 *  Item support class which holds properties of a drawer items.
 */
public class DrawerItem {

    private String itemName;
    private int imgResId;
    /**
     * Boxed so that null can mean no icon; DrawerManager passes null for rows without toggles.
     */
    private Integer imgIcon1;
    private Integer imgIcon2;

    public DrawerItem(String itemName, int imgResID, Integer imgIcon1, Integer imgIcon2)
    {
        this.itemName = itemName;
        this.imgResId = imgResID;
        this.imgIcon1 = imgIcon1;
        this.imgIcon2 = imgIcon2;
    }

    public String getItemName()
    {
        return itemName;
    }

    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public int getImgResId()
    {
        return imgResId;
    }

    public Integer getImgIcon1() { return imgIcon1; }

    public Integer getImgIcon2() { return imgIcon2; }

    public void setImgResId(int imgResId)
    {
        this.imgResId = imgResId;
    }

}
