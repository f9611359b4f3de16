package com.didi.carmate.widget.ui

/** 左侧圆角（dp） */
fun BtsDrawableBuilder.leftRadius(radius: Float): BtsDrawableBuilder = setLeftRadius(radius)

/** 右侧圆角（dp） */
fun BtsDrawableBuilder.rightRadius(radius: Float): BtsDrawableBuilder = setRightRadius(radius)

/** 投影：半径、x偏移、y偏移（dp），最后一个参数为投影的扩展（未用） */
fun BtsDrawableBuilder.shadow(radius: Float, dx: Float, dy: Float, spread: Float): BtsDrawableBuilder =
        setShadow(radius, dx, dy)
