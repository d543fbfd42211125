/*
 * Reads the invader game's look and sizes from the InvaderView styled attributes once, in the
 * constructor, and hands them out through getters. Missing colors fall back to black, white and
 * green. A missing grid size becomes 20 columns by 8 rows, missing speeds become 1, and missing
 * paddings and text sizes become 0. Absent text attributes stay null. The grid pixel size is
 * derived from the invader text size. The shadow radius comes from a dimension resource, not from
 * the attributes. The view size starts at zero and changes only through setViewSize.
 */
package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.fenlenex.android.multitouchkeyboardlib.R;

public class InvaderConstants {

	/**
	 * These are the defaults for color attributes that are not set. The fields below start with
	 * the same values.
	 */
	private static final int DEFAULT_BACKGROUND_COLOR = Color.BLACK;
	private static final int DEFAULT_INVADER_COLOR = Color.WHITE;
	private static final int DEFAULT_INVADER_TEXT_COLOR = Color.BLACK;
	private static final int DEFAULT_SCOREBOARD_TEXT_COLOR = Color.WHITE;
	private static final int DEFAULT_SHIP_COLOR = Color.GREEN;
	
	/**
	 * Zero until setViewSize is called. The constructor never sets them.
	 */
	private int viewHeight = 0;
	private int viewWidth = 0;
	private float pixelSize = 0f;
	private float spaceShipSpeed = 0f;
	private float tankSpeed = 0f;
	private float laserSpeed = 0f;
	private String scoreText = null;
	private String scoreHighScore = null;
	private String scoreCurrentLevel = null;
	private float invaderPadding = 0f;
	private float scoreBoardPadding = 0f;
	private float menuTextPadding = 0f;
	private int numberGameAreaColumns = 0;
	private int numberGameAreaRows = 0;
	private boolean horizontalScoreBoard = false;
	private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
	private int gameAreaBackgroundColor = DEFAULT_BACKGROUND_COLOR;
	private int invaderColor = DEFAULT_INVADER_COLOR;
	private int invaderTextColor = DEFAULT_INVADER_TEXT_COLOR;
	private int tankColor = DEFAULT_SHIP_COLOR;
	private int spaceshipColor = DEFAULT_INVADER_COLOR;
	private int scoreboardTextColor = DEFAULT_SCOREBOARD_TEXT_COLOR;
	private ColorStateList menuTextColor = null;
	private float invaderTextSize = 0f;
	private float scoreboardTextSize = 0f;
	private float laserTextSize = 0f;
	private float menuTextSize = 0f;
	/**
	 * The constructor always replaces this with the inavaderGameShadowRadius dimension.
	 */
	private float shadowRadius = 5;
	private String menuGameTitle = null;
	private String pausedGameText = null;
	private String menuNewGame = null;
	private String menuOptions = null;
	private String menuExitGame = null;
	private String failedGameText = null;

	
	/**
	 * Package-private. The theme resolves attrs against the InvaderView styleable with no default
	 * style attribute or resource, so only values from attrs or the theme apply.
	 */
	InvaderConstants(final Context context, final AttributeSet attrs){
		final Resources res = context.getResources();
		shadowRadius = res.getDimension(R.dimen.inavaderGameShadowRadius);
		TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.InvaderView,
                0, 0);

		// getDimension returns values already scaled for the screen density. Paddings, speeds and
		// text sizes here are therefore in pixels.
		invaderPadding = a.getDimension(R.styleable.InvaderView_invaderPadding, 0f);
		scoreBoardPadding = a.getDimension(R.styleable.InvaderView_scoreboardPadding, 0f);
		menuTextPadding = a.getDimension(R.styleable.InvaderView_menuTextPadding, 0f);
		scoreText = a.getString(R.styleable.InvaderView_scoreText);
		scoreHighScore = a.getString(R.styleable.InvaderView_highScoreText);
		scoreCurrentLevel = a.getString(R.styleable.InvaderView_levelText);
		// 20 columns and 8 rows are the fallback grid size when neither attrs nor the theme gives
		// one.
		numberGameAreaColumns = a.getInteger(R.styleable.InvaderView_numberGameAreaColumns, 20);
		numberGameAreaRows = a.getInteger(R.styleable.InvaderView_numberGameAreaRows, 8);
		spaceShipSpeed = a.getDimension(R.styleable.InvaderView_spaceshipSpeed, 1f);
		tankSpeed = a.getDimension(R.styleable.InvaderView_tankSpeed, 1f);
		laserSpeed = a.getDimension(R.styleable.InvaderView_laserSpeed, 1f);
		horizontalScoreBoard = a.getBoolean(R.styleable.InvaderView_horizontalScoreboard, false);
		backgroundColor = a.getColor(R.styleable.InvaderView_backgroundColor, DEFAULT_BACKGROUND_COLOR);
		gameAreaBackgroundColor = a.getColor(R.styleable.InvaderView_gameAreaBackgroundColor, DEFAULT_BACKGROUND_COLOR);
		invaderColor = a.getColor(R.styleable.InvaderView_invaderColor, DEFAULT_INVADER_COLOR);
		invaderTextColor = a.getColor(R.styleable.InvaderView_invaderTextColor, DEFAULT_INVADER_TEXT_COLOR);
		tankColor = a.getColor(R.styleable.InvaderView_tankColor, DEFAULT_SHIP_COLOR);
		spaceshipColor = a.getColor(R.styleable.InvaderView_spaceshipColor, DEFAULT_INVADER_COLOR);
		scoreboardTextColor = a.getColor(R.styleable.InvaderView_scoreboardTextColor, DEFAULT_SCOREBOARD_TEXT_COLOR);
		// Null when the attribute is absent, because getColorStateList takes no default.
		menuTextColor = a.getColorStateList((R.styleable.InvaderView_menuTextColor));
		invaderTextSize = a.getDimension(R.styleable.InvaderView_invaderTextSize, 0f);
		scoreboardTextSize = a.getDimension(R.styleable.InvaderView_scoreboardTextSize, 0f);
		laserTextSize = a.getDimension(R.styleable.InvaderView_laserTextSize, 0f);
		menuTextSize = a.getDimension(R.styleable.InvaderView_menuTextSize, 0f);
		// One grid pixel is a fifth of the invader text size, rounded to a whole number. Worked
		// example: a text size of 24 gives 24 / 5 = 4.8, stored as 5. With no invaderTextSize set,
		// this is 0.
		pixelSize = Math.round(invaderTextSize / Invader.PIXELS_FOR_TEXT);
		menuGameTitle = a.getString(R.styleable.InvaderView_menuGameTitle);
		pausedGameText = a.getString(R.styleable.InvaderView_pausedGameTitle);
		menuNewGame = a.getString(R.styleable.InvaderView_menuNewGame);
		menuOptions = a.getString(R.styleable.InvaderView_menuOptions);
		menuExitGame = a.getString(R.styleable.InvaderView_menuExitGame);
		failedGameText = a.getString(R.styleable.InvaderView_failedGameText);
		// Returns the TypedArray to the framework. It must come after every read, because the
		// array may not be used once recycled.
		a.recycle();
	}
	
	/**
	 * getViewWidth and getViewHeight return 0 until this has been called.
	 */
	public void setViewSize(int viewWidth, int viewHeight){
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}
	
	public int getViewHeight() {
		return viewHeight;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	/**
	 * Always a whole number, because the constructor computes it with Math.round.
	 */
	public float getPixelSize() {
		return pixelSize;
	}

	public float getSpaceShipSpeed() {
		return spaceShipSpeed;
	}

	public float getTankSpeed() {
		return tankSpeed;
	}

	public float getLaserSpeed() {
		return laserSpeed;
	}

	public String getScoreText() {
		return scoreText;
	}

	public String getScoreHighScore() {
		return scoreHighScore;
	}

	public String getScoreCurrentLevel() {
		return scoreCurrentLevel;
	}

	public float getInvaderPadding() {
		return invaderPadding;
	}

	public float getScoreBoardPadding() {
		return scoreBoardPadding;
	}

	public float getMenuTextPadding() {
		return menuTextPadding;
	}

	public int getNumberGameAreaColumns() {
		return numberGameAreaColumns;
	}

	public int getNumberGameAreaRows() {
		return numberGameAreaRows;
	}

	public boolean isHorizontalScoreBoard() {
		return horizontalScoreBoard;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getGameAreaBackgroundColor() {
		return gameAreaBackgroundColor;
	}

	public int getInvaderColor() {
		return invaderColor;
	}

	public int getInvaderTextColor() {
		return invaderTextColor;
	}

	public int getTankColor() {
		return tankColor;
	}

	public int getSpaceshipColor() {
		return spaceshipColor;
	}

	public int getScoreboardTextColor() {
		return scoreboardTextColor;
	}

	/**
	 * Null when no menu text color was given.
	 */
	public ColorStateList getMenuTextColor() {
		return menuTextColor;
	}

	public float getShadowRadius() {
		return shadowRadius;
	}

	public float getInvaderTextSize() {
		return invaderTextSize;
	}

	public float getScoreboardTextSize() {
		return scoreboardTextSize;
	}

	public float getLaserTextSize() {
		return laserTextSize;
	}

	public float getMenuTextSize() {
		return menuTextSize;
	}
	
	public String getMenuGameTitle() {
		return menuGameTitle;
	}

	public String getPausedGameText() {
		return pausedGameText;
	}

	public String getMenuNewGame() {
		return menuNewGame;
	}

	public String getMenuOptions() {
		return menuOptions;
	}

	public String getMenuExitGame() {
		return menuExitGame;
	}

	public String getFailedGameText() {
		return failedGameText;
	}
}
