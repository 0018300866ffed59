/*
 * Stand-in for the YJF offer wall SDK's UpdateScordNotifier (com.qiang.escore.sdk.widget), which can't be had here.
 */
package com.qiang.escore.sdk.widget;

public interface UpdateScordNotifier {

	void updateScoreSuccess(int oldScore, int newScore, int score, String showMessage);

	void updateScoreFailed(int oldScore, int newScore, String showMessage);
}
