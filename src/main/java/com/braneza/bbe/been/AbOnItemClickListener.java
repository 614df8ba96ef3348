package com.braneza.bbe.been;

/**
 * <p>
 * Title: AbOnItemClickListener.java
 * </p>
 * <p>
 * Description: 点击事件接口
 * </p>
 */
public interface AbOnItemClickListener {

    /**
     * 点击rowView的时候事件.
     */
    public void onClick(int position);

}
