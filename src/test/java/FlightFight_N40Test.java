import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

import com.nokia.mid.sound.Sound;
import com.sun.net.httpserver.HttpServer;

/**
 * Drives the MIDlet as MicroEmulator starts it: keys go through the emulator's display to the
 * current canvas, and the MIDlet's own timer runs the screens. Game rules are checked by drawing
 * the game's frames off screen while the game stands paused in the menu. The splash test runs
 * first (the MIDlet is started once) and the exit test last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlightFight_N40Test
{
	// The emulator's key codes.
	static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static FlightFight_N40 midlet;
	static Graphics offscreen;
	static HttpServer server;
	static int port;
	static BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	/** The server holds its answer until this is counted down. */
	static volatile CountDownLatch answer = new CountDownLatch(0);

	/** The test's own score server on 127.0.0.1: it records each request and answers 200. */
	static void serve() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange ->
		{
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			try
			{
				answer.await(10, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		port = server.getAddress().getPort();
	}

	@BeforeClass
	public static void start() throws IOException
	{
		serve();
		Path jad = Files.createTempFile("FlightFight", ".jad");
		Files.write(jad, ("Score-Server: http://127.0.0.1:" + port + "\n").getBytes("UTF-8"));
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "128", "128",
				"--propertiesjad", jad.toString(), "FlightFight_N40" });
		midlet = (FlightFight_N40) MIDletBridge.getCurrentMIDlet();
		offscreen = Image.createImage(128, 128).getGraphics();
	}

	@Before
	public void backToMenu() throws Exception
	{
		if (midlet.state == 0 || midlet.state == 1)
			return;
		do
		{
			midlet.state = 2;
			midlet.fire = 0;
			settle();
			midlet.display.setCurrent(midlet.intro);
			settle();
		}
		while (midlet.display.getCurrent() != midlet.intro);
	}

	/**
	 * Waits until the emulator's event thread has handled everything queued so far, and what that
	 * queued in turn: a key, the screen it shows and that screen's first paint.
	 */
	static void settle() throws InterruptedException
	{
		for (int round = 0; round < 3; round++)
		{
			CountDownLatch done = new CountDownLatch(1);
			midlet.display.callSerially(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	static void await(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static DisplayAccess keys()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static void press(int keyCode) throws InterruptedException
	{
		keys().keyPressed(keyCode);
		keys().keyReleased(keyCode);
		settle();
	}

	/** Moves the highlight to a menu item and fires; the next timer tick carries the choice out. */
	static void choose(int item) throws InterruptedException
	{
		for (int i = 0; i < 6; i++)
			press(UP);
		for (int i = 1; i < item; i++)
			press(DOWN);
		press(FIRE);
	}

	/** A fresh game that stands paused in the menu; frame() draws its frames. */
	static void pausedGame()
	{
		midlet.PlayAgain();
		midlet.gameend = 0;
	}

	/** A fresh paused game with an enemy in slot 1 at this frame of its flight and this height. */
	static void slotOne(int plane, int y)
	{
		pausedGame();
		midlet.planeActive1 = 1;
		midlet.plane = plane;
		midlet.lpy1 = y;
	}

	static void frame()
	{
		midlet.gameCanvas.paint(offscreen);
	}

	static boolean playing(Sound sound) throws Exception
	{
		Field state = Sound.class.getDeclaredField("state");
		state.setAccessible(true);
		return state.getInt(sound) == 1;
	}

	static int best()
	{
		return midlet.HighScoreDisplayDB();
	}

	/** A fresh game that ends with this score: the game-over screen shows. */
	static void gameOver(int score) throws InterruptedException
	{
		pausedGame();
		midlet.score = score;
		midlet.End();
		settle();
	}

	/** Game over, then fire for the submit prompt and fire again for the name form. */
	static void openNameForm(int score) throws InterruptedException
	{
		gameOver(score);
		press(FIRE);
		press(FIRE);
		assertSame(midlet.nameForm, midlet.display.getCurrent());
	}

	/** The command a soft key offers under this label on the current form, as the emulator lays them out. */
	static Command offered(String label)
	{
		for (Object button : DeviceFactory.getDevice().getSoftButtons())
		{
			Command command = ((SoftButton) button).getCommand();
			if (command != null && command.getLabel().equals(label))
				return command;
		}
		return null;
	}

	static void command(String label) throws InterruptedException
	{
		Command command = offered(label);
		assertNotNull(label, command);
		// The emulator's event thread carries the command out, as it does a soft-key press.
		midlet.display.callSerially(() -> keys().commandAction(command, midlet.display.getCurrent()));
		settle();
	}

	static void assertInMenu()
	{
		assertEquals(2, midlet.state);
		assertSame(midlet.intro, midlet.display.getCurrent());
	}

	static String formText()
	{
		Form form = (Form) midlet.display.getCurrent();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < form.size(); i++)
			text.append(((StringItem) form.get(i)).getText());
		return text.toString();
	}

	@Test
	public void aSplashGivesWayToTheIntroAndFireOpensTheMenu() throws Exception
	{
		assertSame(midlet.intro, midlet.display.getCurrent());
		assertEquals(0, midlet.state);
		await(() -> midlet.state == 1);
		await(() -> midlet.introReady == 5);
		press(FIRE);
		await(() -> midlet.state == 2);
	}

	@Test
	public void menuHighlightMovesOneRowAndStopsAtBothEnds() throws Exception
	{
		for (int i = 0; i < 7; i++)
			press(UP);
		assertEquals(1, midlet.selectno);
		assertEquals(30, midlet.selecty);
		for (int i = 0; i < 8; i++)
			press(DOWN);
		assertEquals(7, midlet.selectno);
		assertEquals(102, midlet.selecty);
		press(UP);
		assertEquals(6, midlet.selectno);
		assertEquals(90, midlet.selecty);
	}

	@Test
	public void startingAGameRunsItAndTheKeysSteerAndFire() throws Exception
	{
		pausedGame();
		midlet.game = 0;
		choose(1);
		await(() -> midlet.display.getCurrent() == midlet.gameCanvas && midlet.gamecnt > 0);
		assertEquals(1, midlet.game);
		assertEquals(1, midlet.level);

		int bgx = midlet.bgx;
		keys().keyPressed(LEFT);
		await(() -> midlet.bgx != bgx);
		assertEquals(1, midlet.moveLeft);
		keys().keyReleased(LEFT);
		settle();
		assertEquals(0, midlet.moveLeft);

		press(FIRE);
		await(() -> midlet.goli > 0 || midlet.score > 0);
		press(SOFT_LEFT);
	}

	@Test
	public void leftSoftKeyPausesToTheMenuAndContinueResumesTheSameGame() throws Exception
	{
		pausedGame();
		choose(1);
		await(() -> midlet.display.getCurrent() == midlet.gameCanvas && midlet.gamecnt > 2);
		press(SOFT_LEFT);
		assertInMenu();
		// The top item reads 继续游戏.
		assertEquals(1, midlet.game);

		int frames = midlet.gamecnt;
		choose(1);
		await(() -> midlet.display.getCurrent() == midlet.gameCanvas);
		assertTrue(midlet.gamecnt >= frames);
		press(SOFT_LEFT);
	}

	@Test
	public void playAgainAfterAGameOverStartsAfresh() throws Exception
	{
		gameOver(4);
		midlet.gamecnt = 500;
		// The top item reads 再玩一次.
		assertEquals(1, midlet.gameend);
		assertEquals(0, midlet.game);
		backToMenu();

		choose(1);
		await(() -> midlet.display.getCurrent() == midlet.gameCanvas && midlet.gamecnt > 0);
		assertEquals(0, midlet.gameend);
		assertEquals(0, midlet.score);
		assertTrue(midlet.gamecnt < 500);
		press(SOFT_LEFT);
	}

	@Test
	public void bulletHitShowsTheExplosionAndCountsOneKill() throws Exception
	{
		slotOne(0, 50);
		midlet.gameCanvas.keyPressed(FIRE);
		for (int i = 0; i < 15 && midlet.score == 0; i++)
			frame();
		assertEquals(1, midlet.score);
		assertEquals(1, midlet.blast1);
		frame();
		frame();
		frame();
		assertEquals(1, midlet.score);
		assertEquals(0, midlet.planeActive1);
		assertEquals(0, midlet.goli);
	}

	@Test
	public void diveOntoThePlayerExplodesItAndEndsTheGameWithTheKills() throws Exception
	{
		slotOne(15, 70);
		midlet.score = 3;
		frame();
		assertEquals(2, midlet.gone);
		for (int i = 0; i < 10 && midlet.gone != 0; i++)
			frame();
		assertEquals(0, midlet.planeActive1);
		settle();
		assertSame(midlet.gameover, midlet.display.getCurrent());
		assertEquals(3, midlet.score);
		assertEquals(1, midlet.gameend);
	}

	@Test
	public void crashComesOnlyInDiveFramesAndForSlotOneOnlyWithNoShotInFlight() throws Exception
	{
		// On the player's spot during the approach: no crash.
		slotOne(12, 85);
		frame();
		assertEquals(90, midlet.lpy1);
		assertEquals(0, midlet.gone);

		// A dive onto the player while a shot is in flight: no crash for slot 1.
		slotOne(15, 70);
		midlet.shoot = 1;
		midlet.gx1 = midlet.gx2 = 0;
		frame();
		assertEquals(0, midlet.gone);

		// Slot 3 crashes in its dive whatever the bullet does.
		pausedGame();
		midlet.planeActive3 = 1;
		midlet.plane3 = 15;
		midlet.rpx2 = 80;
		midlet.rpy2 = 70;
		midlet.shoot = 1;
		frame();
		assertEquals(2, midlet.gone);
	}

	@Test
	public void spawnTakesTheNextFreeSlotAndNoneWhenAllAreBusy() throws Exception
	{
		pausedGame();
		frame();
		midlet.planeActive1 = midlet.planeActive2 = midlet.planeActive3 = 1;
		midlet.blast1 = midlet.blast2 = midlet.blast3 = 1;
		// The slot first tried is random; enough tries reach every one of them.
		for (int i = 0; i < 40; i++)
		{
			midlet.planeActive4 = midlet.plane4 = 0;
			midlet.rt = midlet.loop - 1;
			frame();
			assertEquals(1, midlet.planeActive4);
			assertEquals(0, midlet.rt);
		}

		midlet.blast4 = 1;
		midlet.lpy1 = midlet.rpy1 = midlet.rpy2 = midlet.lpy2 = 99;
		midlet.rt = midlet.loop - 1;
		frame();
		assertEquals(0, midlet.rt);
		assertArrayEquals(new int[] { 99, 99, 99, 99 },
				new int[] { midlet.lpy1, midlet.rpy1, midlet.rpy2, midlet.lpy2 });
	}

	@Test
	public void levelsFollowTheFrameCountAndTheGameEndsAtFrame2700OrAt125Kills() throws Exception
	{
		pausedGame();
		midlet.gamecnt = 899;
		frame();
		assertEquals(2, midlet.level);
		assertEquals(16, midlet.loop);
		midlet.gamecnt = 1799;
		frame();
		assertEquals(3, midlet.level);
		assertEquals(12, midlet.loop);
		midlet.gamecnt = 2698;
		frame();
		assertEquals(0, midlet.gameend);
		frame();
		assertEquals(1, midlet.gameend);

		pausedGame();
		midlet.score = 124;
		frame();
		assertEquals(0, midlet.gameend);
		midlet.score = 125;
		frame();
		assertEquals(1, midlet.gameend);
	}

	@Test
	public void infoPagesOpenFromTheMenuAndFireReturns() throws Exception
	{
		int[][] pages = { { 2, 3 }, { 3, 4 }, { 5, 5 }, { 6, 6 } };
		for (int[] page : pages)
		{
			choose(page[0]);
			await(() -> midlet.state == page[1]);
			press(FIRE);
			await(() -> midlet.state == 2);
		}
	}

	@Test
	public void pauseAndResumeKeepTheMenuWhereItWas() throws Exception
	{
		press(DOWN);
		int row = midlet.selectno;
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		settle();
		assertInMenu();
		assertEquals(row, midlet.selectno);
	}

	@Test
	public void soundItemTogglesAndEffectsPlayOnlyWhileOn() throws Exception
	{
		assertEquals(0, midlet.sound);
		choose(4);
		await(() -> midlet.sound == 1);
		pausedGame();
		midlet.sound3.stop();
		midlet.gameCanvas.keyPressed(FIRE);
		frame();
		assertFalse(playing(midlet.sound3));

		choose(4);
		await(() -> midlet.sound == 0);
		pausedGame();
		midlet.gameCanvas.keyPressed(FIRE);
		frame();
		assertTrue(playing(midlet.sound3));
	}

	@Test
	public void gameOverBeatingTheBestSavesItOnceAndOnlyThen() throws Exception
	{
		try
		{
			RecordStore.deleteRecordStore(FlightFight_N40.DBNAME);
		}
		catch (RecordStoreException e)
		{
		}
		assertEquals(0, best());

		gameOver(5);
		assertEquals(5, best());
		assertFalse(midlet.highscorecheck);
		midlet.score = 9;
		keys().repaint();
		settle();
		assertEquals(5, best());

		backToMenu();
		gameOver(3);
		assertEquals(5, best());
		assertTrue(midlet.highscorecheck);
	}

	@Test
	public void gameOverFireOpensTheSubmitPromptWhoseSoftKeysLeadOn() throws Exception
	{
		gameOver(0);
		press(FIRE);
		assertEquals(15, midlet.state);
		assertSame(midlet.intro, midlet.display.getCurrent());
		press(SOFT_RIGHT);
		assertInMenu();

		midlet.End();
		settle();
		press(FIRE);
		press(SOFT_LEFT);
		assertSame(midlet.nameForm, midlet.display.getCurrent());
		openNameForm(0);
	}

	@Test
	public void nameFormWithNoNameOrCancelReturnsToTheMenuAndSendsNothing() throws Exception
	{
		requests.clear();
		openNameForm(4);
		command("确定");
		assertInMenu();

		openNameForm(4);
		midlet.name.setString("Ace");
		command("取消");
		assertInMenu();
		assertTrue(requests.isEmpty());
	}

	@Test
	public void submitSendsTheScoreToTheServerAndBackReturnsToTheMenu() throws Exception
	{
		requests.clear();
		openNameForm(7);
		midlet.name.setString("李 雷");
		command("确定");
		assertSame(midlet.subPts, midlet.display.getCurrent());
		assertTrue(formText().startsWith("名字 李 雷\n得分 7\n"));

		// The screen stays live while the server has not answered yet.
		answer = new CountDownLatch(1);
		command("确定");
		assertEquals("POST /scripts/sms/j2me/submitscore.asp?game=FlightFight&model=N40&player=%E6%9D%8E%20%E9%9B%B7&scoure=7",
				requests.poll(5, TimeUnit.SECONDS));
		assertTrue(formText().endsWith("正在提交你的分数，请等待...\n"));
		assertNull(offered("确定"));
		answer.countDown();
		await(() -> formText().endsWith("提交成功，摁右键返回菜单\n") && offered("返回") != null);
		command("返回");
		assertInMenu();
	}

	@Test
	public void submitWithNothingListeningOffersRetryAndCancel() throws Exception
	{
		openNameForm(7);
		midlet.name.setString("Ace");
		command("确定");
		server.stop(0);
		try
		{
			command("确定");
			await(() -> formText().endsWith("连接失败,摁右键取消\n"));
			command("再试");
			await(() -> offered("取消") != null);
			assertNotNull(offered("再试"));
			command("取消");
			assertInMenu();
		}
		finally
		{
			serve();
		}
	}

	@Test
	public void zExitEndsTheMIDlet() throws Exception
	{
		choose(7);
		await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		try
		{
			midlet.timer.schedule(midlet.new FieldMover(), 0);
			fail("the timer still runs");
		}
		catch (IllegalStateException e)
		{
		}
	}
}
