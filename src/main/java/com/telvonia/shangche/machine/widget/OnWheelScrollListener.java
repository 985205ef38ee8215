package com.telvonia.shangche.machine.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted method is called when the wheel view starts scrolling.</p>
 * <p>The onScrollingFinished method is called after the wheel stopped scrolling.</p>
 */
public interface OnWheelScrollListener {
	
    /**
     * Callback method called on the wheel view starting scrolling
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method called after the wheel stopped scrolling
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
