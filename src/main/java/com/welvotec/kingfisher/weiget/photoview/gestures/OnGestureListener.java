package com.welvotec.kingfisher.weiget.photoview.gestures;

/**
 * 侦听器接口提供给所有的手势识别. 当一个手势正在处理的时候，提供许多回调方法
 *
 */
public interface OnGestureListener {

    /**
     * 返回拖动远方手势识别
     *
     * @param dx 当前手势识别中用户的拖动距离x轴方向，从上一个调用{@link #onDrag(float, float)}
     * @param dy 当前手势识别中用户的拖动距离y轴方向，从上一个调用{@link #onDrag(float, float)}
     */
    public void onDrag(float dx, float dy);

    /**
     * 在这个回调用户手势已经完成或飞行，以指定初始速度上x和y轴方向上的浏览器
     *
     * @param startX X轴上的起始速度
     * @param startY Y轴上的起始速度
     * @param velocityX X轴上的初始速度
     * @param velocityY Y轴上的初始速度
     */
    public void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 回调在用户做多点触控缩放时候的手势
     *
     * @param scaleFactor 当前缩放因子
     * @param focusX 缩放中心X轴的位置，在当前视图的坐标系中
     * @param focusY 缩放中心Y轴的位置，在当前视图的坐标系中
     */
    public void onScale(float scaleFactor, float focusX, float focusY);

}
