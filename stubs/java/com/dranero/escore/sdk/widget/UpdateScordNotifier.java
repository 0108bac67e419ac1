// Stand-in for the escore ad SDK's result callback (4: banner, 5: plaque).
package com.dranero.escore.sdk.widget;

public interface UpdateScordNotifier {
	void updateScoreFailed(int updateCmd, int errorCode, String message);

	void updateScoreSuccess(int updateCmd, int awardTotalScore, int totalScore, String message);
}
