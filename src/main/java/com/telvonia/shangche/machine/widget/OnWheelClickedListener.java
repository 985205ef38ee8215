package com.telvonia.shangche.machine.widget;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever an item on the wheel is clicked.</p>
 */
public interface OnWheelClickedListener {
	
	/**
     * Callback method called when an item on the wheel is clicked.
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
