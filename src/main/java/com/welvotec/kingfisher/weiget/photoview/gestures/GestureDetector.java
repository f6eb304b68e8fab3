package com.welvotec.kingfisher.weiget.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势识别接口。处理Touch事件并侦查在视图上处理的各种手势。
 *
 */
public interface GestureDetector {

    /**
     * 方法用来检查通过{@link #onTouchEvent(MotionEvent)}方法获取到的MotionEvent是否正在缩放
     * @return true如果事件序列意味着多点触控的缩放
     */
    public boolean isScaling();

    /**
     * 设置手势监听器对象{@link OnGestureListener OnGestureListener}
     *
     * @param listener 监听器
     */
    public void setOnGestureListener(OnGestureListener listener);

    /**
     * 处理Touch事件
     *
     * @param ev MotionEvent事件
     * @return true：这个方法返回或前一个调用这个方法返回true，false：在其他情况下
     */
    public boolean onTouchEvent(MotionEvent ev);

}
