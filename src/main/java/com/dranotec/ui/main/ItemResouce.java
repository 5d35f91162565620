/*
 * Immutable holder for an item layout resource id with an optional width and height, where -1
 * marks an unset size.
 */
package com.dranotec.ui.main;

/**
 * 此类表示返回的Item布局资源ID与长宽
 */
public class ItemResouce
{
    public final int resource;
    public final int width;
    public final int height;
    public ItemResouce(int res)
    {
        this(res,-1,-1);
    }
    public ItemResouce(int res,int w,int h)
    {
        resource = res;
        width = w;
        height = h;
    }
}
