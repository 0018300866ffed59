/*
 * Stand-in for the Yeeguo offer wall SDK's YeeguoScoreOnListener (cn.yeeguo), which can't be had here.
 */
package cn.yeeguo;

public interface YeeguoScoreOnListener {

	/** type 2: a reward of score, making allscore in all. */
	void yeeguoScoreListener(int type, int allscore, int score, String unit);

	void yeeguoErrorListener(String errorMsg);
}
