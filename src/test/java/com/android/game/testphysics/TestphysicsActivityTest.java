/*
 * Tests launch the activity under Robolectric with an accelerometer registered, then play it
 * through touches, sensor events, surface callbacks and drawn frames. Drawing the game view with
 * frame() runs the step that acts on pending touches and timers, so each test sets activity fields
 * directly, draws, and only then checks state. Results are read back from playmode and other
 * fields, from pixel colours of the placeholder pictures, and from sound, vibrator and camera
 * shadows.
 */
package com.android.game.testphysics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

import www.agathasmaze.com.jeffthekillerlive.R;

/**
 * Drives the started activity as a player would: touches, tilt, surface callbacks and drawn
 * frames. Time moves through the game's own timer slots: a slot set to 0 fires on the next check,
 * a slot just reset holds for its period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestphysicsActivityTest {
	// Colours of the placeholder pictures in src/main/res/drawable.
	private static final int BACKGROUND = 0xff1a1a2e, PLAY_BOX = 0xff2e8b57, PAPER_1 = 0xfffff8dc;
	/**
	 * Indexed by which_character; the menu cycles through these three modulo 3.
	 */
	private static final int[] FIGURE = {0xffe0e0e0, 0xff80c0ff, 0xffff9080};
	private static final int LIGHT_OFF = 0xff080808, REC_RED = 0xffff0000, REC_GREY = 0xff808080;
	private static final int BAR = 0xffe0e0d0, GAMEOVER = 0xff8b0000, WIN = 0xffd4af37;

	/**
	 * The fields below are rebuilt by launch() before every test, so no state carries over between
	 * tests.
	 */
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private ActivityController<TestphysicsActivity> controller;
	private TestphysicsActivity activity;
	private FrameLayout layout;

	@Before
	public void launch() {
		// The accelerometer is added before setup() creates and resumes the activity, so the
		// activity finds it and registers as its listener, as the first test checks.
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accelerometer);
		controller = Robolectric.buildActivity(TestphysicsActivity.class).setup();
		activity = controller.get();
		// The content view's only child is the game's FrameLayout, holding the camera view at 0,
		// the game view at 1 and the banner at 2.
		layout = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Draws the game view at full screen size. Tests call this to advance the game one frame, even
	 * when the bitmap is thrown away.
	 */
	private Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap((int) activity.screen_width, (int) activity.screen_height, Bitmap.Config.ARGB_8888);
		layout.getChildAt(1).draw(new Canvas(bitmap));
		return bitmap;
	}

	private void touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0, since the game reads only the action and
		// position.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * A press counts only when released inside a button area, so down and up share one point.
	 */
	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * At 480x320, (70, 300) lies inside the menu's play box. The tap is handled on the next frame,
	 * where playmode -1 means playing.
	 */
	private void startPlay() {
		tap(70, 300);
		frame();
		assertEquals(-1, activity.playmode);
	}

	/**
	 * Zeroing slot 100 lets the game accept this reading at once rather than waiting out its
	 * period. Only the y axis is set.
	 */
	private void tilt(float value) {
		activity.gametimer[100] = 0;
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {0, value, 0}).build());
	}

	private ShadowSoundPool sounds() {
		return shadowOf(activity.soundPool);
	}

	/**
	 * Compares "WxH" strings so a failure shows both sizes together.
	 */
	private static void assertSize(Bitmap bitmap, int width, int height) {
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	public void startLaysOutCameraGameAndBannerAndShowsMenu() {
		assertEquals(3, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof CameraView);
		assertTrue(layout.getChildAt(2) instanceof AdView);
		for (int i : new int[] {0, 1, 3, 4, 7, 19}) assertSize(activity.image[i], 480, 320);
		for (int i = 10; i <= 17; i++) assertSize(activity.image[i], 128, 128);
		for (int i = 20; i <= 22; i++) assertSize(activity.image[i], 564, 538);
		for (int i : new int[] {2, 23, 24, 25, 26}) assertSize(activity.image[i], 48, 48);
		assertSize(activity.image[8], 256, 256);
		assertSize(activity.image[9], 256, 256);
		assertSize(activity.background[8], 480, 320);
		// The activity itself is the accelerometer's listener.
		assertTrue(shadowOf(sensorManager).hasListener(activity, accelerometer));

		Bitmap menu = frame();
		assertEquals(0, activity.playmode);
		assertEquals(BACKGROUND, menu.getPixel(300, 100));
		assertEquals(PLAY_BOX, menu.getPixel(10, 250));
	}

	@Test
	public void menuCyclesFigureAndPlayStartsLoops() {
		Bitmap first = frame();
		int figure = activity.which_character;
		assertEquals(FIGURE[figure], first.getPixel(100, 100));
		// Zeroing slot 101 makes the menu step to the next figure on the following frame.
		activity.gametimer[101] = 0;
		Bitmap next = frame();
		assertEquals((figure + 1) % 3, activity.which_character);
		assertEquals(FIGURE[(figure + 1) % 3], next.getPixel(100, 100));

		startPlay();
		assertTrue(sounds().wasResourcePlayed(R.raw.click));
		// Loop -1 is SoundPool's endless loop, so heartbeat and noise keep playing throughout
		// play.
		assertEquals(-1, sounds().getResourcePlaybacks(R.raw.heartbeat).get(0).loop);
		assertEquals(-1, sounds().getResourcePlaybacks(R.raw.noise).get(0).loop);
	}

	@Test
	public void exitReleasesCameraAndEndsProcess() throws Exception {
		createSurface();
		Camera camera = openedCamera();
		// (420, 300) is the menu's exit button. The exit happens while the next frame is drawn.
		tap(420, 300);
		// This manager allows every permission but turns System.exit into an exception carrying
		// the status, so the test JVM keeps running and the status can be checked.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertEquals("exit 0", assertThrows(SecurityException.class, this::frame).getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The camera is released before the exit call.
		assertTrue(shadowOf(camera).isReleased());
	}

	private ShadowSurfaceView.FakeSurfaceHolder createSurface() {
		// Calling surfaceCreated on every registered callback makes the camera view open the
		// camera.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((CameraView) layout.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return holder;
	}

	private static Camera openedCamera() throws Exception {
		// The camera is held in a static field of CameraView, so it is read with a null instance.
		Field field = CameraView.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(null);
	}

	@Test
	public void tiltTurnsViewOnlyWhilePlaying() {
		// Tilt is ignored on the menu. While playing, one reading near 9.8 turns yrot by 10. While
		// paused, readings are ignored. After resume, turning works again, so 10 becomes 20.
		tilt(10);
		assertEquals(0, activity.yrot, 0);
		startPlay();
		tilt(9.7f);
		assertEquals(10, activity.yrot, 0);
		controller.pause();
		tilt(10);
		assertEquals(10, activity.yrot, 0);
		controller.resume();
		tilt(10);
		assertEquals(20, activity.yrot, 0);
	}

	@Test
	public void tapTakesNoteInFront() {
		startPlay();
		// At yrot 180 the first note sits at the middle of the view, which is where the tap lands.
		activity.yrot = 180;
		assertEquals(PAPER_1, frame().getPixel(200, 150));
		tap(200, 150);
		frame();
		assertEquals(1, activity.which_note);
		assertTrue(sounds().wasResourcePlayed(R.raw.paper));
		// Taking a note hides the next one (show_note 0) at a new place, 270, and brings the
		// figure out.
		assertEquals(270, activity.note_random);
		assertEquals(0, activity.show_note);
		assertTrue(activity.show_slender > 0);
	}

	@Test
	public void figureInRangeVibratesAndCatches() {
		startPlay();
		// show_slender 31 shows the figure, and slender_random 140 places it so it draws at x 280
		// and is close enough to set off a 100 ms vibration.
		activity.show_slender = 31;
		activity.slender_random = 140;
		Bitmap shown = frame();
		assertEquals(FIGURE[activity.which_character], shown.getPixel(280, 150));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		int noise = activity.camera_noise;
		// The noise overlay builds up over frames, so the highest value over three frames is kept.
		for (int i = 0; i < 3; i++) {
			frame();
			noise = Math.max(noise, activity.camera_noise);
		}
		assertTrue("noise overlay rises", noise > 0);

		// A sighting count of 5 with slot 14 due makes the figure catch the player: playmode 3 and
		// the game-over sound.
		activity.was_slender_seen2 = 5;
		activity.gametimer[14] = 0;
		frame();
		assertEquals(3, activity.playmode);
		assertTrue(sounds().wasResourcePlayed(R.raw.gameover));
	}

	@Test
	public void caughtZoomsThenGameOverThenMenu() {
		startPlay();
		// Slot 13 is reset so the caught sequence holds, while slots 16 and 17 fire at once to
		// step the zoom to 5 and switch the light off.
		activity.playmode = 3;
		activity.resetgametime(13);
		activity.gametimer[16] = 0;
		activity.gametimer[17] = 0;
		Bitmap zooming = frame();
		assertEquals(5, activity.zoom);
		assertTrue(sounds().wasResourcePlayed(R.raw.gameover));
		assertEquals(LIGHT_OFF, zooming.getPixel(470, 10));
		assertEquals(FIGURE[activity.which_character], zooming.getPixel(260, 150));

		// was_slender_seen picks the stage: 7 shows the game-over picture, and 13 with slot 13 due
		// returns to the menu.
		activity.was_slender_seen = 7;
		assertEquals(GAMEOVER, frame().getPixel(240, 160));
		activity.was_slender_seen = 13;
		activity.gametimer[13] = 0;
		// The figure is put at the origin first, so the distance check shows that a return to the
		// menu places it again about 50 away from the player.
		activity.horror_x = 0;
		activity.horror_z = 0;
		frame();
		assertEquals(0, activity.playmode);
		assertEquals(1, activity.show_note);
		assertEquals("figure placed anew", 50, activity.getdistance(activity.xpos, activity.zpos, activity.horror_x, activity.horror_z), 1);
	}

	@Test
	public void figureHidesAfterThirtyMoreSecondsAndNoteReturns() {
		startPlay();
		activity.show_note = 0;
		activity.show_slender = 31;
		// With prepare_to_hide at 30 and slot 21 due, the figure hides and the note shows again.
		activity.prepare_to_hide = 30;
		activity.gametimer[21] = 0;
		frame();
		assertEquals(0, activity.show_slender);
		assertEquals(1, activity.show_note);
	}

	@Test
	public void eighthNoteShowsWinThenMenuWithCounterAtZero() {
		startPlay();
		// Seven notes are already counted, so taking the one in front at yrot 180 is the eighth
		// and switches to the win screen, playmode 4. Slot 20 due then returns to the menu with
		// the count at 0.
		activity.which_note = 7;
		activity.yrot = 180;
		frame();
		tap(200, 150);
		frame();
		assertEquals(4, activity.playmode);
		assertEquals(WIN, frame().getPixel(240, 160));
		activity.gametimer[20] = 0;
		frame();
		assertEquals(0, activity.playmode);
		assertEquals(0, activity.which_note);
	}

	@Test
	public void playButtonsSwitchLightAndGoBackToMenu() {
		startPlay();
		// While the light is on, the middle pixel is left transparent. The button at (332, 295)
		// switches the light off, and the one at (252, 294) goes back to the menu.
		assertEquals(0, frame().getPixel(240, 160));
		tap(332, 295);
		assertEquals(LIGHT_OFF, frame().getPixel(240, 160));
		assertEquals(0, activity.flashlight);
		tap(252, 294);
		frame();
		assertEquals(0, activity.playmode);
		assertTrue(sounds().wasResourcePlayed(R.raw.flashlight));
	}

	@Test
	public void playScreenAnimatesNoiseBlinksRecordLightAndShowsCounter() {
		startPlay();
		int noiseFrame = activity.animation_index[0];
		// Zeroing gametimer2 advances the noise animation one frame modulo 3. Zeroing slot 51
		// toggles the record light, and resetting it holds the next frame steady for comparison.
		activity.gametimer2 = 0;
		activity.gametimer[51] = 0;
		Bitmap blink = frame();
		assertEquals((noiseFrame + 1) % 3, activity.animation_index[0]);
		activity.resetgametime(51);
		Bitmap next = frame();
		assertNotEquals(blink.getPixel(30, 30), next.getPixel(30, 30));
		assertEquals(activity.camera_rec == 0 ? REC_RED : REC_GREY, next.getPixel(30, 30));
		assertEquals(BAR, next.getPixel(100, 300));
		int dark = 0;
		for (int x = 145; x < 185; x++) {
			for (int y = 285; y < 300; y++) {
				// Counts pixels in the counter box whose low byte, the blue channel, is below
				// 0x80, meaning text was drawn over the bar.
				if ((next.getPixel(x, y) & 0xff) < 0x80) dark++;
			}
		}
		assertTrue("counter text drawn", dark > 10);
	}

	/** Hands out a copy of the parameters, as a device does, so a change counts only once set. */
	@Implements(Camera.class)
	public static class ShadowCopyingCamera extends ShadowCamera {
		@Implementation
		@Override
		protected Camera.Parameters getParameters() {
			return Camera.getParametersCopy(super.getParameters());
		}
	}

	@Test
	@Config(shadows = ShadowCopyingCamera.class)
	public void cameraPreviewFollowsSurface() throws Exception {
		ShadowSurfaceView.FakeSurfaceHolder holder = createSurface();
		Camera camera = openedCamera();
		// Creating the surface points the camera's preview at the holder. A size change then
		// starts the preview at 480x320, and destroying the surface releases the camera.
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		holder.emitSurfaceChanged(PixelFormat.RGB_565, 480, 320);
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(480, camera.getParameters().getPreviewSize().width);
		assertEquals(320, camera.getParameters().getPreviewSize().height);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void bannerSitsOnTopAndShowsAfterLoad() {
		View banner = layout.getChildAt(2);
		// The banner is the 320x50 dp size at mdpi (density 1), placed at the top. It paints its
		// solid box only after loadAd.
		assertEquals(320, banner.getWidth());
		assertEquals(50, banner.getHeight());
		assertEquals(0, banner.getTop());
		Bitmap bitmap = Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888);
		banner.draw(new Canvas(bitmap));
		assertEquals(0xff466ea0, bitmap.getPixel(160, 25));
	}

	@Test
	public void gametimeFiresOncePerPeriodWithoutCatchingUp() {
		// Slot 5 is 3500 ms old with a 1000 ms period, so one call fires and the next returns 0.
		// The three missed periods are not fired one by one.
		activity.gametimer[5] = System.currentTimeMillis() - 3500;
		assertEquals(1, activity.gametime(5, 1000));
		assertEquals(0, activity.gametime(5, 1000));
	}

	@Test
	public void onlyReleaseInsideAreaCountsAndOneTapFiresOneHandler() {
		// The press starts in the play box but ends at (142, 300), outside every area, so nothing
		// runs and finger_action[0] stays at 2.
		touch(MotionEvent.ACTION_DOWN, 70, 300);
		frame();
		assertEquals(0, activity.playmode);
		touch(MotionEvent.ACTION_UP, 142, 300);
		frame();
		assertEquals(0, activity.playmode);
		assertEquals("release outside every area stays pending", 2, activity.finger_action[0]);

		startPlay();
		activity.yrot = 180;
		frame();
		// With a note in front at the back button's spot, the tap only goes back to the menu and
		// takes no note.
		tap(252, 294);
		frame();
		assertEquals(0, activity.playmode);
		assertEquals(0, activity.which_note);
	}

	@Test
	@Config(qualifiers = "w960dp-h640dp-land-mdpi")
	public void touchAndFrameScaleFromAnotherScreenSize() {
		// At 960x640 the frame is drawn at twice the scale. A tap at (140, 600) maps back to (70,
		// 300), the play box.
		assertEquals(PLAY_BOX, frame().getPixel(20, 500));
		tap(140, 600);
		assertEquals(70, activity.finger_x[0], 0);
		assertEquals(300, activity.finger_y[0], 0);
		frame();
		assertEquals(-1, activity.playmode);
	}

	@Test
	public void noteIsTakenOnlyWhollyOnScreenAndInFront() {
		startPlay();
		// At yrot 200 the note is only partly on screen, so the tap does not take it, and it stays
		// uncollected at yrot 0.
		activity.yrot = 200;
		frame();
		tap(200, 150);
		frame();
		activity.yrot = 0;
		assertNotEquals(PAPER_1, frame().getPixel(200, 150));
		assertEquals(0, activity.which_note);
	}

	@Test
	public void figureOutOfRangeOrBehindDoesNotVibrate() {
		startPlay();
		activity.show_slender = 31;
		// slender_random 180 puts the figure out of range, and 0 puts it behind the view. Neither
		// draws it at x 280 nor sets off any vibration.
		activity.slender_random = 180;
		frame();
		activity.slender_random = 0;
		Bitmap behind = frame();
		assertNotEquals(FIGURE[activity.which_character], behind.getPixel(280, 150));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void tiltKeepsViewWithinFullCircle() {
		startPlay();
		// The view wraps within 0 to 360: 355 plus 10 gives 5, and 5 minus 10 gives 355 again.
		activity.yrot = 355;
		tilt(9.8f);
		assertEquals(5, activity.yrot, 0);
		tilt(-9.8f);
		assertEquals(355, activity.yrot, 0);
	}
}
