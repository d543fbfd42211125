/*
 * Runs a typing game in the style of space invaders on its own thread and draws it onto a
 * SurfaceHolder. Each pass of run advances the invader grid, the bonus ship, the tank and the
 * lasers by the milliseconds since the last running pass, then draws every layer. Input reaches
 * handleMessage as Messages and is applied under the same surfaceHolder lock as the update and
 * draw blocks. A key whose text equals the label of a front invader sends the tank to a predicted
 * firing spot, and the tank fires when it gets there. Labels come from the sets filled by
 * setKeyboard, and positions depend on the layout values that setScreenSize computes. A Bundle
 * given to restoreState before run lets initGame rebuild a saved game; without one, initGame
 * starts a paused new game.
 */
package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.textinvaders.Invader.Status;
import com.fenlenex.android.multitouchkeyboardlib.ui.InvaderFragment;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PaintUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Random;

public class InvaderThread extends Thread implements Handler.Callback {

	/**
	 * Sets which label sets fill each row's pool in fillLabelPool: EASY uses main lower-case keys,
	 * MEDIUM adds main upper-case keys, and HARD also adds secondary keys.
	 */
	public enum GameDifficulty {
		EASY,
		MEDIUM,
		HARD
	}

	/**
	 * Only RUNNING lets time advance in run. saveState writes nothing while the state is still
	 * UNINITILIZED.
	 */
	public enum GameState {
		UNINITILIZED,
		RUNNING,
		PAUSED,
		GAMEOVER
	}
	
	//Save constants
	private static final String STATE_INVADER_POSITION = "InvadersStartPosition";
	/**
	 * Bundle keys used by saveState and restoreGame. Positions are saved as offsets from the
	 * computed start positions, in invader sides or pixel-size units, so a restore on a different
	 * screen size still places things in proportion.
	 */
	private static final String STATE_INVADER_LABELS = "InvadersLabels";
	private static final String STATE_INVADER_STATUS = "InvadersStatues";
	
	private static final String STATE_SPACESHIP_POSITION = "InvadersSpaceShipPosition";
	private static final String STATE_SPACESHIP_STATUS = "InvadersSpaceShipStatus";
	
	private static final String STATE_LASER_POSITIONS_X = "InvadersLaserPositionsX";
	private static final String STATE_LASER_POSITIONS_Y = "InvadersLaserPositionsY";
	private static final String STATE_LASER_LABELS = "InvadersLaserLabels";
	
	private static final String STATE_TANK_POSITION = "InvadersTankPosition";
	private static final String STATE_TANK_DESTINATION = "InvadersTankDestination";
	private static final String STATE_TANK_SHOOTSPACESHIP = "InvadersShootSpaceShip";
	private static final String STATE_TANK_SHOOTLABEL = "InvadersShootLabel";
		
	private static final String STATE_GAME_SCORE = "InvadersCurrentGameScore";
	private static final String STATE_GAME_CURRENT_LEVEL = "InvadersGameCurrentLevel";
	private static final String STATE_GAME_FAILED = "InvadersGameFailed";
	private static final String STATE_GAME_DIFFICULTY = "InvadersGameDifficulty";
	
	private static final String STATE_INVADER_MOVE_COUNTER = "InvadersInvaderMoveCounter";
	private static final String STATE_SPACESHIP_DISPLAY_COUNTER = "InvadersSpaceShipDisplayCounter";
	
	/**
	 * SharedPreferences keys. The clear-high-score key is a one-shot flag that loadPreferences
	 * resets to false once it has acted on it.
	 */
	private static final String INVADER_CLEAR_HIGH_SCORE_KEY = "invaders_clear_highscore";
	private static final String INVADER_DEFAULT_DIFFICULTY_KEY = "invaders_default_difficulty";
	private static final String INVADER_HIGH_SCORE_KEY = "InvaderHighScoreKey";
	private static final String INVADER_SOUNDS_KEY = "invaders_sound";
	
	/**
	 * Message what codes read by handleMessage. For MESSAGE_KEY_PRESSED, arg1 holds a Command
	 * ordinal or a negative value for plain text, obj holds the KeySelect, and the data Bundle
	 * holds the text under MESSAGE_KEY_PRESSED_TEXT.
	 */
	public static final int MESSAGE_ACTIVE_HANDS_CHANGED = 2;
	public static final String MESSAGE_KEY_PRESSED_TEXT = "TextKeyPressed";
	public static final int MESSAGE_KEY_PRESSED = 1;
	public static final int MESSAGE_POINTER_UP = 4;
	public static final int MESSAGE_POINTER_DOWN = 3;
	public static final int MESSAGE_TAP = 5;
	
	/**
	 * The grid is 5 rows of 8, so 40 invaders. levelInvaderCount, the saved label and status
	 * arrays and the move-delay penalty all use this product.
	 */
	private static final int DEFAULT_INVADER_COLUMNS = 8;
	private static final int DEFAULT_INVADER_ROWS = 5;
	
	/**
	 * Times in ms. The move delay starts at 3000, drops 200 for each level after the first and 50
	 * for each invader killed, and never goes below 400.
	 */
	private static final int DEFAULT_INVADER_ANIMATE_DELAY = 1000;
	private static final int DEFAULT_INVADER_MOVE_DELAY = 3000;
	private static final int MIN_INVADER_MOVE_DELAY = 400;
	private static final int LEVEL_MOVE_PENALTY = 200;
	private static final int INVADER_DEATH_PENALTY = 50;
	/**
	 * A hidden ship reappears after a random 4000 to 29999 ms (see resetSpaceShipTimer).
	 */
	private static final int MAX_SPACESHIP_DELAY = 30000;
	private static final int MIN_SPACESHIP_DELAY = 4000;
	
	/**
	 * A hit on the ship scores between these two bounds, rising with how far right the ship has
	 * flown.
	 */
	private static final int SPACESHIP_MAX_POINT_TOTAL = 1000;
	private static final int SPACESHIP_MIN_POINT_TOTAL = 100;
	
	/**
	 * Checked at the top of each pass in run; clearing it lets the current pass finish before the
	 * loop ends and the sound pool is released.
	 */
	private boolean isRunning = false;
	
	/**
	 * Created in the field initializer, so it is bound to the looper of the thread that constructs
	 * this object, not to this game thread; handleMessage runs on that looper.
	 */
	private Handler handler = new Handler(this);
	
	private Handler fragmentHandler = null;
	
	/**
	 * Indexed [row][column]. Row 0 is the lowest row on screen, because setInvaderPositions places
	 * each higher row one side further up.
	 */
	private Invader[][] invaders = null;	//Invader game contents
	
	private Tank tank = null;
	
	/**
	 * The bonus ship is an Invader of style SPACESHIP. DEAD means it is waiting out
	 * spaceShipDisplayCounter, and DYING means it is showing death frames.
	 */
	private Invader spaceShip = null;
	
	/**
	 * Lasers in flight. laserActive gates new shots, so moveAndFire and fireOnSpaceShip add
	 * nothing while any laser here is active.
	 */
	private ArrayList<Laser> laserShots = null;
	
	/**
	 * Animation frame, 0 or 1, flipped each second by updateInvaders. drawInvaders gives odd rows
	 * the other frame.
	 */
	int invaderFrame = 0;
	
	private MenuManager menuManager = null;
	
	private Paint backgroundPaint = null;
	private Paint gameAreaBackgroundMaskPaint = null;
	private Paint gameAreaBackgroundPaint = null;
	private Paint invaderTextPaint = null;
	private Paint scoreBoardTextPaint = null;
	private Paint laserPaint = null;
	private Paint laserShipPaint = null;
	/**
	 * Layout values set by setScreenSize. The calc*StartPosition methods read them, so positions
	 * made before the first setScreenSize use zeros here.
	 */
	private float gameAreaWidthPixels = 0;
	private float scoreBoardHeight = 0;
	private float invaderSectionHeight = 0;
	private float tankSectionHeight = 0;
	
	/**
	 * Time of the last running pass. Each update step uses now minus this value, and while paused
	 * run passes this same value as now, so nothing moves.
	 */
	private long lastDrawingUpdate = 0;
	/**
	 * Leftover ms carried between passes toward the next frame flip, the next grid step and the
	 * next ship appearance.
	 */
	private long invaderAnimateCounter = 0;
	private long invaderMoveCounter = 0;
	private long spaceShipDisplayCounter = 0;
	
	/**
	 * A copy of the Bundle from restoreState. initGame reads it once and then sets it back to
	 * null.
	 */
	private Bundle restoredState = null;
	
	private SurfaceHolder surfaceHolder = null;
	
	/**
	 * Label pools rebuilt by setKeyboard. setInvaderLabels draws from them through fillLabelPool.
	 */
	private ArrayList<String> mainSetLowerCase = null;
	private ArrayList<String> mainSetUpperCase = null;
	private ArrayList<String> secondarySet = null;
	
	private GameState gameState = GameState.UNINITILIZED;
	private GameDifficulty gameDifficulty = GameDifficulty.MEDIUM;
	private long gameScore = 0;
	private long highGameScore = 0;
	/**
	 * Reused for each frame of the horizontal scoreboard; its length is reset rather than making a
	 * new builder.
	 */
	private StringBuilder scoreBoardText = null;
	private long gameLevel = 0;
	/**
	 * Number of invaders still alive in this level. At zero or below, run starts the next level;
	 * it also sets how fast the grid steps in calcInvaderMoveDelay.
	 */
	private int levelInvaderCount = 0;
	/**
	 * Direction of the next sideways step. shiftInvadersDown flips it each time the grid drops.
	 */
	private boolean shiftInvadersRight = true;
	private GameDifficulty defaultDifficulty = null;
	private boolean soundEnabled = true;
	
	/**
	 * Up to 6 streams at once. A stream id of 0 stands for no stream: playSound returns 0 when
	 * sound is off, and stopSound ignores 0.
	 */
	private SoundPool soundPool = null;
	private int laserSound = 0;
	private int laserStreamId = 0;
	private float laserVolume = 0.5f;
	private int shipSound = 0;
	private int shipStreamId = 0;
	private float shipVolume = 0.5f;
	private int explosionSound = 0;
	private int explosionStreamId = 0;
	private float explosionVolume = 0.5f;
	private int moveSound = 0;
	private int moveStreamId = 0;
	private float moveVolume = 0.5f;
	/**
	 * The step sound plays at double speed.
	 */
	private float moveSoundRate = 2f;
	
	private InvaderConstants invaderConstants = null;
	
	private ActiveHands lastActiveHandState = ActiveHands.none;
	
	private EnumMap<InvaderStyle, Bitmap[]> invaderFrames = new EnumMap<InvaderStyle, Bitmap[]>(InvaderStyle.class);
	private Bitmap[] deathFrames = new Bitmap[3];
	private Bitmap[] spaceShipDeathFrames = new Bitmap[3];
	private Bitmap tankBitmap = null;
	
	/**
	 * Sets up paints, menus and the four sounds, then pre-renders every bitmap so that drawing
	 * only blits. Each invader style gets two animation frames, the grid and the ship each get
	 * three death frames in their own colour, and the tank gets one.
	 */
	public InvaderThread(SurfaceHolder surfaceHolder, Context context, InvaderConstants invaderConstants) {
		this.surfaceHolder = surfaceHolder;
		this.invaderConstants = invaderConstants;
		
		mainSetLowerCase = new ArrayList<String>();
		mainSetUpperCase = new ArrayList<String>();
		secondarySet = new ArrayList<String>();
		
		laserShots = new ArrayList<Laser>();
		
		initPaintObjects();
		
		menuManager = MenuManager.createMenus(invaderConstants);
		
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		laserSound = soundPool.load(context, R.raw.laser, 1);
		shipSound = soundPool.load(context, R.raw.ship_loop, 1);
		explosionSound = soundPool.load(context, R.raw.explosion, 1);
		moveSound = soundPool.load(context, R.raw.whoosh, 1);

		int invaderColor = invaderConstants.getInvaderColor();
		float pixelSize = invaderConstants.getPixelSize();
		for(InvaderStyle iStyle : InvaderStyle.values()) {
			invaderFrames.put(iStyle, new Bitmap[2]);
			
			int color = invaderColor;
			// The ship style is drawn in the ship colour; every other style uses the invader
			// colour.
			if(iStyle == InvaderStyle.SPACESHIP) {
				color = invaderConstants.getSpaceshipColor();
			}
			invaderFrames.get(iStyle)[0] = createBitmap(iStyle.getPixelMap(), 0, color, pixelSize);
			invaderFrames.get(iStyle)[1] = createBitmap(iStyle.getPixelMap(), 1, color, pixelSize);
		}
		
		for(int i=0; i < 3; i++) {
			deathFrames[i] = createBitmap(Invader.dyingPixelMap, i, invaderColor, pixelSize);
			spaceShipDeathFrames[i] = createBitmap(Invader.dyingPixelMap, i, invaderConstants.getSpaceshipColor(), pixelSize);
		}
		
		tankBitmap = createBitmap(Tank.PIXEL_MAP, 0, invaderConstants.getTankColor(), pixelSize);
	}
	
	/**
	 * Each pixelMap entry is a bit mask of the frames it appears in: bit `frame` set means the
	 * cell is filled in that frame. Each cell becomes a square of whole pixels, and cells that
	 * stay unset are left transparent in the ARGB_8888 bitmap. Example: pixelSize 3.7 gives
	 * cellSize 3, so an 11-by-8 map becomes a 33-by-24 bitmap; an entry of 3 is drawn in frames 0
	 * and 1, and an entry of 2 only in frame 1.
	 */
	private Bitmap createBitmap(int[][] pixelMap, int frame, int color, float pixelSize){
		// The fractional part of the pixel size is dropped, so bitmaps can be a little smaller
		// than pixelSize-based layout maths expects.
		int cellSize = (int) pixelSize;
		Bitmap bitmap = Bitmap.createBitmap(pixelMap[0].length * cellSize, pixelMap.length * cellSize, Bitmap.Config.ARGB_8888);
		int frameMask = 0x1 << frame;
		int x=0, y=0;
		
		for(y = 0; y < pixelMap.length; y++) {
			for(x = 0; x < pixelMap[y].length; x++) {
				if((pixelMap[y][x] & frameMask) != 0) {
					for(int xx=0; xx < cellSize; xx++) {
						for(int yy=0; yy < cellSize; yy++) {
							bitmap.setPixel(x * cellSize + xx, y * cellSize + yy, color);
						}
					}
				}
			} 
		}
		return bitmap;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
		
	public void setRunning(boolean running) {
		this.isRunning = running;
	}
	
	public Handler getHandler() {
		return this.handler;
	}
	
	public void setFragmentHandler(Handler fragmentHandler) {
		this.fragmentHandler = fragmentHandler;
	}
	
	public Handler getFragmentHandler() {
		return this.fragmentHandler;
	}
	
	/**
	 * Keeps each object at the same place relative to its start position across a size change. It
	 * takes offsets from the old start positions first, then changes the view size and layout
	 * fields, then adds the offsets to the new start positions. The order matters, because the
	 * calc*StartPosition methods read the very fields that change in between.
	 */
	public void setScreenSize(int height, int width) {
		synchronized(surfaceHolder) {
			Coordinate relativeInvaderPos = null;
			if(invaders != null) {
				// invaders[0][0] moves with the whole grid whether it is alive or not, so its
				// offset stands for the grid's offset.
				Coordinate oldInvaderPos = invaders[0][0].getPosition();
				Coordinate oldInvaderStart = calcInvaderStartPosition();
				relativeInvaderPos = new Coordinate();
				relativeInvaderPos.setX(oldInvaderPos.getX() - oldInvaderStart.getX());
				relativeInvaderPos.setY(oldInvaderPos.getY() - oldInvaderStart.getY());
			}
			
			float relativeTankPos = 0;
			float relativeTankDes = 0;
			if(tank != null) {
				Coordinate tankStart = calcTankStartPosition();
				Coordinate tankPos = tank.getPosition();
				relativeTankPos = tankPos.getX() - tankStart.getX();
				Coordinate tankDes = tank.getDestination();
				relativeTankDes = tankDes.getX() - tankStart.getX();
			}
			
			float relativeShipPos = 0;
			if(spaceShip != null) {
				Coordinate shipStart = calcSpaceShipStartPosition();
				Coordinate shipPos = spaceShip.getPosition();
				relativeShipPos = shipPos.getX() - shipStart.getX();
			}
			
			ArrayList<Coordinate> relativeLaserPos = null;
			if(laserShots != null && laserShots.size() > 0) {
				relativeLaserPos = new ArrayList<Coordinate>();
				// Lasers are kept relative to the invader start position, the same reference
				// saveState uses for them.
				Coordinate invaderStart = calcInvaderStartPosition();
				float startX = invaderStart.getX();
				float startY = invaderStart.getY();
				int size = laserShots.size();
				for(int i=0; i < size; i++) {
					Laser laser = laserShots.get(i);
					Coordinate laserPos = laser.getPosition();
					Coordinate relPos = new Coordinate(laserPos.getX() - startX, laserPos.getY() - startY);
					relativeLaserPos.add(relPos);
				}
			}
			
			invaderConstants.setViewSize(width, height);
			
			float scoreTextSize = scoreBoardTextPaint.getTextSize();
			// Three paddings plus one line of text. Example: padding 8 and text size 30 give a 54
			// px board.
			scoreBoardHeight = (invaderConstants.getScoreBoardPadding() * 3) + scoreTextSize;
			
			// The tank strip is 10 pixel units tall, and the invader area takes the rest of the
			// height. With a horizontal board, the board's strip at the top is also subtracted.
			tankSectionHeight = invaderConstants.getPixelSize() * 10;
			if(invaderConstants.isHorizontalScoreBoard()) {
				invaderSectionHeight = height - tankSectionHeight - scoreBoardHeight;
			} else {
				invaderSectionHeight = height - tankSectionHeight;
			}
			
			float invaderWidth = Invader.InvaderSidePixels(invaderConstants.getPixelSize(), invaderConstants.getInvaderPadding());
			// One padding on each side plus a column width per area column. Example: padding 4, 11
			// columns and a 40 px side give 448 px.
			gameAreaWidthPixels = (invaderConstants.getInvaderPadding() * 2) + (invaderConstants.getNumberGameAreaColumns() * invaderWidth);
			
			Coordinate menuPosition = new Coordinate();
			menuPosition.setX(width / 2);
			// With a horizontal scoreboard, the menu starts just below it.
			if(invaderConstants.isHorizontalScoreBoard()) {
				menuPosition.setY(scoreBoardHeight);
			}
			
			//Restore previous invader position
			if(invaders != null) {
				Coordinate startPos = calcInvaderStartPosition();
				startPos.setX(startPos.getX() + relativeInvaderPos.getX());
				startPos.setY(startPos.getY() + relativeInvaderPos.getY());
				setInvaderPositions(startPos);
			}
			
			if(tank != null) {
				// Only the x offsets are carried over; the tank's y always comes from the new
				// start position.
				Coordinate startPosition = calcTankStartPosition();	
				Coordinate tankPos = new Coordinate(startPosition.getX() + relativeTankPos, startPosition.getY());
				Coordinate tankDes = new Coordinate(startPosition.getX() + relativeTankDes, startPosition.getY());
				tank.setPosition(tankPos);
				tank.setDestination(tankDes);
			}
			
			if(spaceShip != null) {
				Coordinate shipPos = calcSpaceShipStartPosition();
				shipPos.setX(shipPos.getX() + relativeShipPos);
				spaceShip.setPosition(shipPos);
			}
			
			// relativeLaserPos has one entry per laser, in list order. Indexing by i assumes no
			// laser was added or removed between the two passes. The surfaceHolder lock guards
			// against the update and draw blocks in run.
			if(relativeLaserPos != null && laserShots != null && laserShots.size() > 0) {
				Coordinate invaderStart = calcInvaderStartPosition();
				float startX = invaderStart.getX();
				float startY = invaderStart.getY();
				int size = laserShots.size();
				for(int i=0; i < size; i++) {
					Laser laser = laserShots.get(i);
					Coordinate relPos = relativeLaserPos.get(i);
					laser.setPosition(new Coordinate(relPos.getX() + startX, relPos.getY() + startY));
				}
			}
			
			MenuManager.setMenuPositions(menuManager, menuPosition, invaderConstants);
		}
	}
	
	/**
	 * Rebuilds the three label pools from the keyboard encoding for every hand and pointer. Main
	 * lower-case values are always added, main upper-case values only when the hand enables them,
	 * and secondary values in both cases only when secondary keys are on. Duplicates are kept, so
	 * a value returned for several hand and pointer pairs is more likely to be drawn as a label.
	 */
	public void setKeyboard(KeyboardEncoding keyboardEncoding) {
		mainSetLowerCase.clear();
		mainSetUpperCase.clear();
		secondarySet.clear();
		
		EnumMap<PointerKey, String> keyValues = null;
		for(HandType hand : HandType.values()) {
			for(PointerType pointer : PointerType.values()) {
				//Main keys
				//Lower case
				keyValues = keyboardEncoding.getKeyValues(hand, pointer, true, false);
				mainSetLowerCase.addAll(keyValues.values());
				
				//Upper case
				if(keyboardEncoding.isUpperCaseEnabled(hand, true)) {
					keyValues = keyboardEncoding.getKeyValues(hand, pointer, true, true);
					mainSetUpperCase.addAll(keyValues.values());
				}
				
				//Secondary keys
				if(keyboardEncoding.isSecondaryKeysEnabled()) {
					//Lower Case
					keyValues = keyboardEncoding.getKeyValues(hand, pointer, false, false);
					secondarySet.addAll(keyValues.values());
					
					//Upper Case
					if(keyboardEncoding.isUpperCaseEnabled(hand, false)) {
						keyValues = keyboardEncoding.getKeyValues(hand, pointer, false, true);
						secondarySet.addAll(keyValues.values());
					}
				}
			}
		}

		//Remove any null keys that can collect with null boundary designations
		while(mainSetLowerCase.remove(null));
		while(mainSetUpperCase.remove(null));
		while(secondarySet.remove(null));
	}
	
	/**
	 * Copies the Bundle so that later changes by the caller do not reach it. It only has an effect
	 * before run calls initGame.
	 */
	public synchronized void restoreState(final Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			restoredState = new Bundle(savedInstanceState);
		}
	}
	
	public synchronized void loadPreferences(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		soundEnabled = prefs.getBoolean(INVADER_SOUNDS_KEY, true);
		String diff = prefs.getString(INVADER_DEFAULT_DIFFICULTY_KEY, "MEDIUM");
		// Upper-cased with Locale.US, so a stored lower-case name still matches an enum constant.
		defaultDifficulty = GameDifficulty.valueOf(diff.toUpperCase(Locale.US));
		highGameScore = prefs.getLong(INVADER_HIGH_SCORE_KEY, 0);
		
		// The clear request zeroes the high score only in memory; the stored value is replaced
		// when storePreferences next writes highGameScore.
		if(prefs.getBoolean(INVADER_CLEAR_HIGH_SCORE_KEY, false)) {
			highGameScore = 0;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(INVADER_CLEAR_HIGH_SCORE_KEY, false);
			editor.commit();
		}
	}
	
	/**
	 * commit writes synchronously on the calling thread.
	 */
	public synchronized void storePreferences(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(INVADER_HIGH_SCORE_KEY, highGameScore);
		editor.commit();
	}
	
	/**
	 * Writes the game to the Bundle in a form that does not depend on screen size, and only after
	 * initGame has set a state. The grid offset is saved in invader sides; the ship, the lasers
	 * and the tank are saved in pixel-size units from their own start positions.
	 */
	public synchronized void saveState(Bundle savedInstanceState) {
		//Save current game state
		if(!this.gameState.equals(GameState.UNINITILIZED)) {
			float pixelSize = invaderConstants.getPixelSize();
			Coordinate startingPosition = calcInvaderStartPosition();
			//save block of invaders
			if(invaders != null) {
				Coordinate currentPosition = invaders[0][0].getPosition();
				float invaderSide = Invader.InvaderSidePixels(pixelSize, invaderConstants.getInvaderPadding());
				//Translate the position into a percentage of invader side.
				float xDifference = currentPosition.getX() - startingPosition.getX();
				float yDifference = currentPosition.getY() - startingPosition.getY();
				Coordinate invaderPosition = new Coordinate(xDifference / invaderSide, yDifference / invaderSide);
				savedInstanceState.putSerializable(STATE_INVADER_POSITION, invaderPosition);
				// Sized for the full grid and filled row by row from row 0. restoreGame reads the
				// arrays back in the same order.
				String[] invaderLabels = new String[DEFAULT_INVADER_COLUMNS * DEFAULT_INVADER_ROWS];
				boolean[] statues = new boolean[DEFAULT_INVADER_COLUMNS * DEFAULT_INVADER_ROWS];
				int count = 0;
				for(int i=0, rows = invaders.length; i < rows; i++) {
					for(int j=0, columns = invaders[i].length; j < columns; j++) {
						Invader invader = invaders[i][j];
						invaderLabels[count] = invader.getLabel();
						statues[count] = invader.getStatus().equals(Status.ALIVE);
						count++;
					}
				}
				savedInstanceState.putStringArray(STATE_INVADER_LABELS, invaderLabels);
				savedInstanceState.putBooleanArray(STATE_INVADER_STATUS, statues);
			}
			
			if(spaceShip != null) {
				Coordinate spaceShipPosition = spaceShip.getPosition();
				Coordinate shipStartPosition = calcSpaceShipStartPosition();
				savedInstanceState.putFloat(STATE_SPACESHIP_POSITION, (spaceShipPosition.getX() - shipStartPosition.getX())/pixelSize);
				savedInstanceState.putBoolean(STATE_SPACESHIP_STATUS, spaceShip.getStatus().equals(Status.ALIVE));
			}
			
			//save lasers
			if(laserShots != null) {
				int laserCount = laserShots.size();
				float[] xArray = new float[laserCount];
				float[] yArray = new float[laserCount];
				String[] laserLabels = new String[laserCount];
				for(int i=0; i < laserCount; i++) {
					Laser laser = laserShots.get(i);
					Coordinate position = laser.getPosition();
					// Lasers use the invader start as their reference, as setScreenSize does.
					float diffX = position.getX() - startingPosition.getX();
					float diffY = position.getY() - startingPosition.getY();
					xArray[i] = (diffX / pixelSize);
					yArray[i] = (diffY / pixelSize);
					laserLabels[i] = laser.getLabel();
				}
				savedInstanceState.putFloatArray(STATE_LASER_POSITIONS_X, xArray);
				savedInstanceState.putFloatArray(STATE_LASER_POSITIONS_Y, yArray);
				savedInstanceState.putStringArray(STATE_LASER_LABELS, laserLabels);
			}
			
			//save tank position
			if(tank != null) {
				Coordinate tankStart = calcTankStartPosition();
				Coordinate tankPos = tank.getPosition();
				Coordinate tankDes = tank.getDestination();
				float posDiff = tankPos.getX() - tankStart.getX();
				float desDiff = tankDes.getX() - tankStart.getX();
				savedInstanceState.putFloat(STATE_TANK_POSITION, posDiff/pixelSize);
				savedInstanceState.putFloat(STATE_TANK_DESTINATION, desDiff/pixelSize);
				savedInstanceState.putBoolean(STATE_TANK_SHOOTSPACESHIP, tank.isShootSpaceShip());
				savedInstanceState.putString(STATE_TANK_SHOOTLABEL, tank.getFireLabel());
			}
			
			savedInstanceState.putLong(STATE_GAME_SCORE, this.gameScore);
			savedInstanceState.putLong(STATE_GAME_CURRENT_LEVEL, this.gameLevel);
			// Only a game-over flag is saved. On restore, any other state comes back as PAUSED.
			savedInstanceState.putBoolean(STATE_GAME_FAILED, this.gameState.equals(GameState.GAMEOVER));
			savedInstanceState.putString(STATE_GAME_DIFFICULTY, gameDifficulty.toString());
			
			savedInstanceState.putLong(STATE_INVADER_MOVE_COUNTER, invaderMoveCounter);
			savedInstanceState.putLong(STATE_SPACESHIP_DISPLAY_COUNTER, spaceShipDisplayCounter);
		}
	}
	
	/**
	 * Builds every Paint once. The scoreboard alignment set here is only a starting point, because
	 * drawScoreboard changes it line by line.
	 */
	private void initPaintObjects() {
		float shadowRadius = invaderConstants.getShadowRadius();
		backgroundPaint = PaintUtils.initAreaPaint(invaderConstants.getBackgroundColor());
		gameAreaBackgroundMaskPaint = PaintUtils.initEdgePaint(invaderConstants.getShadowRadius(), Color.BLACK);
		gameAreaBackgroundPaint = PaintUtils.initAreaPaint(invaderConstants.getGameAreaBackgroundColor());
		invaderTextPaint = PaintUtils.initTextPaint(invaderConstants.getInvaderTextColor(), invaderConstants.getInvaderTextSize());
		invaderTextPaint.setTypeface(Typeface.MONOSPACE);
		invaderTextPaint.setFakeBoldText(true);
		invaderTextPaint.setTextAlign(Align.CENTER);
		scoreBoardTextPaint = PaintUtils.initTextPaint(invaderConstants.getScoreboardTextColor(), invaderConstants.getScoreboardTextSize());
		scoreBoardTextPaint.setTypeface(Typeface.MONOSPACE);
		scoreBoardTextPaint.setFakeBoldText(true);
		if(invaderConstants.isHorizontalScoreBoard()) {
			scoreBoardTextPaint.setTextAlign(Align.RIGHT);
		} else {
			scoreBoardTextPaint.setTextAlign(Align.LEFT);
		}
		laserPaint = PaintUtils.initTextPaint(invaderConstants.getInvaderTextColor(), invaderConstants.getLaserTextSize());
		laserPaint.setTextAlign(Align.CENTER);
		laserPaint.setTypeface(Typeface.MONOSPACE);
		laserPaint.setFakeBoldText(true);
		// The shadow offset is fixed at 1 px down and right; only its radius comes from the
		// constants.
		laserPaint.setShadowLayer(shadowRadius, 1, 1, Color.BLACK);
		laserShipPaint = PaintUtils.initAreaPaint(invaderConstants.getSpaceshipColor());
		laserShipPaint.setShadowLayer(shadowRadius, 1, 1, Color.BLACK);
	}
	
	@Override
	public void run() {
		// Runs on the game thread, so invaders, ship and tank exist before the first pass and
		// before any state is restored.
		initGame();
		
		while(isRunning) {
			long now;
			// Read once, so that a resume during this pass does not store the paused time below.
			boolean running = gameState.equals(GameState.RUNNING);
			if(running) {
				now = System.currentTimeMillis();
			} else {
				now = lastDrawingUpdate;	//Set difference in ms to 0
			}
			
			// The updates hold the surfaceHolder lock, like the draw below, so keys and taps that
			// the handler applies on the main thread never meet a half-updated game.
			synchronized(surfaceHolder) {
				// A level cleared in the last pass is replaced here. newLevel(true) moves
				// lastDrawingUpdate past now, so the update guards skip this one pass.
				if(levelInvaderCount <= 0) {
					newLevel(true);
				}
				
				// Invaders move before the tank and lasers, so the laser hit tests see the
				// positions after this pass's step.
				updateInvaders(now);
				
				updateSpaceShip(now);
				
				updateTank(now);
				
				updateLasers(now);
			}
			
			Canvas canvas = null;
				
			try {
				// lockCanvas returns null while the surface is not ready. Drawing is then skipped,
				// but the updates above have already been applied.
				canvas = surfaceHolder.lockCanvas();
				synchronized(surfaceHolder) {
					if(canvas != null) {
						drawBackground(canvas);
	
						drawInvaders(canvas);
	
						drawSpaceShip(canvas);
						
						drawLasers(canvas);
						
						drawTank(canvas);
	
						drawScoreboard(canvas);
						
						drawMenu(canvas);
					}
				}
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}

			}
			if(running) {
				this.lastDrawingUpdate = now;
			}
		}
		// A thread runs once, and the view makes a new one with its own sound pool.
		soundPool.release();
	}
	
	/**
	 * Handles transitions before storing the new state. PAUSED to RUNNING restarts the clock and
	 * sounds. GAMEOVER to RUNNING starts a new game at the current difficulty, because newGame
	 * keeps the difficulty when it is given null. GAMEOVER to PAUSED is ignored, with no label
	 * message. Entering GAMEOVER stops all streams, and entering PAUSED pauses them. The fragment
	 * is then told to label its action "Pause" while running and "Resume" in every other state.
	 */
	public synchronized void setGameState(GameState gameState) {
		if(this.gameState.equals(GameState.PAUSED) && gameState.equals(GameState.RUNNING)) {
			resumeGame();
		} else if(this.gameState.equals(GameState.GAMEOVER) && gameState.equals(GameState.RUNNING)) {
			newGame(true, null);
		} else if(this.gameState.equals(GameState.GAMEOVER) && gameState.equals(GameState.PAUSED)) {
			//Do nothing
			return;
		} else if(gameState.equals(GameState.GAMEOVER) && !this.gameState.equals(GameState.GAMEOVER)) {
			stopAllSounds();
		} else if(gameState.equals(GameState.PAUSED) && !this.gameState.equals(GameState.PAUSED)) {
			pauseSounds();
		}
		
		this.gameState = gameState;
		
		if(this.gameState == GameState.RUNNING && fragmentHandler != null) {
			Message msg = Message.obtain(fragmentHandler, InvaderFragment.MESSAGE_UPDATE_ACTION_LABEL, "Pause");
			msg.sendToTarget();
		} else if(fragmentHandler != null) {
			Message msg = Message.obtain(fragmentHandler, InvaderFragment.MESSAGE_UPDATE_ACTION_LABEL, "Resume");
			msg.sendToTarget();
		}
	}
	
	public GameState getGameState() {
		return gameState;
	}
	
	/**
	 * Invaders are built first because both restoreGame and newGame write to them. The ship starts
	 * hidden at its start position.
	 */
	private void initGame() {
		createInvaders();
		
		float pixelSize = invaderConstants.getPixelSize();
		
		spaceShip = new Invader(InvaderStyle.SPACESHIP, calcSpaceShipStartPosition(), invaderConstants.getInvaderPadding(), pixelSize);
		spaceShip.setStatus(Status.DEAD);
		
		tank = new Tank(calcTankStartPosition(), pixelSize);
		
		//Restore game if state data exists
		boolean gameRestored = false;
		if(restoredState != null) {
			gameRestored = restoreGame();
			restoredState = null;	//Only attempt to restore once.
		}
		
		// A missing or incomplete saved state leads to a new game. A null defaultDifficulty, when
		// loadPreferences was not called, keeps MEDIUM.
		if(!gameRestored) {
			//start a new game with default difficulty
			newGame(false, defaultDifficulty);
			setGameState(GameState.PAUSED);
		}
	}
	
	/**
	 * Rebuilds the game from restoredState and returns true, or returns false when the invader or
	 * laser arrays are missing, in which case initGame starts a new game over whatever was set
	 * here. The grid is placed first, then labels and statuses are read row by row.
	 * levelInvaderCount is counted up from its current value, which is 0 on a new thread. Missing
	 * single values fall back to the Bundle defaults: the ship and tank go to their start
	 * positions, the ship is hidden and the level is 1.
	 */
	private boolean restoreGame() {
		Coordinate startPosition = calcInvaderStartPosition();
		float pixelSize = invaderConstants.getPixelSize();
		Coordinate relativePosition = (Coordinate) restoredState.getSerializable(STATE_INVADER_POSITION);
		if(relativePosition != null) {
			float invaderPadding = invaderConstants.getInvaderPadding();
			// Converts the saved offset back from invader sides. Example: 1.5 sides at a 44 px
			// side becomes 66 px.
			float startX = startPosition.getX() + (relativePosition.getX() * Invader.InvaderSidePixels(pixelSize, invaderPadding));
			float startY = startPosition.getY()	+ (relativePosition.getY() * Invader.InvaderSidePixels(pixelSize, invaderPadding));
			setInvaderPositions(new Coordinate(startX, startY));
		} else {
			setInvaderPositions(startPosition);
		}
		
		String[] invaderLabels = restoredState.getStringArray(STATE_INVADER_LABELS);
		boolean[] invaderStatus = restoredState.getBooleanArray(STATE_INVADER_STATUS);
		
		if(invaderLabels == null || invaderStatus == null) {
			//Incomplete state.  Restart the game.
			return false;			
		} else {			
			//Restore state
			int count = 0;
			for(int i=0, rows = invaders.length; i < rows; i++) {
				for(int j=0, columns = invaders[i].length; j < columns; j++) {
					
					if(count > invaderLabels.length || count > invaderStatus.length) {
						continue;
					}
					
					Invader invader = invaders[i][j];
					invader.setLabel(invaderLabels[count]);
					Status status;
					if(invaderStatus[count]) {
						status = Status.ALIVE;
						levelInvaderCount++;
					} else {
						status = Status.DEAD;
					}
					invader.setStatus(status);
					count++;
				}
			}
			
			// getFloat returns 0 for a missing key, which puts the ship at its start position.
			float shipRelativeX = restoredState.getFloat(STATE_SPACESHIP_POSITION);
			Coordinate shipStart = calcSpaceShipStartPosition();
			shipStart.setX(shipStart.getX() + (shipRelativeX * pixelSize));
			spaceShip.setPosition(shipStart);
			Status status;
			if(restoredState.getBoolean(STATE_SPACESHIP_STATUS)) {
				status = Status.ALIVE;
			} else {
				status = Status.DEAD;
			}
			spaceShip.setStatus(status);
			
			//Restore lasers
			laserShots.clear();
			float[] xArray = restoredState.getFloatArray(STATE_LASER_POSITIONS_X);
			float[] yArray = restoredState.getFloatArray(STATE_LASER_POSITIONS_Y);
			String[] laserLabels = restoredState.getStringArray(STATE_LASER_LABELS);
			if(xArray == null || yArray == null || laserLabels == null) {
				return false;
			}
			
			for(int i=0, length = xArray.length; i < length; i++) {
				Coordinate position = new Coordinate(startPosition.getX() + (xArray[i] * pixelSize), startPosition.getY() + (yArray[i] * pixelSize));
				String label = laserLabels[i];
				// A laser with no label was aimed at the ship (fireOnSpaceShip clears the fire
				// label), so a null label restores a ship laser.
				Laser laser = new Laser(label, label == null, position, pixelSize);
				laserShots.add(laser);
			}
			
			//Restore tank position
			Coordinate tankStart = calcTankStartPosition();
			float tankStartX = tankStart.getX();
			float tankPosX = restoredState.getFloat(STATE_TANK_POSITION);
			float tankDesX = restoredState.getFloat(STATE_TANK_DESTINATION);
			tankStart.setX(tankStartX + (tankPosX * pixelSize));
			tank.setPosition(tankStart);
			tankStart.setX(tankStartX + (tankDesX * pixelSize));
			tank.setDestination(tankStart);
			tank.setShootSpaceShip(restoredState.getBoolean(STATE_TANK_SHOOTSPACESHIP, false));
			tank.setFireLabel(restoredState.getString(STATE_TANK_SHOOTLABEL));
			
			//Restore score things
			gameScore = restoredState.getLong(STATE_GAME_SCORE, 0);
			gameLevel = restoredState.getLong(STATE_GAME_CURRENT_LEVEL, 1);
			gameDifficulty = GameDifficulty.valueOf(restoredState.getString(STATE_GAME_DIFFICULTY, defaultDifficulty.toString()));
			invaderMoveCounter = restoredState.getLong(STATE_INVADER_MOVE_COUNTER, 0);
			spaceShipDisplayCounter = restoredState.getLong(STATE_SPACESHIP_DISPLAY_COUNTER, MIN_SPACESHIP_DELAY);
			// The transition runs from the current state, which is still UNINITILIZED here. It
			// therefore pauses the sounds or stops them, and sends the label message.
			setGameState(restoredState.getBoolean(STATE_GAME_FAILED, false) ? GameState.GAMEOVER : GameState.PAUSED);
			
			return true;
		}		
	}
	
	/**
	 * A null difficulty keeps the current one. clearScoreBoard sets the level to 0, so the
	 * newLevel call makes it level 1.
	 */
	private void newGame(boolean resume, GameDifficulty difficulty) {
		if(difficulty != null) {
			this.gameDifficulty = difficulty;
		}
		clearScoreBoard();
		newLevel(resume);
	}
	
	private void clearScoreBoard() {
		this.gameScore = 0;
		this.gameLevel = 0;
	}
	
	/**
	 * Stops sounds, resets positions and statuses, drops lasers and draws new labels before
	 * bumping the level. calcInvaderMoveDelay uses gameLevel minus 1, so level 1 has no level
	 * penalty. resume is false when the caller leaves the game paused, since resumeGame would
	 * otherwise restart the clock and sounds.
	 */
	private void newLevel(boolean resume) {
		stopAllSounds();
		resetInvaders();
		laserShots.clear();
		setInvaderLabels();
		gameLevel++;
		levelInvaderCount = DEFAULT_INVADER_COLUMNS * DEFAULT_INVADER_ROWS;
		if(resume) {
			resumeGame();
		}
	}

	/**
	 * Sets the clock to the present so the first running pass after a pause does not see the
	 * paused time as elapsed.
	 */
	private void resumeGame() {
		//start detecting elapsed update times again.  (did it since never happened while paused)
		this.lastDrawingUpdate = System.currentTimeMillis();
		resumeSounds();
	}
	
	/**
	 * Refills the pool for each row and draws labels without replacement, so a row repeats a label
	 * only when the pool holds duplicates, while different rows can share labels. When the pool
	 * runs out, the rest of that row keeps its earlier label. Example: an EASY pool of 5 values
	 * labels columns 0 to 4 and leaves columns 5 to 7 unchanged.
	 */
	private void setInvaderLabels() {
		Random rand = new Random();
		ArrayList<String> labelPool = new ArrayList<String>();
		for(int i=0, rows = invaders.length; i < rows; i++) {
			fillLabelPool(labelPool, gameDifficulty);
			for(int j=0, columns = invaders[i].length; j < columns; j++) {
				int size = labelPool.size();
				if(size > 0) {
					int index = rand.nextInt(size);
					String label = labelPool.remove(index);
					invaders[i][j].setLabel(label);
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * The cases fall through on purpose to build cumulative pools: HARD holds secondary,
	 * upper-case and lower-case values, MEDIUM upper-case and lower-case, and EASY lower-case
	 * only.
	 */
	private void fillLabelPool(ArrayList<String> labelPool, GameDifficulty gameDifficulty) {
		labelPool.clear();
		switch (gameDifficulty) {
			case HARD :
				labelPool.addAll(secondarySet);
			case MEDIUM :
				labelPool.addAll(mainSetUpperCase);
			case EASY :
				labelPool.addAll(mainSetLowerCase);
		}
	}
	
	private void createInvaders() {
		float pixelSize = invaderConstants.getPixelSize();
		float invaderPadding = invaderConstants.getInvaderPadding();

		invaders = new Invader[DEFAULT_INVADER_ROWS][DEFAULT_INVADER_COLUMNS];
		for(int i=0, outsideLength = invaders.length; i < outsideLength; i++) {
			for(int j=0, insideLength = invaders[i].length; j < insideLength; j++) {
				InvaderStyle style = null;
				// Rows 0 and 1, the lowest, are style A; rows 2 and 3 are B; row 4 is C. The
				// default branch only matters if the grid had more than 5 rows.
				switch(i) {
					case 0: 
					case 1: 
						style = InvaderStyle.A;
						break;
					case 2: 
					case 3:
						style = InvaderStyle.B;
						break;
					case 4:
						style = InvaderStyle.C;
						break;
					default:
						InvaderStyle[] styles = InvaderStyle.values();
						int value = i % 3;
						style = styles[value];
						break;
				}
				invaders[i][j] = new Invader(style, invaderPadding, pixelSize);
			}
		}
	}
	
	/**
	 * Puts the level back to its starting layout: ship hidden, grid at its start with every
	 * invader alive, first step to the right, counters cleared, and a new random wait before the
	 * ship appears.
	 */
	private void resetInvaders() {
		
		spaceShip.setStatus(Status.DEAD);
		spaceShip.setPosition(calcSpaceShipStartPosition());
		
		setInvaderPositions(calcInvaderStartPosition());
		
		for(int i=0, rows = invaders.length; i < rows; i++) {
			for(int j=0, columns = invaders[i].length; j < columns; j++) {
				invaders[i][j].setStatus(Status.ALIVE);
			}
		}
		shiftInvadersRight = true;		
		levelInvaderCount = DEFAULT_INVADER_COLUMNS * DEFAULT_INVADER_ROWS;
		invaderMoveCounter = 0;
		invaderAnimateCounter = 0;
		resetSpaceShipTimer();
	}
	
	/**
	 * x is the left edge of the game area plus one padding. y is the top of row 0, placed the
	 * area's row count of invader sides above the tank strip. Example: height 1000, tank strip 40
	 * and 12 rows of 44 px give y = 432.
	 */
	private Coordinate calcInvaderStartPosition() {
		float invaderPadding = invaderConstants.getInvaderPadding();
		float x = (invaderConstants.getViewWidth()/2 - gameAreaWidthPixels/2 + invaderPadding);
		float y = invaderConstants.getViewHeight() - tankSectionHeight - 
				(invaderConstants.getNumberGameAreaRows() * Invader.InvaderSidePixels(invaderConstants.getPixelSize(), invaderPadding));
		return new Coordinate(x, y);
	}
	
	/**
	 * The ship starts five invader sides above row 0, just over the fifth grid row. If that would
	 * be off the top, it is placed one padding below the top, or below the horizontal scoreboard.
	 */
	private Coordinate calcSpaceShipStartPosition() {
		float invaderPadding = invaderConstants.getInvaderPadding();
		Coordinate invaderStart = calcInvaderStartPosition();
		invaderStart.setY(invaderStart.getY() - (5 * Invader.InvaderSidePixels(invaderConstants.getPixelSize(), invaderPadding)));
		//If the ship is above the screen, lower it onto the screen.
		if(!(invaderStart.getY() >= 0)) {
			float x = invaderConstants.getViewWidth()/2 - gameAreaWidthPixels/2 + invaderPadding;
			float y;
			if(invaderConstants.isHorizontalScoreBoard()) {
				y = scoreBoardHeight + invaderPadding;
			} else {
				y = invaderPadding;
			}
			invaderStart = new Coordinate(x, y);
		}
		return invaderStart;
	}
	
	/**
	 * The tank sits 7 pixel units plus one padding above the bottom, horizontally aligned with the
	 * grid start.
	 */
	private Coordinate calcTankStartPosition() {
		float invaderPadding = invaderConstants.getInvaderPadding();
		float x = (invaderConstants.getViewWidth()/2 - gameAreaWidthPixels/2 + invaderPadding);
		float y = invaderConstants.getViewHeight() - invaderPadding - (invaderConstants.getPixelSize() * 7);
		return new Coordinate(x, y);
	}
	
	/**
	 * Lays the grid out from the given top-left of row 0: columns go right and rows go up by one
	 * padded side each. An invader's existing Coordinate is updated in place, so anything holding
	 * it sees the move.
	 */
	private void setInvaderPositions(Coordinate startPosition) {
		if(this.invaders != null) {
			float invaderSide = 10 * invaderConstants.getPixelSize() + invaderConstants.getInvaderPadding();
			for(int i=0, outsideLength = this.invaders.length; i < outsideLength; i++) {
				for(int j=0, insideLength = this.invaders[i].length; j < insideLength; j++) {
					Invader invader = this.invaders[i][j];
					if(invader != null) {
						float x = startPosition.getX() + (j * invaderSide);
						float y = startPosition.getY() - (i * invaderSide);
						Coordinate invaderPosition = invader.getPosition();
						if(invaderPosition == null) {
							invaderPosition = new Coordinate(x, y);
						} else {
							invaderPosition.setX(x);	
							invaderPosition.setY(y);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The guard skips a pass whose now is earlier than lastDrawingUpdate, as happens when
	 * resumeGame or newLevel reset the clock after run read the time. Example for the frame
	 * counter: 2500 ms elapsed from 0 gives 2500, minus 1000 leaves 1500, which is still at least
	 * 1000, so it is zeroed after one flip.
	 */
	private void updateInvaders(final long now) {
		
		if(lastDrawingUpdate > now) {
			return;
		}
		
		long msElapsed = now - lastDrawingUpdate;
		invaderAnimateCounter += msElapsed;
		if(invaderAnimateCounter >= DEFAULT_INVADER_ANIMATE_DELAY) {
			invaderAnimateCounter -= DEFAULT_INVADER_ANIMATE_DELAY;
			if(invaderAnimateCounter >= DEFAULT_INVADER_ANIMATE_DELAY) {
				invaderAnimateCounter = 0;	//Got stuck in a pause or something.  Reset to 0.
			}
			invaderFrame = invaderFrame == 0 ? 1 : 0;
		}
		
		invaderMoveCounter += msElapsed;
		// Nothing changes the kill count between these two calls, so both return the same delay.
		if(invaderMoveCounter >= calcInvaderMoveDelay()) {
			invaderMoveCounter -= calcInvaderMoveDelay();
			// The leftover is compared with the 3000 ms base delay, not the current delay, before
			// it is zeroed.
			if(invaderMoveCounter >= DEFAULT_INVADER_MOVE_DELAY) {
				invaderMoveCounter = 0;	//Got stuck in a pause or something.  Reset to 0.
			}
			// A true result means the next drop would push the lowest invader past the bottom of
			// the invader area.
			boolean levelFailed = moveInvaders();
			if(levelFailed) {
				setGameState(GameState.GAMEOVER);
			}
		}
		
		// Dead and alive invaders are passed the time too; how each one uses it is decided in
		// Invader.
		for(int i=0; i < invaders.length; i++) {
			for(int j=0; j < invaders[i].length; j++) {
				invaders[i][j].advanceDeathFrame(msElapsed);
			}
		}
	}
	
	/**
	 * While hidden, the ship counts down and then appears at its start with a looping sound (loop
	 * -1); a new wait is drawn at once for its next appearance. While alive it flies right at the
	 * ship speed in px per second, and hides again when its left edge reaches the game area's
	 * right border minus one ship side. Example: 120 px/s over 50 ms moves it 6 px.
	 */
	private void updateSpaceShip(final long now) {
		if(lastDrawingUpdate > now) {
			return;
		}
		
		long msElapsed = now - lastDrawingUpdate;
		
		if(spaceShip.getStatus().equals(Status.DEAD)) {
			spaceShipDisplayCounter -= msElapsed;
			if(spaceShipDisplayCounter <= 0) {
				spaceShip.setStatus(Status.ALIVE);
				spaceShip.setPosition(calcSpaceShipStartPosition());
				shipStreamId = playSound(shipSound, shipVolume, -1, 1f);
				resetSpaceShipTimer();
			}
		} else if(spaceShip.getStatus().equals(Status.ALIVE)) {
			Coordinate position = spaceShip.getPosition();
			//Move in a straight line to the right.
			float x = position.getX() + (msElapsed * invaderConstants.getSpaceShipSpeed() / 1000f);
			float boarder = invaderConstants.getViewWidth()/2 + gameAreaWidthPixels/2 - spaceShip.getInvaderSide();
			if(x >= boarder) {
				spaceShip.setStatus(Status.DEAD);
				stopSound(shipStreamId);
				resetSpaceShipTimer();
			} else {
				position.setX(x);
			}
		}
		spaceShip.advanceDeathFrame(msElapsed);
	}
	
	/**
	 * Moves the tank toward its destination at the tank speed and snaps it there once the gap is
	 * within one pass's travel. Tank.shouldFire decides with the elapsed ms whether to fire, both
	 * on arrival and while standing still. Example: 400 px/s over 16 ms covers 6.4 px, so a gap of
	 * 5 px is closed in this pass.
	 */
	private void updateTank(final long now) {
		if(lastDrawingUpdate > now) {
			return;
		}

		long msElapsed = now - lastDrawingUpdate;
		
		Coordinate tankPosition = tank.getPosition();
		float currentX = tankPosition.getX();
		float destinationX = tank.getDestination().getX();
		if(currentX != destinationX) {
			float distanceMoved = msElapsed * invaderConstants.getTankSpeed() / 1000f;
			if(Math.abs(currentX - destinationX) <= distanceMoved) {
				tankPosition.setX(destinationX);
				if(tank.shouldFire(msElapsed)) {
					fireLaser(tank.getFireLabel(), tank.isShootSpaceShip(), tankPosition);
				}
			} else if(currentX > destinationX) {
				tankPosition.setX(currentX - distanceMoved);
			} else if(currentX < destinationX) {
				tankPosition.setX(currentX + distanceMoved);
			}
		} else {
			if(tank.shouldFire(msElapsed)) {
				fireLaser(tank.getFireLabel(), tank.isShootSpaceShip(), tankPosition);
			}
		}
		
	}
	
	/**
	 * Lasers that are flagged inactive are made active and left in place for this pass. Active
	 * ones rise by speed times elapsed time, and one that passes the top is flagged inactive so
	 * the hit check below drops it. The hit check only runs for columns that still have a live
	 * invader.
	 */
	private void updateLasers(final long now) {
		if(lastDrawingUpdate > now) {
			return;
		}

		long msElapsed = now - lastDrawingUpdate;

		float distanceTraveled = msElapsed * invaderConstants.getLaserSpeed() / 1000f;
		//Update laser locations
		for(int i=0, size = laserShots.size(); i < size; i++) {
			Laser laser = laserShots.get(i);
			if(!laser.isActive()) {
				laser.setActive(true);
			} else {
				Coordinate laserPosition = laser.getPosition();
				float newY = laserPosition.getY() - distanceTraveled;
				if(newY < 0) {
					laser.setActive(false);
				}
				laserPosition.setY(newY);
			}
		}
		
		//Determine if any lasers have hit their targets
		ArrayList<Laser> removeLasers = new ArrayList<Laser>();
		// Only the lowest live invader in each column can be hit, so lasers cannot reach invaders
		// behind it.
		for(int i=0, columns = invaders[0].length; i < columns; i++) {
			int lowestRow = findRowOfLowestInvaderInColumn(i);
			if(lowestRow >= 0) {
				Invader invader = invaders[lowestRow][i];
				Rect invaderBounds = invader.getBoundaries();
				for(int k=0, size = laserShots.size(); k < size; k++) {
					Laser laser = laserShots.get(k);
					boolean targetSpaceShip = laser.isSpaceShip();
					Rect laserBounds = laser.getBoundaries(targetSpaceShip ? laserShipPaint : laserPaint);
					// Inactive lasers are collected for removal; one can be added once per column,
					// which removeAll handles.
					if(!laser.isActive()) {
						//Phantom laser shot 
						removeLasers.add(laser);
					} else if(targetSpaceShip && spaceShip.getStatus().equals(Status.ALIVE) && laserInvaderCollision(spaceShip.getBoundaries(), laserBounds)) {
						destroySpaceShip();
						laser.setActive(false);
						removeLasers.add(laser);
					} else if(!targetSpaceShip && laserInvaderCollision(invaderBounds, laserBounds)) {
						// A word laser kills only when its label matches. A wrong label still uses
						// up the laser, so one shot can never pass on to another invader.
						if(invader.getLabel().equals(laser.getLabel())) {
							destroyInvader(invader);
							laser.setActive(false);
							removeLasers.add(laser);
						} else {
							//Only one invader can get hit by a single laser.
							laser.setActive(false);
							removeLasers.add(laser);
						}
					}
				}
			}
		}
		laserShots.removeAll(removeLasers);
	}
	
	/**
	 * Counts a hit when the rectangles overlap, or when the laser's top is already at or above the
	 * invader's bottom while one of its side edges lies within the invader's x span. The second
	 * test catches a laser that passed the invader within one pass. Example: invader left 100,
	 * right 140, bottom 300, and laser left 118, right 122, top 250 gives true even with no
	 * overlap.
	 */
	private boolean laserInvaderCollision(Rect invaderBounds, Rect laserBounds) {
			boolean result = Rect.intersects(invaderBounds, laserBounds) || 
					(invaderBounds.bottom >= laserBounds.top && 
						( (invaderBounds.left <= laserBounds.left && invaderBounds.right >= laserBounds.left) ||
						  (invaderBounds.left <= laserBounds.right && invaderBounds.right >= laserBounds.right)));
			return result;
	}
	
	/**
	 * The laser starts at the tank's centre: its left x plus half of its 10 pixel units. Clearing
	 * the tank's target afterwards keeps shouldFire from firing the same shot again.
	 */
	private void fireLaser(String label, boolean spaceShip, Coordinate firePosition) {
		Coordinate position = new Coordinate(firePosition);
		float pixelSize = invaderConstants.getPixelSize();
		position.setX(firePosition.getX() + ((10 * pixelSize)/2));
		Laser laser = new Laser(label, spaceShip, position, pixelSize);
		laserShots.add(laser);
		tank.setFireLabel(null);
		tank.setShootSpaceShip(false);
		laserStreamId = playSound(this.laserSound, this.laserVolume, 0, 1f);
	}
	
	private void destroyInvader(Invader invader) {
		// DYING keeps the invader on screen for its death frames, but the live count drops now, so
		// the grid speeds up at once. A, B and C are worth 10, 20 and 10; any other style adds 0.
		invader.setStatus(Status.DYING);
		long shipScore = 0;
		InvaderStyle style = invader.getStyle();
		levelInvaderCount--;
		//Invader type determines score total of invader.
		switch (style) {
			case A: {shipScore = 10; break;}
			case B: {shipScore = 20; break;}
			case C: {shipScore = 10; break;}
		}
		addScore(shipScore);
		invader.setPointTotal(shipScore);
		explosionStreamId = playSound(this.explosionSound, this.explosionVolume, 0, 1f);
	}
	
	/**
	 * Scores the ship by its position at the moment of the hit, and starts the timer for its next
	 * appearance before stopping its loop.
	 */
	private void destroySpaceShip() {
		spaceShip.setStatus(Status.DYING);
		long shipScore = calcSpaceShipPointTotal();
		addScore(shipScore);
		spaceShip.setPointTotal(shipScore);
		resetSpaceShipTimer();
		stopSound(shipStreamId);
		shipStreamId = 0;
		explosionStreamId = playSound(this.explosionSound, this.explosionVolume, 0, 1f);
	}
	
	/**
	 * nextInt(26000) gives 0 to 25999, so the wait runs from 4000 to 29999 ms.
	 */
	private void resetSpaceShipTimer() {
		int timerRange = MAX_SPACESHIP_DELAY - MIN_SPACESHIP_DELAY;
		int timerOffset = (new Random()).nextInt(timerRange);
		spaceShipDisplayCounter = timerOffset + MIN_SPACESHIP_DELAY;
	}
	
	/**
	 * Scales linearly from the grid start x to the game area's right edge. Example: start 100 and
	 * edge 700 give a 600 px run; a ship at 400 has travelled 300, so 0.5 × 900 + 100 = 550
	 * points.
	 */
	private long calcSpaceShipPointTotal() {
		float x = spaceShip.getPosition().getX();
		float startX = calcInvaderStartPosition().getX();
		//translate to start position 0
		x = x - startX;
		float travelArea = invaderConstants.getViewWidth()/2 + gameAreaWidthPixels/2  - startX;
		return (long)(((x / travelArea) * (SPACESHIP_MAX_POINT_TOTAL - SPACESHIP_MIN_POINT_TOTAL)) + SPACESHIP_MIN_POINT_TOTAL); 
	}
	
	/**
	 * The high score follows the game score in memory; it is only stored by storePreferences.
	 */
	private void addScore(long pointTotal) {
		gameScore += pointTotal;
		
		if(gameScore > highGameScore) {
			highGameScore = gameScore;
		}	
	}
	
	/**
	 * Scans from row 0, the lowest row, and returns -1 when the column has no live invader.
	 */
	private int findRowOfLowestInvaderInColumn(int column) {
			for(int j=0, rows = invaders.length; j < rows; j++) {
				if(invaders[j][column].getStatus().equals(Status.ALIVE)) {
					return j;
				}
			}
		return -1;
	}
	
	private Invader findLowestInvader(int column) {
		int lowestRow = findRowOfLowestInvaderInColumn(column);
		return lowestRow < 0 ? null : invaders[lowestRow][column];
	}
	
	/**
	 * Fills the whole view, then draws the game area from the top, or from the bottom of a
	 * horizontal scoreboard, down to the bottom. The black edge paint goes over the area fill.
	 */
	private void drawBackground(Canvas canvas) {
		if(canvas != null) {
			canvas.drawRect(0, 0, invaderConstants.getViewWidth(), invaderConstants.getViewHeight(), backgroundPaint);
			float middleX = invaderConstants.getViewWidth() / 2f;
			float left = middleX - gameAreaWidthPixels / 2;
			float right = middleX + gameAreaWidthPixels / 2;
			float top = 0;
			if(invaderConstants.isHorizontalScoreBoard()) {
				top += scoreBoardHeight;
			}
			canvas.drawRect(left, top, right, invaderConstants.getViewHeight(), gameAreaBackgroundPaint);
			canvas.drawRect(left, top, right, invaderConstants.getViewHeight(), gameAreaBackgroundMaskPaint);
		}
	}
	
	/**
	 * Only ALIVE and DYING invaders are drawn. Odd rows use the opposite frame so that
	 * neighbouring rows alternate.
	 */
	private void drawInvaders(Canvas canvas) {
		if(canvas != null) {
			float shadowRadius = invaderConstants.getShadowRadius();
			for(int i=0, rows = invaders.length; i < rows; i++) {
				for(int j=0, columns = invaders[i].length; j < columns; j++) {
					Invader invader = invaders[i][j];
					Status invaderStatus = invader.getStatus();
					if(invaderStatus.equals(Status.ALIVE)) {
						InvaderStyle style = invader.getStyle();
						int frameIndex = (i%2) == 0 ? invaderFrame : (1 - invaderFrame);
						drawBitmap(canvas, invaderFrames.get(style)[frameIndex], invader.getPosition());
						invader.drawInvaderLabel(canvas, invaderTextPaint, shadowRadius);
					} else if(invaderStatus.equals(Status.DYING)) {
						invader.drawDyingFrame(canvas, deathFrames, invaderTextPaint, shadowRadius);
					}
				}
			}
		}
	}
	
	/**
	 * The ship's death frames are drawn with the ship laser paint rather than the invader text
	 * paint.
	 */
	private void drawSpaceShip(Canvas canvas) {
		Status status = spaceShip.getStatus();
		float shadowRadius = invaderConstants.getShadowRadius();
		if(status.equals(Status.ALIVE)) {
			drawBitmap(canvas, invaderFrames.get(InvaderStyle.SPACESHIP)[0], spaceShip.getPosition());
			spaceShip.drawInvaderLabel(canvas, invaderTextPaint, shadowRadius);
		} else if(status.equals(Status.DYING)) {
			spaceShip.drawDyingFrame(canvas, spaceShipDeathFrames, laserShipPaint, shadowRadius);
		}
	}
	
	/**
	 * The horizontal layout is one right-aligned line with level, high score and score, drawn over
	 * a background strip. The vertical layout fills a left panel with name lines aligned left and
	 * value lines aligned right, and resets the paint to LEFT at the end because the first line
	 * uses whatever alignment the paint already has.
	 */
	private void drawScoreboard(Canvas canvas) {
		if(canvas != null) {
			float scoreBoardTextSize = scoreBoardTextPaint.getTextSize();
			float scoreBoardPadding = invaderConstants.getScoreBoardPadding();
			float viewWidth = invaderConstants.getViewWidth();
			float viewHeight = invaderConstants.getViewHeight();
			
			if(invaderConstants.isHorizontalScoreBoard()) {
				canvas.drawRect(0, 0, invaderConstants.getViewWidth(), scoreBoardHeight - scoreBoardPadding, backgroundPaint);
				
				if(scoreBoardText == null) {
					scoreBoardText = new StringBuilder();
				} else {
					scoreBoardText.setLength(0);
				}
				scoreBoardText.append(invaderConstants.getScoreCurrentLevel()).append(" ").append(gameLevel).append(" ");
				scoreBoardText.append(invaderConstants.getScoreHighScore()).append(" ").append(highGameScore);
				scoreBoardText.append(" ").append(invaderConstants.getScoreText()).append(" ").append(gameScore);
				
				float textY = scoreBoardTextSize + scoreBoardPadding;
				scoreBoardTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(scoreBoardText.toString(), viewWidth - scoreBoardPadding, textY, scoreBoardTextPaint);
			} else {
				float gameAreaEdge = viewWidth/2 - gameAreaWidthPixels/2;
				canvas.drawRect(0, 0, gameAreaEdge, viewHeight, backgroundPaint);
				
				float lineHeight = scoreBoardPadding + scoreBoardTextSize;
				float y = lineHeight;
				canvas.drawText(invaderConstants.getScoreCurrentLevel(), scoreBoardPadding, y, scoreBoardTextPaint);
				y += lineHeight;
				scoreBoardTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(String.valueOf(gameLevel), gameAreaEdge - scoreBoardPadding, y, scoreBoardTextPaint);
				y += lineHeight;
				scoreBoardTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(invaderConstants.getScoreText(), scoreBoardPadding, y, scoreBoardTextPaint);
				y += lineHeight;
				scoreBoardTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(String.valueOf(gameScore), gameAreaEdge - scoreBoardPadding, y, scoreBoardTextPaint);
				y += lineHeight;
				scoreBoardTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(invaderConstants.getScoreHighScore(), scoreBoardPadding, y, scoreBoardTextPaint);
				y += lineHeight;
				scoreBoardTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(String.valueOf(highGameScore), gameAreaEdge - scoreBoardPadding, y, scoreBoardTextPaint);
				scoreBoardTextPaint.setTextAlign(Align.LEFT);
			}
		}
	}
	
	private void drawTank(Canvas canvas) {
		drawBitmap(canvas, tankBitmap, tank.getPosition());
	}
	
	private void drawBitmap(Canvas canvas, Bitmap bitmap, Coordinate position) {
		canvas.drawBitmap(bitmap, position.getX(), position.getY(), null);
	}
	
	private void drawLasers(Canvas canvas) {
		for(int i=0, size = laserShots.size(); i < size; i++) {
			Laser laser = laserShots.get(i);
			if(laser.isActive() && laser.isSpaceShip()) {
				laser.draw(canvas, this.laserShipPaint);
			} else if(laser.isActive()) {
				laser.draw(canvas, this.laserPaint);
			}
		}
	}
	
	private void drawMenu(Canvas canvas) {
		if(canvas != null && !gameState.equals(GameState.RUNNING)) {
			menuManager.drawMenu(canvas, gameState, invaderConstants);
		}
	}

	/**
	 * True while any laser is in flight. moveAndFire and fireOnSpaceShip use it so that only one
	 * shot is aimed at a time.
	 */
	private boolean laserActive() {
		for(int i=0, size = laserShots.size(); i < size; i++) {
			Laser laser = laserShots.get(i);
			if(laser.isActive()) {
				return true;
			}
		}
		return false;
	}
		
	/**
	 * Ignores keys while a laser is active. Among the lowest live invaders whose label equals the
	 * text, it picks the one closest in x to the tank; on a tie the leftmost column wins because
	 * only strictly smaller distances replace it. It then asks getTankFirePosition for a spot
	 * reached before the grid's next step, and gives the tank that x, the label and the spare ms
	 * as a firing delay. A null prediction leaves the tank's orders as they were.
	 */
	private void moveAndFire(KeySelect keySelect, String text) {
		
		if(laserActive()) {
			//Wait for other laser to hit
			return;
		}
		
		//Find a targeted invader
		Invader target = null;
		float distanceToTarget = 0;
		if(keySelect.isPointerKey() && text != null) {
			for(int i=0, columns = invaders[0].length; i < columns; i++) {
				Invader invader = findLowestInvader(i);
				if(invader != null) {
					String label = invader.getLabel();
					if(label != null && label.equals(text) && target == null) {
						target = invader;
						distanceToTarget = Math.abs(tank.getPosition().getX() - invader.getPosition().getX());
					} else if(label != null && label.equals(text)) {
						float distance = Math.abs(tank.getPosition().getX() - invader.getPosition().getX());
						if(distance < distanceToTarget) {
							target = invader;
							distanceToTarget = distance;
						}
					}
				}
			}
		}
		if(target != null) {
			// The ms left before the grid's next step, the time window for the first prediction.
			long countBeforeMove = (calcInvaderMoveDelay() - invaderMoveCounter);
			Coordinate tankDestination = getTankFirePosition(target.getPosition(), new Coordinate(), 0, countBeforeMove, shiftInvadersRight);
			if(tankDestination != null) {
				tank.getDestination().setX(tankDestination);
				tank.setFireLabel(text);
				tank.setShootSpaceShip(false);
				tank.setFiringDelay((long)tankDestination.getY());
			}
		}
	}
	
	/**
	 * Predicts where the tank should stop so its laser meets the target before the invaders next
	 * move. If that is not reachable in the time left, it recurses on the target's position after
	 * the next step, which may be a drop and reversal. gridShift is how far the predicted steps
	 * have moved the block so far. In the result, x is the tank's left x and y is the spare ms to
	 * wait before firing. It returns null if the next drop would end the level.
	 */
	private Coordinate getTankFirePosition(Coordinate invaderPosition, Coordinate gridShift, long totalTime, long msBeforeMove, boolean shiftRight) {
		Coordinate position = null;
		
		float pixelSize = invaderConstants.getPixelSize();
		float invaderSide = Invader.InvaderSidePixels(pixelSize, 0f);
		float invaderSideWithPadding = Invader.InvaderSidePixels(pixelSize, invaderConstants.getInvaderPadding());
		float targetLeft = invaderPosition.getX();
		float targetRight = targetLeft + invaderSide;
		float targetBottom = invaderPosition.getY() + invaderSide;
		float tankCenter = tank.getPosition().getX() + ((10 * pixelSize)/2);
		float tankTop = tank.getPosition().getY();
		float tankSpeed = invaderConstants.getTankSpeed();
		
		// Travel times in ms to reach the target's left and right edges with the tank's centre,
		// and for a laser to climb from the tank top to the target's bottom.
		long tankTravelTimeLeft = (long)((Math.abs(tankCenter - targetLeft) * 1000) / tankSpeed);
		long tankTravelTimeRight = (long)((Math.abs(tankCenter - targetRight) * 1000) / tankSpeed);
		long laserTravelTime = (long)((Math.abs(tankTop - targetBottom) * 1000) / invaderConstants.getLaserSpeed());
		
		// Time the tank may spend driving: the time already predicted plus the time until this
		// step, less the laser's climb. Example: 1500 ms before the step with a 500 ms climb
		// leaves 1000 ms, which at 200 px/s covers 200 px.
		long tankTimeToMove = totalTime + msBeforeMove - laserTravelTime;	
		if(tankTravelTimeLeft <= tankTimeToMove || tankTravelTimeRight <= tankTimeToMove) {
			float x, y = 0;	
			long moveTime = 0;
			// Time to drive half an invader width. Spare time is used to move inward from the
			// nearer edge by up to that much, so the shot lands nearer the middle of the target.
			long timeToInvaderCenter = (long)((1000 * invaderSide)/(2 * tankSpeed));
			long timeDifference;
			if(tankTravelTimeLeft <= tankTravelTimeRight) {
				moveTime = tankTravelTimeLeft;
				timeDifference = tankTimeToMove - tankTravelTimeLeft;
			} else {
				moveTime = tankTravelTimeRight;
				timeDifference = tankTimeToMove - tankTravelTimeRight;
			}
			
			long msAdjust = timeToInvaderCenter > timeDifference ? timeDifference : timeToInvaderCenter;
			float xAdjust = msAdjust * tankSpeed / 1000f;
			
			if(tankTravelTimeLeft <= tankTravelTimeRight) {
				x = invaderPosition.getX() + xAdjust;
			} else {
				x = invaderPosition.getX() + invaderSide - xAdjust;
			}
			// The prediction is for the tank's centre; subtracting half its 10 pixel width gives
			// its left x, which is what the tank position holds.
			x -= ((10 * pixelSize)/2);
			float roundTripTime = moveTime + msAdjust + laserTravelTime;
			// The spare wait is only positive once earlier predicted steps add up to more than the
			// drive and climb.
			if(totalTime > roundTripTime) {
				y = totalTime - roundTripTime;
			}
			position = new Coordinate(x, y);
		} else {
			// The target is out of reach before the next step, so this predicts that step. It
			// tests the outer invader, shifted by the steps predicted so far, against the border,
			// and recurses one padded side lower with the direction flipped, or one padded side
			// sideways. Each step adds a full move delay to the time.
			Invader outerInvader = null;
			//Shifting left and moving down?	
			if(shiftRight) {
				outerInvader = getInvaderFarthestRight();
			} else {
				outerInvader = getInvaderFarthestLeft();
			}
			// This assumes a live outer invader exists. It is checked where the predicted steps
			// have moved it, in the predicted direction.
			Coordinate outerPosition = new Coordinate(outerInvader.getPosition().getX() + gridShift.getX(), outerInvader.getPosition().getY() + gridShift.getY());
			if(shouldShiftInvadersDown(outerPosition, invaderSideWithPadding, shiftRight)) {
				if(levelFailed()) {
					return null;
				}
				Coordinate nextInvaderPosition = new Coordinate(invaderPosition.getX(), invaderPosition.getY() + invaderSideWithPadding);
				Coordinate nextGridShift = new Coordinate(gridShift.getX(), gridShift.getY() + invaderSideWithPadding);
				position = getTankFirePosition(nextInvaderPosition, nextGridShift, totalTime + msBeforeMove, calcInvaderMoveDelay(), !shiftRight);
			} else {
				float x;
				if(shiftRight) {
					x = invaderPosition.getX() + invaderSideWithPadding;
				} else {
					x = invaderPosition.getX() - invaderSideWithPadding;
				}
				Coordinate nextInvaderPosition = new Coordinate(x, invaderPosition.getY());
				Coordinate nextGridShift = new Coordinate(gridShift.getX() + x - invaderPosition.getX(), gridShift.getY());
				position = getTankFirePosition(nextInvaderPosition, nextGridShift, totalTime + msBeforeMove, calcInvaderMoveDelay(), shiftRight);
			}
		}
		
		return position;
	}
	
	/**
	 * Aims at the ship while it flies right. It takes the ship's x when a laser fired now would
	 * arrive, closes that gap at the relative speed (the difference of speeds when the ship is
	 * ahead, the sum when it is behind), and predicts where the ship will be at that time.
	 * Example: a 760 px climb at 800 px/s takes 950 ms, during which a ship at 100 px/s moves 95
	 * px. The shot is dropped when that x is within 10 pixel units of the right edge, where the
	 * ship would hide first.
	 */
	private void fireOnSpaceShip() {
		if(laserActive()) {
			//Wait for other laser to hit
			return;
		}
		Coordinate tankPosition = tank.getPosition();
		Coordinate shipPosition = spaceShip.getPosition();

		float spaceShipSpeed = invaderConstants.getSpaceShipSpeed();
		float tankSpeed = invaderConstants.getTankSpeed();
		float laserSpeed = invaderConstants.getLaserSpeed();
		
		float laserTravelTime = ((tankPosition.getY() - shipPosition.getY() - spaceShip.getInvaderSide()) * 1000f) / (laserSpeed);
		float laserShipDistance = laserTravelTime * (spaceShipSpeed / 1000f);
		float spaceShipInitialX = shipPosition.getX() + laserShipDistance;
		float relativeSpeed;
		if(spaceShipInitialX >= tankPosition.getX()) {
			relativeSpeed = Math.abs(tankSpeed - spaceShipSpeed);
		} else {
			relativeSpeed = tankSpeed + spaceShipSpeed;
		}
		relativeSpeed /= 1000f;
		float distance = Math.abs(spaceShipInitialX-tankPosition.getX());
		float time = (distance / relativeSpeed) + laserTravelTime;
		float x = shipPosition.getX() + (time * (spaceShipSpeed / 1000f));
		float rightEdge = invaderConstants.getViewWidth()/2 + gameAreaWidthPixels/2;
		if(x > rightEdge - (10 * invaderConstants.getPixelSize())) {
			//Can't get a good shoot off
			return;
		} else {
			tank.getDestination().setX(x);
			tank.setFireLabel(null);
			tank.setShootSpaceShip(true);
			tank.setFiringDelay(0);
		}		
	}

	/**
	 * Returns the stream id from SoundPool, or 0 when sound is off. A loop of -1 repeats until
	 * stopped.
	 */
	private int playSound(int soundId, float volume, int loop, float rate) {
		if(soundEnabled && soundPool != null) {
			return soundPool.play(soundId, volume, volume, 1, loop, rate);
		} else {
			return 0;
		}
	}
	
	private void stopSound(int streamId) {
		if(soundEnabled && soundPool != null && streamId != 0) {
			soundPool.stop(streamId);
		}
	}
	
	/**
	 * Each id is set to 0 afterwards so a later stop does not act on a stale stream.
	 */
	private void stopAllSounds() {
		stopSound(laserStreamId);
		laserStreamId = 0;
		stopSound(shipStreamId);
		shipStreamId = 0;
		stopSound(explosionStreamId);
		explosionStreamId = 0;
		stopSound(moveStreamId);
		moveStreamId = 0;
	}
	
	/**
	 * autoPause and autoResume act on every active stream of the pool, including the ship loop.
	 */
	private void pauseSounds() {
		if(soundEnabled && soundPool != null) {
			soundPool.autoPause();
		}
	}
	private void resumeSounds() {
		if(soundEnabled && soundPool != null) {
			soundPool.autoResume();
		}
	}
	
	/**
	 * Example: level 3 with 10 invaders killed gives 3000 − 400 − 500 = 2100 ms; level 8 with 30
	 * killed gives 3000 − 1400 − 1500, which is below the floor, so 400.
	 */
	private long calcInvaderMoveDelay() {
		int deadCount = (DEFAULT_INVADER_COLUMNS * DEFAULT_INVADER_ROWS) - levelInvaderCount;
		long moveDelay = DEFAULT_INVADER_MOVE_DELAY - ((gameLevel - 1) * LEVEL_MOVE_PENALTY) - (deadCount * INVADER_DEATH_PENALTY);
		if(moveDelay < MIN_INVADER_MOVE_DELAY) {
			moveDelay = MIN_INVADER_MOVE_DELAY;
		}
		return moveDelay;
	}
	
	/**
	 * Scans columns from the right and returns the lowest live invader of the first column that
	 * has one, or null when none is alive.
	 */
	private Invader getInvaderFarthestRight() {
		for(int i=invaders[0].length - 1; i >= 0; i--) {
			for(int j=0, rows = invaders.length; j < rows; j++) {
				if(invaders[j][i].getStatus().equals(Status.ALIVE)) {
					return invaders[j][i];
				}
			}
		}
		return null;
	}
	
	private Invader getInvaderFarthestLeft() {
		for(int i=0, columns = invaders[0].length; i < columns; i++) {
			for(int j=0, rows = invaders.length; j < rows; j++) {
				if(invaders[j][i].getStatus().equals(Status.ALIVE)) {
					return invaders[j][i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Scans from row 0 upward, so it returns a live invader of the lowest occupied row, or null.
	 */
	private Invader getLowestInvader() {
		for(int i=0, rows = invaders.length; i < rows; i++) {
			for(int j=0, columns = invaders[i].length; j < columns; j++) {
				if(invaders[i][j].getStatus().equals(Status.ALIVE)) {
					return invaders[i][j];
				}
			}
		}
		return null;
	}
	
	/**
	 * Steps the grid once in the current direction, or drops it when the outer live invader would
	 * cross the border. With no live invader nothing moves. Returns true, without moving, when the
	 * drop would end the level.
	 */
	private boolean moveInvaders() {
		boolean levelFailed = false;
		//Shifting left and moving down?	
		Invader outerInvader = null;
		if(shiftInvadersRight) {
			outerInvader = getInvaderFarthestRight();
		} else {
			outerInvader = getInvaderFarthestLeft();
		}
		
		if(outerInvader != null) {
			Coordinate outerPosition = outerInvader.getPosition();
			if(shouldShiftInvadersDown(outerPosition, outerInvader.getInvaderSideWithPadding(), shiftInvadersRight)) {
				if(levelFailed()) {
					levelFailed = true;				
				} else {
					shiftInvadersDown();
				}
			} else {
				shiftInvaders(shiftInvadersRight);
			}
		}
		
		return levelFailed;
	}

	/**
	 * Takes the outer invader's leading edge (its right edge when moving right, its left edge
	 * otherwise), moves it one more side, and reports a drop when it reaches a border of the game
	 * area. The left-border test is made in both directions. Example: view 800 and area 480 give
	 * borders at 160 and 640; moving right with outer x 560 and side 40, the edge is 600 and the
	 * shifted edge 640, so the grid drops.
	 */
	private boolean shouldShiftInvadersDown(Coordinate outerPosition, float invaderSide, boolean shiftRight) {
		float outerX;
		if(shiftRight) {
			outerX = outerPosition.getX() + invaderSide;
		} else {
			outerX = outerPosition.getX();
		}
		float shiftedX;
		if(shiftRight) {
			shiftedX = outerX + invaderSide;
		} else {
			shiftedX = outerX - invaderSide;
		}
		float invaderEdge = gameAreaWidthPixels/2;
		float viewCenter = invaderConstants.getViewWidth()/2;
		boolean simpleFlipRight = shiftRight && shiftedX >= viewCenter + invaderEdge;
		boolean simpleFlipLeft = shiftedX <= viewCenter - invaderEdge;
		if(simpleFlipRight || simpleFlipLeft) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Every invader moves, dead ones included, so the grid keeps its shape. A DYING invader that
	 * reaches the border is set DEAD.
	 */
	private void shiftInvaders(boolean shiftRight) {
		float viewWidth = invaderConstants.getViewWidth();
		float leftBorder = viewWidth/2f - gameAreaWidthPixels/2;
		float rightBorder = viewWidth/2f + gameAreaWidthPixels/2;
		
		for(int i=0, rows = invaders.length; i < rows; i++) {
			for(int j=0, columns = invaders[i].length; j < columns; j++) {
				if(shiftRight) {
					Invader invader = invaders[i][j];
					invader.shiftPositionRight();
					float outerX = invader.getPosition().getX() + invader.getInvaderSideWithPadding();
					if(invader.getStatus().equals(Status.DYING) && outerX >= rightBorder) {
						invader.setStatus(Status.DEAD);
					}
				} else {
					Invader invader = invaders[i][j];
					invader.shiftPositionLeft();
					float outerX = invader.getPosition().getX();
					if(invader.getStatus().equals(Status.DYING) && outerX <= leftBorder) {
						invader.setStatus(Status.DEAD);
					}
				}
			}
		}
		moveStreamId = playSound(this.moveSound, this.moveVolume, 0, moveSoundRate);
	}
	
	/**
	 * Drops every invader one step and flips the direction for the next sideways step. A DYING
	 * invader whose bottom reaches the invader area height is set DEAD.
	 */
	private void shiftInvadersDown() {
		for(int i=0, rows = invaders.length; i < rows; i++) {
			for(int j=0, columns = invaders[i].length; j < columns; j++) {
				Invader invader = invaders[i][j];
				invader.shiftPositionDown();
				float bottomX = invader.getPosition().getY() + invader.getInvaderSideWithPadding();
				if(invader.getStatus().equals(Status.DYING) && bottomX >= invaderSectionHeight) {
					invader.setStatus(Status.DEAD);
				}
			}
		}
		shiftInvadersRight = !shiftInvadersRight;
		moveStreamId = playSound(this.moveSound, this.moveVolume, 0, moveSoundRate);
	}
	
	/**
	 * Compares the lowest live invader's bottom, one step further down, with the invader area
	 * height.
	 */
	private boolean levelFailed() {
		Invader lowestInvader = getLowestInvader();
		Coordinate lowestPosition = lowestInvader.getPosition();
		float shiftedY = lowestPosition.getY() + lowestInvader.getInvaderSideWithPadding();
		return shiftedY >= invaderSectionHeight;
	}
		
	/**
	 * Plain text goes to moveAndFire in any state; the tank only moves once time runs. ACTION
	 * toggles pause. DELETE resets the menu when not running. SPACE aims at the ship only while
	 * running and the ship is alive. Any other command with text is treated as a target while
	 * running.
	 */
	private void keyPressed(KeySelect keySelect, Command command, String text) {
		//Gather Key text if not a command
		if(command == null) {
			moveAndFire(keySelect, text);
		} else {
			if(command.equals(Command.ACTION)) {
				if(gameState.equals(GameState.RUNNING)) {
					setGameState(GameState.PAUSED);
				} else {
					setGameState(GameState.RUNNING);
				}
			} else if(command.equals(Command.DELETE) && !gameState.equals(GameState.RUNNING)) {
				menuManager.resetMenu();
			} else if(command.equals(Command.SPACE) && gameState.equals(GameState.RUNNING) && spaceShip.getStatus().equals(Status.ALIVE)) {
				fireOnSpaceShip();
			} else if(gameState.equals(GameState.RUNNING)) {
				moveAndFire(keySelect, text);
			}
		}
	}
	
	/**
	 * Pauses when the last hand lifts, that is, when the state goes from some hands to none.
	 */
	private void handsStateChanged(ActiveHands activeHands) {
		if(lastActiveHandState != ActiveHands.none && activeHands == ActiveHands.none) {
			setGameState(GameState.PAUSED);
		}
		this.lastActiveHandState = activeHands;
	}
	
	/**
	 * EXIT asks the fragment to close. DIFFICULTY reads the item's text as a GameDifficulty name
	 * and starts a new game at that level. The state is then assigned directly, so setGameState's
	 * sound and label steps do not run here.
	 */
	private void touchEvent(Coordinate coordinate) {
		MenuItem menuItem = menuManager.itemTapped(coordinate);
		if(menuItem != null) {
			switch(menuItem.getId()) {
				case EXIT :
					if(fragmentHandler != null) {
						fragmentHandler.sendEmptyMessage(InvaderFragment.MESSAGE_EXIT);
					}
					break;
				case DIFFICULTY:
					GameDifficulty diff = GameDifficulty.valueOf(menuItem.getText(null));
					newGame(false, diff);
					this.gameState = GameState.PAUSED;
					break;
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		synchronized(surfaceHolder) {
			switch (msg.what) {
			case MESSAGE_KEY_PRESSED:
				int commandIndex = msg.arg1;
				Command command = null;
				// A non-negative arg1 is used as the Command's ordinal.
				if(commandIndex >= 0) {
					command = Command.values()[commandIndex];
				}	
				KeySelect keySelect = (KeySelect) msg.obj;
				Bundle data = msg.getData();
				String text = data.getString(MESSAGE_KEY_PRESSED_TEXT);
				keyPressed(keySelect, command, text);
				handled = true;
				break;
			case MESSAGE_ACTIVE_HANDS_CHANGED:
				ActiveHands activeHandState = (ActiveHands) msg.obj;
				handsStateChanged(activeHandState);
				handled = true;
				break;
			case MESSAGE_POINTER_DOWN:
				menuManager.pointerDown((Coordinate) msg.obj);
				handled = true;
				break;
			case MESSAGE_POINTER_UP:
				menuManager.pointerUp();
				handled = true;
				break;
			case MESSAGE_TAP:
				touchEvent((Coordinate) msg.obj);
				// With no break, MESSAGE_TAP falls into default, which only breaks.
				handled = true;
			default:
				break;
			}
		}
		return handled;
	}
}
