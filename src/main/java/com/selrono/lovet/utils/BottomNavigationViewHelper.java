/*
 * Resizes the icons of a support-library BottomNavigationView by walking its internal menu view
 * and overwriting the layout width and height of each item's icon.
 */
package com.selrono.lovet.utils;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.widget.ImageView;

import com.selrono.lovet.R;

public class BottomNavigationViewHelper {
    /**
     * 设置图标大小
     */
    public static void setImageSize(BottomNavigationView view,
                                    int width, int height) {
        //获取底部导航菜单栏
        BottomNavigationMenuView menus = (BottomNavigationMenuView)
                view.getChildAt(0);
        // If any child is not a BottomNavigationItemView or has no R.id.icon view, the exception
        // is printed and the remaining items keep their old size.
        try {
            //遍历菜单栏中item所对应的图标
            for (int i = 0; i < menus.getChildCount(); i++) {
                //通过id找到图标对应的控件
                ImageView icon = ((BottomNavigationItemView) menus.getChildAt(i)).findViewById(R.id.icon);
                //设置宽
                icon.getLayoutParams().width = width;
                //设置高
                icon.getLayoutParams().height = height;
            }
        } catch (Exception e) {
            //异常处理
            e.printStackTrace();
        }
    }
}
