/*
 * Declares the callbacks an implementer supplies to draw each of the game's screens, along with
 * loading and releasing sheets, collecting garbage, requesting exit and reading an int from a byte
 * array. Only drawLoading, drawWeaponUpgrade and reloadWeaponSprites declare IOException, so
 * callers of the others need not catch it.
 */
package unnamed;

import java.io.IOException;

public abstract interface EventListener {
	void releaseSheet(int sheet);

	void collectGarbage();

	void drawLoading()
			throws IOException;

	void drawAbout();

	void drawPressToReturn();

	void drawSoundPrompt();

	void drawIntro();

	void drawMainMenu();

	void drawRestartConfirm();

	void drawWeaponUpgrade()
			throws IOException;

	void drawVolume();

	void drawQuest();

	void drawStatus();

	void drawChapterSelect();

	void drawMap();

	void drawStory();

	void drawRanking();

	void drawVictory();

	void drawPauseMenu();

	void drawStatusMenu();

	void drawRewardScreen();

	void drawGame();

	void drawStageRating();

	void drawInventory();

	void drawEnding();

	void drawExtras();

	void drawSplash();

	void drawDialogScene();

	void drawItemHelp();

	void drawLevelRating();

	void drawShop();

	void drawDrinkChoice();

	void drawBlackout();

	void drawFade();

	void reloadWeaponSprites()
			throws IOException;

	void drawTip();

	void loadSheet(int sheet);

	void drawNotice();

	void requestExit();

	void drawManual();

	void drawLoadingBar();

	void drawPurchase(int option);

	void drawLogo();

	int readInt(byte[] data);
}
