/*
 * Stand-in for the Baidu offer wall SDK's PointsChangeListener (com.baidu.mobads.appoffers), which can't be had here.
 */
package com.baidu.mobads.appoffers;

public interface PointsChangeListener {

	/** The wall's new points total. */
	void onPointsChanged(int totalPoints);
}
