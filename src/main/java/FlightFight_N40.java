/*
 * A side-view shooter for a mobile device, with full-screen canvases and forms switched on one
 * Display and all state kept in shared integer fields of the outer MIDlet. One timer task fires
 * every 80 ms and, depending on the state field, either steps the menu canvas or scrolls the game
 * canvas; each ends by requesting a repaint, and the paint methods then draw, animate, test hits
 * and change screens. The state codes are 0 splash, 1 title, 2 menu, 3 to 6 info pages, 7 exit, 10
 * play and 15 score-submission prompt. A game ends through End, which shows a canvas that saves a
 * one-byte best score in a record store. The player can then enter a name and post the score over
 * HTTP from a background thread.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Every piece of game and menu state lives here as a plain field, so the inner screen classes and
 * the timer task share it directly without passing references between them.
 */
public class FlightFight_N40 extends MIDlet
{
	/**
	 * The single Display that every screen change goes through; it is obtained in the constructor.
	 */
	Display           display;
	/**
	 * Created once and reused for the splash, title, menu, info pages and the submit prompt; which
	 * one it draws depends only on state.
	 */
	Intro             intro;
	/**
	 * Created once; its constructor measures the screen and places the player, so later games
	 * reuse the object and only PlayAgain resets its fields.
	 */
	GameCanvas                 gameCanvas;
	/**
	 * Replaced by a fresh instance on each End call; its constructor marks the game as ended.
	 */
	Gameover            gameover;
	// Imageobject
	 public Image              imgLoad,comp11,comp12,comp13,comp14,comp15,comp21,comp22,comp23,comp24,comp25,imgblink,ex1,ex2,ex3,ex4,exp1,exp2,exp3,bf1,bf2,user1,user2,user3;
     
	//sounds
 int sound=0;
	
	//HIGHSCORE
	static final String DBNAME	=	"Flight";
	/**
	 * Cleared once the game-over screen has tried its one record-store write, so later repaints of
	 * that screen do not write again; PlayAgain and the game canvas constructor set it back to
	 * true.
	 */
	public boolean highscorecheck	=	true;
	/**
	 * Holds what HighScore returned for the last attempted write.
	 */
	public boolean highscoretext	=	false;
	//Sounds
	byte[] soundData1	=	hexToBytes("024A3A5599A5C994C40400132AF22DF924FC8CFE460000");
	Sound sound1	=	new Sound(soundData1,1);
	byte[] soundData2	=	hexToBytes("024A3A5D99A5C994C0C0C404002328B25059982C9416660B25059982C941666000");
	Sound sound2	=	new Sound(soundData2,1);
	byte[] soundData3	=	hexToBytes("024A3A5199A5C9940400171CB334594A2CE5146A8A334000");
	Sound sound3	=	new Sound(soundData3,1);
	byte[] soundData4	=	hexToBytes("024A3A69A5B9D1C9BD7D99B1A59C0400231CB27059482CC4166A0B35059A82CC41E45800");
	Sound sound4	=	new Sound(soundData4,1);

	/**
	 * Builds a new game-over canvas and shows it; that constructor sets gameend and clears game,
	 * which later makes the menu offer a fresh game and makes state 10 reset through PlayAgain.
	 */
	public void End() 
 {
		gameover	=	new Gameover();
		display.setCurrent(gameover);
	}

	/**
	 * Timer task that passes each tick to the canvas for the current state.
	 */
	FieldMover mover = new FieldMover();
	/**
	 * Runs the mover on its own background thread, not the UI event thread; destroyApp cancels it.
	 */
	Timer timer = new Timer ();

	//Positions
	 int    bgx,bgx2,plane,plane2,plane3,plane4,shoot, goli, gx1, gx2, user,vpan,loop,level,gamecnt,suc,blast1,blast2,blast3,blast4,rt,set,gy1,gy2;
	/**
	 * Enemy positions per slot: lpx1/lpy1 belong to slot 1, rpx1/rpy1 to slot 2, rpx2/rpy2 to slot
	 * 3 and lpx2/lpy2 to slot 4; userX/userY place the player sprite, and moveLeft/moveRight are 1
	 * while the matching turn key is held.
	 */
	int lpx1,lpy1,rpx1,rpy1,rpx2,rpy2,lpx2,lpy2,userX, userY,moveLeft,moveRight;

	// Active enemy slots
	 int planeActive1,planeActive2,planeActive3,planeActive4;

	// collision
	 int    gone, dh;
	/**
	 * Replaced with a new generator at each spawn try in GameCanvas.paint.
	 */
	private Random   mRandom;

	// state values
	int              state, gameend,
			score, count, introReady, fsc, screenW;
	/**
	 * game is 1 once the play canvas has painted since the last game over, which makes the first
	 * menu item read as continue; introcnt drives the blinking prompt on the title screen.
	 */
	int game, introcnt;
	/**
	 * Set with screenW in the game canvas constructor; both size the full-screen black fills on
	 * the later screens.
	 */
	int screenH;

	//Images
	 public Image             menu, joy, go, intr, bg;

	/**
	 * Menu cursor: selecty is the top of the highlight bar and selectno the chosen item from 1 to
	 * 7; fire is raised by key handlers and consumed by Intro.scroll1 on the next tick.
	 */
	int              selectx, selecty, selectno, up, down, right, left, fire;

	/**
	 * Name taken from the entry form and handed to SubmitPoints.
	 */
	public String  playerName;
 /**
  * Created anew by each Entername constructor; its commandAction reads the text through this outer
  * field.
  */
 public TextField  name;
	SubmitPoints subPts;

	Entername    nameForm;

	// Constructor
	public FlightFight_N40()
	{
		// Both canvases are built before any screen is shown and live for the whole run.
		intro = new Intro();
		gameCanvas = new GameCanvas();
		display = Display.getDisplay(this);
	}

	public void startApp()
	{
		// A resume after pauseApp keeps the game, its screen and its timer as they were.
		if (display.getCurrent() != null)
		{
			return;
		}
		// images
		try {
			 // All loads share one try block, so the first failure skips the remaining loads and
			 // leaves those fields null; the title, menu and game-over images are instead loaded
			 // lazily by their paint methods.
			 bg = Image.createImage("/bg.gif"); imgLoad= Image.createImage("/m40.gif");
			 comp11= Image.createImage("/comp11.gif");
			 comp12= Image.createImage("/comp12.gif");
			 comp13= Image.createImage("/comp13.gif");
			 comp14= Image.createImage("/comp14.gif");
			 comp15= Image.createImage("/comp15.gif");
			 imgblink= Image.createImage("/blink.gif");
			 ex1= Image.createImage("/ex1.gif");
			 ex2= Image.createImage("/ex2.gif");
			 ex3= Image.createImage("/ex3.gif");
			 ex4= Image.createImage("/ex4.gif");
			 exp1= Image.createImage("/exp1.gif");
			 exp2= Image.createImage("/exp2.gif");
			 exp3= Image.createImage("/exp3.gif");
			 bf1= Image.createImage("/backfire1.gif");
			 bf2= Image.createImage("/backfire2.gif");
			 user1= Image.createImage("/user1.gif");
			 user2= Image.createImage("/user2.gif");
			 user3= Image.createImage("/user3.gif");

			
		} catch (Exception e) {
		}

		

		// resets
		state = 0;
		count = 0;
		up = down = right = left = fire = 0;
		 sound = 0;
		selectx = 0;
		// The highlight bar starts at y 30, the row of the first menu label; each step of 12
		// pixels lands on the next row, so item 7 sits at 30 + 6 × 12 = 102, the row of the last
		// label.
		selecty = 30;
		selectno = 1;
		
		// 255 is the highest gain value the Sound API accepts, so every clip plays at full volume.
		sound1.setGain(255);
		sound2.setGain(255);
		sound3.setGain(255);
		sound4.setGain(255);
	 
		// reset
	 bgx=0;
		// Game fields start at the same values PlayAgain assigns: the two bullets at x 48 and 78,
		// y 100, and every enemy slot inactive.
		plane=0;plane2=0;plane3=0;shoot=0;goli=0;gx1=48;gx2=78; user=0;dh=0; lpx1=55;rpx1=45;
		rpx2=120;rpy2=50;lpy1=50;rpy1=50;lpx2=0;lpy2=50;gy1=100;gy2=100;
		 rt=0;moveLeft=0; moveRight=0;gamecnt=0;suc=0;level=0;loop=0;score=0;vpan=0;rpx2=120;rpy2=50;lpy2=50;
		 planeActive1=0;planeActive2=0;planeActive3=0;planeActive4=0;blast1=0;blast2=0;blast3=0;blast4=0;gone=0;
		 // One task drives every screen. It fires every 80 ms from launch until destroyApp
		 // cancels the timer.
		 timer.schedule(mover, 0, 80);

		 // The splash counts its own paints and moves on to the title by itself.
		 display.setCurrent(intro);
	}

	public void pauseApp()
	{
	}

	/**
	 * Cancelling the timer stops all tick-driven repaints; the exit menu item calls this before
	 * notifyDestroyed.
	 */
	public void destroyApp(boolean uc)
	{
		timer.cancel();
	}

	
	/**
	 * Name entry form shown from the score prompt; it writes the outer name and playerName fields
	 * and hands off to SubmitPoints or back to the menu.
	 */
	class Entername extends Form implements CommandListener
	{
		private Command cmOK;

		private Command cmCancel;

		Entername()
		{
			super("输入你的名字");
			cmOK	=	new Command("确定",Command.SCREEN,1);
			cmCancel	=	new Command("取消",Command.CANCEL,1);
			
			// The field accepts at most 7 characters of any kind.
			name	=	new TextField("你的名字:","",7,TextField.ANY);
			this.addCommand(cmOK);
			this.addCommand(cmCancel);
			append(name);
			setCommandListener(this);
		}
		/**
		 * OK with text submits; OK with an empty field and Cancel both return to the menu by
		 * setting state 2 on the intro canvas.
		 */
		public void commandAction(Command c, Displayable d)
		{
			if (c==cmOK)
			{
				if (name.getString().length()!=0)
				{
				playerName=name.getString();
				 // State 15 keeps the timer passing ticks to the intro canvas, not the game, while
				 // the submit form is shown.
				 state=15;
					// Each confirmed name builds a new submit form, so its commands and message
					// lines start fresh.
					subPts	=	new SubmitPoints();
					subPts.setData(score,	playerName);
					 display.setCurrent(subPts);
					 
				}
				else
				{
					 state=2;
					 display.setCurrent(intro);
				}
			}
			else
				if (c==cmCancel)
				{
					 state=2;
					 display.setCurrent(intro);

				}
		}
	}

	/**
	 * Draws whichever non-play screen state names and, through scroll1, turns fire presses into
	 * state changes; scroll1 runs on every tick and ends with repaint, so this canvas redraws at
	 * the timer's pace while shown.
	 */
	public class Intro extends FullCanvas
	{
	
		// Paint
		public void paint(Graphics g)
		{
			 // count rises on every paint in every state, but only the splash reads it.
			 count++;
			if ( state == 0)
			{
				g.drawImage(imgLoad, 0, 0, g.LEFT | g.TOP);
				// After 20 paints, 1.6 seconds at one paint per 80 ms tick, the splash gives way
				// to the title and starts the fourth clip with 2 as the play argument; this
				// start-up clip does not check the sound setting.
				if ( count >= 20)
				{
					 state		=	1;
					 count		=	0;
					 sound4.play(2);
				}
			}
			else if ( state == 1)
			{
				 // The splash image is dropped once left and the title image is loaded on first
				 // need; the menu state drops the title image in turn.
				 imgLoad			=	null;
				if ( intr == null)
				{
					try
					{
						 intr			=	Image.createImage("/intro.gif");
					}
					catch (Exception e)
					{
					}
				}
				
				g.drawImage(intr, 0, 0, g.LEFT | g.TOP);
				 introcnt++;
				// The prompt is hidden only when introcnt is a multiple of 5; introcnt runs 1 to
				// 11 and then restarts at 0, so it is hidden on the 5th and 10th of every 11
				// paints.
				if ( introcnt % 5 != 0)
				{
					g.drawImage(imgblink, 5, 115, g.LEFT | g.TOP);
				}
				if ( introcnt > 10)
				{
					 introcnt		=	0;
				}
				 // Marks the title as shown so scroll1 will leave it on fire; a fire pressed
				 // during the splash stays set and takes effect on the first tick after this
				 // paint.
				 introReady		=	5;
			}
			else if ( state == 2)
			{
				 intr			=	null;

				if ( menu == null)
				{
					try
					{
						 menu		=	Image.createImage("/bgmenu.gif");
					}
					catch (Exception e)
					{
					}
				}
				g.drawImage(menu, 0, 0, g.LEFT | g.TOP);

				g.setColor(0xFFCC00);
				// The bar is painted before the labels so the black text lies on top of it.
				g.fillRect(selectx + 3, selecty, 100, 10);

				g.setColor(0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_BOLD, Font.SIZE_SMALL));

				// First item label: when game is 1 it reads continue whatever gameend is;
				// otherwise it reads play again after a game over and start before any game.
				if (  gameend== 1)
				{
					if (  game == 1)
					{
						g.drawString("继续游戏", 20, 30, Graphics.LEFT
								| Graphics.TOP);
					}
					else
					{
						g
								.drawString("再玩一次", 20, 30, Graphics.LEFT
										| Graphics.TOP);
					}
				}
				if (  gameend != 1)
				{
					if ( game  == 1)
					{
						g.drawString("继续游戏", 20, 30, Graphics.LEFT
								| Graphics.TOP);
					}
					else
					{
						g.drawString("开始游戏", 20, 30, Graphics.LEFT
								| Graphics.TOP);
					}
				}

				g.drawString("游戏主题", 20, 42, Graphics.LEFT
						| Graphics.TOP);
				g.drawString("游戏秘诀", 20, 54, Graphics.LEFT
						| Graphics.TOP);
				// sound 0 means sound on; every play call during the game checks for 0.
				if (  sound == 0)
				{
					g.drawString("声音（开）", 20, 66, Graphics.LEFT
							| Graphics.TOP);
				}
				else
				{
					g.drawString("声音（关）", 20, 66, Graphics.LEFT
							| Graphics.TOP);
				}
				g.drawString("最高分", 20, 78, Graphics.LEFT
						| Graphics.TOP);
				g.drawString("关于", 20, 90, Graphics.LEFT
							| Graphics.TOP);
				g.drawString("退出", 20, 102, Graphics.LEFT
							| Graphics.TOP);
			}
			else if (  state == 3)
			{
				g.drawImage(menu, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.setColor(0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
									Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.drawString("游戏主题 ", 30, 20, Graphics.LEFT
									| Graphics.TOP);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("不幸的事发生了，敌军 ", 3,37,Graphics.LEFT| Graphics.TOP);
				g.drawString("击毁了你的空军基地！ ", 3,49,Graphics.LEFT| Graphics.TOP);
				g.drawString("现在，只有你能挽救这", 3,61,Graphics.LEFT| Graphics.TOP);
				g.drawString("一切！用自己最好的装", 3,73,Graphics.LEFT| Graphics.TOP);
				g.drawString("备，开出一条崭新的路", 3,85,Graphics.LEFT| Graphics.TOP);
				g.drawString("，把敌军一网打尽吧！", 3,97,Graphics.LEFT| Graphics.TOP);

			}
			else if (  state == 4)
			{
				g.drawImage(menu, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.setColor(0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
									Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.drawString("游戏秘诀", 30, 20, Graphics.LEFT
						| Graphics.TOP);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("左转：左键或数字键4", 3, 40, Graphics.LEFT
						| Graphics.TOP);
				g.drawString("右转：右键或数字键6", 3, 55, Graphics.LEFT
						| Graphics.TOP);
				g.drawString("开火：数字键5", 3, 70, Graphics.LEFT
						| Graphics.TOP);

			}
			else if (  state == 5)
			{
				g.drawImage(menu, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.setColor(0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.drawString("最高分", getWidth() / 2, 20, Graphics.HCENTER
						| Graphics.TOP);
				{
					g.setFont(Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_BOLD, Font.SIZE_SMALL));
					g.drawString("你击毁了", getWidth() / 2, 40,
										Graphics.HCENTER | Graphics.TOP);
					// The record store is opened on every paint of this page; the byte it returns
					// is printed as a signed number.
					g.drawString(HighScoreDisplayDB() +" 架敌军战机", getWidth() / 2 ,60,
										Graphics.HCENTER | Graphics.TOP);
				}

			}
			else if (  state == 6)
			{
				g.drawImage(menu, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.setColor(0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
									Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.drawString("关于", 30, 20, Graphics.LEFT
						| Graphics.TOP);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("examplesoft版权所有", 3,37,Graphics.LEFT| Graphics.TOP);
				g.drawString("任何问题请联系", 3,49,Graphics.LEFT| Graphics.TOP);
				g.drawString("support@examplesoft.example", 3,61,Graphics.LEFT| Graphics.TOP);
				g.drawString("或登陆网站", 3,73,Graphics.LEFT| Graphics.TOP);
				g.drawString("www.examplesoft.example", 3,85,Graphics.LEFT| Graphics.TOP);
				g.drawString("客服电话:000-00000000", 3,97,Graphics.LEFT| Graphics.TOP);
				g.drawString("contact@examplesoft.example", 3,109,Graphics.LEFT| Graphics.TOP);
			}
			
			else if (  state == 7)
			{
			
				// Exiting happens from paint: the timer is cancelled first, then the platform is
				// told the MIDlet is destroyed.
				destroyApp(false);
				notifyDestroyed();

			}
			
			else if (  state == 10)
			{
				// After a game over, gameend forces a full reset before play; after leaving a game
				// with the soft key gameend is still 0, so play resumes where it stopped.
				if (  gameend == 1)
				{
					 PlayAgain();
					 gameend=0;
				}
				// Showing the game canvas hands painting over to it; the timer already routes
				// ticks to gameCanvas.scroll because state is 10.
				display.setCurrent(gameCanvas);
			}
			else if (  state == 15)
			{
				// The prompt fills the whole screen with the size measured by the game canvas.
				g.setColor(0,0,0);
				g.fillRect(0,0, screenW, screenH);
				g.setColor(255,255,255);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("想和其它玩家竞争吗?", screenW/2, 5, Graphics.HCENTER
										| Graphics.TOP);
				g.drawString("现在提交你的得分，就", screenW/2, 20,  Graphics.HCENTER
										| Graphics.TOP);
				g.drawString("有机会获得Nokia绝色", screenW/2, 35, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("倾城手机一部！", screenW/2, 50, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("提交得分不收取任何费", screenW/2, 75, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("用！", screenW/2, 90, Graphics.HCENTER
						| Graphics.TOP);
				// The two bottom labels pair with keyPressed: fire or key code -6 opens the name
				// form, and key code -7 returns to the menu.
				g.drawString("提交", 1, 114, Graphics.LEFT
						| Graphics.TOP);
				g.drawString("返回", 100, 114, Graphics.LEFT
						| Graphics.TOP);
			}
		}

		/**
		 * Turns a pending fire press into one step between screens, then repaints. Branches are
		 * tried in order and every one but exit clears fire, so a press moves at most one step; on
		 * an info page, fire with the cursor still on the item that opened it returns to the menu.
		 * A press that matches nothing, as on the splash, stays set for a later tick.
		 */
		public void scroll1() 
		{
			if (  fire == 1 && introReady == 5)
			{
				 state = 2;
				 introReady = 0;
				 fire = 0;
			}
			else if (  fire == 1 && state == 2
					&& selectno == 1)
			{
				 state = 10;

				 fire = 0;

			}
			else if (  fire == 1 && state == 2
					&& selectno == 2)
			{
				 state = 3;

				 fire = 0;

			}
			else if (  fire == 1 && state == 3
					&& selectno == 2)
			{
				 state = 2;

				 fire = 0;

			}
			else if (  fire == 1 && state == 2
					&& selectno == 3)
			{
				 state = 4;

				 fire = 0;

			}
			else if (  fire == 1 && state == 4
					&& selectno == 3)
			{
				 state = 2;

				 fire = 0;

			}
			else if (  fire == 1 && state == 2
					&& selectno == 4
					&&  sound == 0)
			{
				// Item 4 toggles sound between on (0) and off (1) without leaving the menu; the
				// two toggle branches exclude each other because each tests the current value.
				sound = 1;
				 fire = 0;

			}
			
			else if (  fire == 1 && state == 2
					&& selectno == 4
					&&  sound == 1)
			{
				sound = 0;
				 fire = 0;

			}
			else if (  fire == 1 && state == 2
					&& selectno == 5)
			{
				 state = 5;
				
				 fire = 0;

			}
			
			
			else if (  fire == 1 && state == 5
					&& selectno == 5)
			{
				 state = 2;

				 fire = 0;

			}
			else if (  fire == 1 && state == 2
					&& selectno == 6)
			{
				 state = 6;

				 fire = 0;

			}
			
			else if (  fire == 1 && state == 6
					&& selectno == 6)
			{
				 state = 2;

				 fire = 0;

			}
			
			
			else if (  fire == 1 && state == 2
					&& selectno == 7)
			{
				 // The exit state is carried out by the next paint of this canvas, which the
				 // repaint below requests.
				 state = 7;


			}
			
			repaint();
		}

		/**
		 * Mostly records input for the next tick: UP and DOWN move the cursor within items 1 to 7
		 * on the menu, and fire sets the flag scroll1 reads; only the state 15 prompt acts at
		 * once, opening the name form.
		 */
		public void keyPressed(int keyCode)
		{
			int action = getGameAction(keyCode);

			switch (action)
			{
			case UP:

				if (  state == 2
						&&  selectno > 1)
				{
					// 12 pixels per step matches the row spacing of the menu labels.
					selecty -= 12;

					 selectno--;
				}
				break;
			case DOWN:

				if (  state == 2
						&&  selectno < 7)
				{
					selecty += 12;
					 selectno++;
				}

				break;
			case FIRE:

				 if (  state ==15)
					 {
						 nameForm=new Entername();
						 display.setCurrent(nameForm);
					 }
				 else	 
				if (  fire == 0)
				{
					 fire = 1;
				}

				break;
			default:
				switch (keyCode)
				{
				// Key code -6 acts as fire, and on the submit prompt also opens the name form.
				case -6:
					if (  fire == 0)
					{
						if (  state ==15)
						{
							nameForm=new Entername();
							display.setCurrent(nameForm);
						}
						else
						{
							 fire = 1;
						}
					}
					
					break;
					// Key code -7 acts only on the submit prompt, where it returns to the menu.
					case -7:
						if (  state ==15)
						 state = 2;
						 break;
				}
				break;
			}
		}

		public Intro() 
		{
		}
	}


	/**
	 * Runs on the timer thread every 80 ms; state 10 selects the game canvas and any other value
	 * the intro canvas, so the game advances only while state is 10.
	 */
	class FieldMover extends TimerTask

	{
		public void run() 
		{
			if (  state == 10)
			{
				gameCanvas.scroll();
			}
			else
			{
				intro.scroll1();
			}

		}

	}

	/**
	 * Puts every game field back to its start value and re-arms the one-time high-score write; the
	 * intro paint calls it when state 10 follows a game over. userX, userY and the screen size are
	 * left alone because the game canvas constructor sets them.
	 */
	public void PlayAgain()
	{
		 highscorecheck=true;
		 highscoretext=false;

		 bgx=0;
		 bgx2	=	-530;

		 plane=0;
		 plane2=0;
		 plane3=0;
		 plane4=0;
		 shoot=0;
		 goli=0;
		 gx1=48;
		 gx2=78;
		 user=0;
		 dh=0;
		 lpx1=55;
		 rpx1=45;
		 lpy1=50;
		 rpy1=50;
		 gy1=100;
		 gy2=100;
		 lpx2=0;
		 rpx2=150;
		 rt=0;
		 set=0;
		 moveLeft=0;
		 moveRight=0;
		 gamecnt=0;
		 suc=0;
		 level=0;
		 loop=0;
		 score=0;
		 vpan=0;
		 rpx2=120;
		 rpy2=50;
		 lpy2=50;
		 planeActive1=0;
		 planeActive2=0;
		 planeActive3=0;
		 planeActive4=0;
		 blast1=0;
		 blast2=0;
		 blast3=0;
		 blast4=0;
		 gone=0;
	}

	/**
	 * Reads the best score as the first byte of record 1 in the store named DBNAME, creating the
	 * store if absent. An empty store throws InvalidRecordIDException for record 1, read here as a
	 * best of 0, and any other record-store failure also returns 0.
	 */
	public  byte HighScoreDisplayDB()
	{
		RecordStore		db				=	null;

		// A one-byte buffer gives the not-found path a slot to write 0 into; a found record
		// replaces it.
		byte[]			recorddata		=	new byte[1];
		int				recordnum		=	1;

		try
		{
			db	=	RecordStore.openRecordStore(DBNAME,true);

			try
			{
				 recorddata		=	db.getRecord(recordnum);
			}
			catch (InvalidRecordIDException e)
			{
				recorddata[0]	=		0;
			}
			db.closeRecordStore();
			db				=		null;
			
			// The value is a signed byte, so it ranges from -128 to 127.
			return recorddata[0];
		}
		catch (RecordStoreException e)	
		{
		 	return 0;
		}
	}
	
	/**
	 * Saves score as the new best only if it beats the stored byte, and reports whether it saved;
	 * the comparison casts score to byte, keeping its low eight bits.
	 */
	public boolean HighScore(int	score)
	{
		RecordStore		db				=	null;

		byte[]			recorddata		=	new byte[1];
		int				recordnum		=	1;

		try
		{
			db	=	RecordStore.openRecordStore(DBNAME,true);

			byte[]	data;
			try
			{
				 recorddata		=	db.getRecord(recordnum);
			}
			catch (InvalidRecordIDException e)
			{
				recorddata[0]	=		0;
			}

			// Replacing record 1 means deleting the whole store and recreating it: a fresh store
			// numbers from 1, so the single addRecord gets ID 1, the ID HighScoreDisplayDB reads,
			// and the store must be closed first because an open store cannot be deleted. Example:
			// stored 40 and score 57 rebuild the store holding 57 and return true; score 40
			// returns false and leaves it as is.
			if (recorddata[0]	<	(byte)score)
			{
				db.closeRecordStore();
				db				=		null;
				RecordStore.deleteRecordStore(DBNAME);

				db				=		RecordStore.openRecordStore(DBNAME,true);
				data			=		new byte[1];
				data[0]			=		(byte)score;
				db.addRecord(data,0,data.length);
				db.closeRecordStore();
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (RecordStoreException e)	
		{
			return false;
		}
	}
	
	/**
	 * Game-over screen: its constructor marks the game finished, its paint records a new best at
	 * most once per game before showing the kill count, and fire or key code -6 leads to the
	 * submit prompt.
	 */
	public class Gameover extends FullCanvas
	{
		
		public void paint(Graphics g)
		{
			if (  go == null)
			{
				try
				{
					
					 go		  = Image.createImage("/gameover.gif");
				}
				catch (Exception e)
				{
				}
			}
			 // The stored best is reread on every paint, but highscorecheck limits the write to
			 // the first paint where the score beats it.
			 fsc=HighScoreDisplayDB();
			if (  fsc< score && highscorecheck)
			 {
				 highscoretext	=	 HighScore(score);
				 highscorecheck	=	false;
				 
			 }
			// Clears to black before the image, using the size measured by the game canvas.
			g.setColor(0,0,0);
			g.fillRect(0,0, screenW, screenH);
			g.drawImage(go, 0, 0, g.LEFT | g.TOP);
			g.setColor(255,255,255);
			g.drawString("你击毁了" + score+ "架敌机", getWidth() / 2, 85, Graphics.HCENTER
					| Graphics.TOP);
		
			
		}
		
		public void keyPressed(int keyCode)
		{
			int action = getGameAction(keyCode);

			switch (action)
			{
			case FIRE:
				 // State 15 makes the intro canvas draw the score-submission prompt rather than
				 // the menu.
				 state=15;
				 display.setCurrent(intro);
					break;
			default:
				switch (keyCode)
				{
						case -6:
							 state=15;
							 display.setCurrent(intro);
							
						break;
				}
				break;
			}
		}
		
		
		
		public Gameover()
		{
			 // gameend 1 makes the menu label and state 10 both treat the next start as a new
			 // game, and game 0 removes the continue label.
			 gameend=1;
			 game=0;
			 if (  sound == 0)
			{
				 sound4.play(1);
			}
			
		}
	}
	
	/**
	 * Play screen. scroll runs on each timer tick, shifts the world sideways while a turn key is
	 * held and requests a repaint. paint then runs one frame in this order: level timing,
	 * spawning, background, enemy flight, bullets, player, enemy dives, hit and crash tests, score
	 * bar. Key handlers only set flags that the next paint or scroll reads.
	 */
	public class GameCanvas extends FullCanvas
	{
	


		public void paint(Graphics g)
		{
			 // Setting game here is what makes the menu offer continue after leaving with the soft
			 // key.
			 game=1;
			DirectGraphics   gg		=	DirectUtils.getDirectGraphics(g);
			// speed
			 gamecnt++;
			if (  gamecnt == 1)
			{
				 level=1;
				 loop=25;
				 rt=0;

			}
			else
				if (  gamecnt == 900)
				{
					 level=2;
					 loop=16;
					 rt=0;

				}
			 else
				 if (  gamecnt==1800)
				 {
					 level=3;
					 loop=12;
					 rt=0;
				 }
			 else
				 if (  gamecnt==2700)
				 {
					 suc=1;
					 End();
				 }

			// game end
			if (score>=125)
			{
					// This check runs at the start of the frame, before this frame's hits add to
					// score.
					End();

			}

			// Create enemy
			 rt++;
			// rt counts frames since the last spawn try, and a try happens when it equals loop.
			if (  rt == loop)
			{
				mRandom = new Random();
				 // nextInt() % 4 lies between -3 and 3, the sign flip makes it 0 to 3, and the
				 // increment gives a slot number 1 to 4.
				 set= mRandom.nextInt() % 4;
				if (  set < 0)
				{
					 set = -set;
				}
				 set++;

				// A busy slot passes the try to the next number: with set 2 and slot 2 busy, set
				// becomes 3 and slot 3 spawns if free. A busy slot 4 wraps set to 1 after slot 1
				// has already been tested, so that try spawns nothing. A spawn moves the slot to
				// its start point; its frame counter is already 0 from when the slot was freed.
				if (  set == 1
						&&  planeActive1 == 0)
				{
				 	 planeActive1=1;
					 lpx1 = 55;
					 lpy1 = 50;

				}
				else
					if (  set == 1
							&& 	 planeActive1 != 0)
					{
						 set++;
					}

				if (  set == 2
						&&  planeActive2 == 0)
				{
					 planeActive2 = 1;
					 rpx1 = 45;
					 rpy1 = 50;

				}
				else
					if (  set == 2
							&& 	 planeActive2 != 0)
					{
						 set++;
					}

				if (  set == 3
						&&  planeActive3 == 0)
				{
					 planeActive3 = 1;
					 rpx2 = 120;
					 rpy2 = 50;

				}
				else
					if (  set == 3
							&& 	 planeActive3 != 0)
					{
						 set++;
					}

				if (  set == 4
						&&  planeActive4 == 0)
				{
					 planeActive4 = 1;
					 lpx2 = 0;
					 lpy2 = 50;

				}
				else
					if (  set == 4
							&& 	 planeActive4 != 0)
					{
						 set = 1;
					}
				 rt = 0;
			}
			// Enemy entering
			// BG
			if (  vpan < 3)
			{
				 // vpan cycles 0 to 11 and sets the background top to 20, 18, 16 and 18 for 3, 3,
				 // 4 and 2 frames, a 12-frame bob. Two copies 128 pixels apart cover the width
				 // while scroll keeps bgx between -128 and 0.
				 vpan++;
				g.drawImage( bg,  bgx, 20, Graphics.LEFT
						| Graphics.TOP);
				g.drawImage( bg,  bgx + 128, 20,
						Graphics.LEFT | Graphics.TOP);
			}
			else
				if (  vpan >= 3
						&&  vpan < 6)
				{
					 vpan++;
					g.drawImage( bg,  bgx, 18, Graphics.LEFT
							| Graphics.TOP);
					g.drawImage( bg,  bgx + 128, 18,
							Graphics.LEFT | Graphics.TOP);
				}
				else
					if (  vpan >= 6
							&&  vpan < 10)
					{
						 vpan++;
						g.drawImage( bg,  bgx, 16,
								Graphics.LEFT | Graphics.TOP);
						g.drawImage( bg,
								 bgx + 128, 16, Graphics.LEFT |
								Graphics.TOP);
					}
					else
						if (  vpan >= 10
								&&  vpan < 13)
						{
							 vpan++;
							g.drawImage( bg,  bgx, 18,
									Graphics.LEFT | Graphics.TOP);
							g.drawImage( bg,
									 bgx + 128, 18, Graphics.LEFT |
									Graphics.TOP);
							if (  vpan == 12)
							{
								 vpan = 0;
							}
						}

			// plane counts slot 1 frames while it is active and not exploding. Frames 1 to 15 step
			// through five sprites, three frames each, and the first frame of sprites 2 to 5 drops
			// the slot 5 pixels, so lpy1 goes 50, 55, 60, 65, 70; the drawn x moves 5 pixels left
			// per sprite through the offset, not through lpx1.
			if (  planeActive1 == 1
					&&  blast1 == 0)
			{
				 plane++;

				if (  plane >= 1
						&&  plane < 4)
				{
					if (  plane == 1)
					{
						 // A new flight resets the shared pan offset user, which every enemy and
						 // bullet x adds when drawn.
						 user = 0;
						 lpx1 = 55;
						 blast1 = 0;
					}

					g.drawImage( comp11,  user
							+  lpx1,  lpy1,
							Graphics.LEFT | Graphics.TOP);
				}
				else
					if (  plane >= 4
							&&  plane < 7)
					{
						if (  plane == 4)
						{
							 lpy1 += 5;
						}

						g.drawImage( comp12,  user
								+ ( lpx1 - 5),  lpy1,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  plane >= 7
								&&  plane < 10)
						{
							if (  plane == 7)
							{
								 lpy1 += 5;
							}

							g.drawImage( comp13,  user
									+ ( lpx1 - 10),  lpy1,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  plane >= 10
									&&  plane < 13)
							{
								if (  plane == 10)
								{
									 lpy1 += 5;
								}

								g.drawImage( comp14,  user
										+ ( lpx1 - 15),  lpy1,
										Graphics.LEFT | Graphics.TOP);
							}
							else
								if (  plane >= 13
										&&  plane < 16)
								{
									if (  plane == 13)
									{
										 lpy1 += 5;
									}

									g.drawImage( comp15,  user
											+ ( lpx1 - 20),  lpy1,
											Graphics.LEFT | Graphics.TOP);
								}

			}

			// Slot 2 flies the same sprite sequence mirrored, with rpy1 and rpx1 each growing 5
			// pixels per stage, so it drifts right as it descends.
			if (  planeActive2 == 1
					&&  blast2 == 0)
			{
				 plane2++;

				if (  plane2 >= 1
						&&  plane2 < 4)
				{
					if (  plane2 == 1)
					{
						 user = 0;
						 rpx1 = 45;
						 blast2 = 0;
					}

					// DirectGraphics supplies the horizontal flip, which Graphics.drawImage has no
					// argument for.
					gg.drawImage( comp11,  user
							+  rpx1,  rpy1,
							Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
				}
				else
					if (  plane2 >= 4
							&&  plane2 < 7)
					{
						if (  plane2 == 4)
						{
							 rpy1 += 5;
							 rpx1 += 5;
						}

						gg.drawImage( comp12,  user
								+  rpx1,  rpy1,
								Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
					}
					else
						if (  plane2 >= 7
								&&  plane2 < 10)
						{
							if (  plane2 == 7)
							{
								 rpy1 += 5;
								 rpx1 += 5;
							}

							gg.drawImage( comp13,  user
									+  rpx1,  rpy1,
									Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
						}
						else
							if (  plane2 >= 10
									&&  plane2 < 13)
							{
								if (  plane2 == 10)
								{
									 rpy1 += 5;
									 rpx1 += 5;
								}

								gg.drawImage( comp14,  user
										+  rpx1,  rpy1,
										Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
							}
							else
								if (  plane2 >= 13
										&&  plane2 < 16)
								{
									if (  plane2 == 13)
									{
										 rpy1 += 5;
										 rpx1 += 5;
									}

									gg.drawImage( comp15,  user
											+  rpx1,  rpy1,
											Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
								}
			}

			 
			// Slot 3 enters unflipped from x 120 and moves 10 pixels left per stage.
			if (  planeActive3 == 1
					&&  blast3 == 0)
			{
				 plane3++;

				if (  plane3 >= 1
						&&  plane3 < 4)
				{
					if (  plane3 == 1)
					{
						 user = 0;
						 rpx2 = 120;
						 blast3 = 0;
					}

					g.drawImage( comp11,  user
							+  rpx2,  rpy2,
							Graphics.LEFT | Graphics.TOP);
				}
				else
					if (  plane3 >= 4
							&&  plane3 < 7)
					{
						if (  plane3 == 4)
						{
							 rpy2 += 5;
							 rpx2 -= 10;
						}

						g.drawImage( comp12,  user
								+  rpx2,  rpy2,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  plane3 >= 7
								&&  plane3 < 10)
						{
							if (  plane3 == 7)
							{
								 rpy2 += 5;
								 rpx2 -= 10;
							}

							g.drawImage( comp13,  user
									+  rpx2,  rpy2,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  plane3 >= 10
									&&  plane3 < 13)
							{
								if (  plane3 == 10)
								{
									 rpy2 += 5;
									 rpx2 -= 10;
								}

								g.drawImage( comp14,  user
										+  rpx2,  rpy2,
										Graphics.LEFT | Graphics.TOP);
							}
							else
								if (  plane3 >= 13
										&&  plane3 < 16)
								{
									if (  plane3 == 13)
									{
										 rpy2 += 5;
										 rpx2 -= 10;
									}
									g.drawImage( comp15,  user
											+  rpx2,  rpy2,
											Graphics.LEFT | Graphics.TOP);
								}

			}

			// Slot 4 enters mirrored from x 0 and moves 5 pixels right per stage.
			if (  planeActive4 == 1
					&&  blast4 == 0)
			{
				 plane4++;

				if (  plane4 >= 1
						&&  plane4 < 4)
				{
					if (  plane4 == 1)
					{
						 user = 0;
						 lpx2 = 0;
						 blast4 = 0;
					}

					gg.drawImage( comp11,  user
							+  lpx2,  lpy2,
							Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
				}
				else
					if (  plane4 >= 4
							&&  plane4 < 7)
					{
						if (  plane4 == 4)
						{
							 lpy2 += 5;
							 lpx2 += 5;
						}

						gg.drawImage( comp12,  user
								+  lpx2,  lpy2,
								Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
					}
					else
						if (  plane4 >= 7
								&&  plane4 < 10)
						{
							if (  plane4 == 7)
							{
								 lpy2 += 5;
								 lpx2 += 5;
							}

							gg.drawImage( comp13,  user
									+  lpx2,  lpy2,
									Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
						}
						else
							if (  plane4 >= 10
									&&  plane4 < 13)
							{
								if (  plane4 == 10)
								{
									 lpy2 += 5;
									 lpx2 += 5;
								}

								gg.drawImage( comp14,  user
										+  lpx2,  lpy2,
										Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
							}
							else
								if (  plane4 >= 13
										&&  plane4 < 16)
								{
									if (  plane4 == 13)
									{
										 lpy2 += 5;
										 lpx2 += 5;
									}

									gg.drawImage( comp15,  user
											+  lpx2,  lpy2,
											Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
								}

			}

			// bullets
			if (  shoot == 1)
			{
				 // goli is the shot's frame, 1 to 10. Both bullets rise 3 pixels a frame from y
				 // 100 and are drawn 1 to 9 pixels inward while shrinking from 5- to 1-pixel
				 // squares; at frame 10 they sit at y 70 and x 57 and 69, and the shot resets. The
				 // hit tests below use gx1, gx2, gy1 and gy2 without the inward offset.
				 goli++;

				// The shot sound starts only on frame 1; the other clips are stopped first so the
				// shot does not overlap an explosion.
				if (  goli == 1)
				{
					if (  sound == 0)
					{
						sound1.stop();
						sound2.stop();
						sound3.stop();
						sound3.play(1);
					}
					 user = 0;

					 gy1 -= 3;
					 gy2 -= 3;

					g.setColor(0,0,0);
					g.fillRect( user
							+  gx1,  gy1, 5, 5);
					g.fillRect( user
							+  gx2,  gy2, 5, 5);
				}

				if (  goli == 2)
				{
					 gy1 -= 3;
					 gy2 -= 3;

					g.setColor(0,0,0);
					g.fillRect( user
							+ ( gx1 + 1),  gy1, 5, 5);
					g.fillRect( user
							+ ( gx2 - 1),  gy2, 5, 5);
				}
				else
					if (  goli == 3)
					{
						 gy1 -= 3;
						 gy2 -= 3;

						g.setColor(0,0,0);
						g.fillRect( user
								+ ( gx1 + 2),  gy1, 4, 4);
						g.fillRect( user
								+ ( gx2 - 2),  gy2, 4, 4);
					}

				if (  goli == 4)
				{
					 gy1 -= 3;
					 gy2 -= 3;

					g.setColor(0,0,0);
					g.fillRect( user
							+ ( gx1 + 3),  gy1, 4, 4);
					g.fillRect( user
							+ ( gx2 - 3),  gy2, 4, 4);
				}
				else
					if (  goli == 5)
					{
						 gy1 -= 3;
						 gy2 -= 3;

						g.setColor(0,0,0);
						g.fillRect( user
								+ ( gx1 + 4),  gy1, 3, 3);
						g.fillRect( user
								+ ( gx2 - 4),  gy2, 3, 3);
					}

				if (  goli == 6)
				{
					 gy1 -= 3;
					 gy2 -= 3;
					g.setColor(0,0,0);
					g.fillRect( user
							+ ( gx1 + 5),  gy1, 3, 3);
					g.fillRect( user
							+ ( gx2 - 5),  gy2, 3, 3);
				}
				else
					if (  goli == 7)
					{
						 gy1 -= 3;
						 gy2 -= 3;
						g.setColor(0,0,0);
						g.fillRect( user
								+ ( gx1 + 6),  gy1, 2, 2);
						g.fillRect( user
								+ ( gx2 - 6),  gy2, 2, 2);
					}
					else
						if (  goli == 8)
						{
							 gy1 -= 3;
							 gy2 -= 3;

							g.setColor(0,0,0);
							g.fillRect( user
									+ ( gx1 + 7),  gy1, 2, 2);
							g.fillRect( user
									+ ( gx2 - 7),  gy2, 2, 2);
						}
						else
							if (  goli == 9)
							{
								 gy1 -= 3;
								 gy2 -= 3;
								g.setColor(0,0,0);
								g.fillRect( user
										+ ( gx1 + 8),  gy1, 1, 1);
								g.fillRect( user
										+ ( gx2 - 8),  gy2, 1, 1);
							}
							else
								if (  goli == 10)
								{
									 gy1 -= 3;
									 gy2 -= 3;
									g.setColor(0,0,0);
									g.fillRect( user
											+ ( gx1 + 9),  gy1, 1, 1);
									g.fillRect( user
											+ ( gx2 - 9),  gy2, 1, 1);
									 // Resetting the shot here lets the next fire press start a
									 // new one from the start point.
									 shoot = 0;
									 goli = 0;
									 gx1 = 48;
									 gx2 = 78;
									 user = 0;
									 gy1 = 100;
									 gy2 = 100;
								}

			}

			// move
			// left
			if (  moveLeft == 1)
			{

				// The player is the turning image, mirrored for left and plain for right, or the
				// level image with no turn held; two flame images alternate at fixed screen
				// positions through dh, which counts 1, 2 and then resets.
				gg.drawImage( user2,  userX,  userY,
						Graphics.LEFT | Graphics.TOP,
						gg.FLIP_HORIZONTAL);

				 dh++;

				if (  dh == 1)
				{
					g.drawImage( bf1, 74, 175,
							Graphics.LEFT | Graphics.TOP);
					gg.drawImage( bf1,  92,
							 171, Graphics.LEFT |
							Graphics.TOP, gg.FLIP_HORIZONTAL);
				}
				else
					if (  dh == 2)
					{
						g.drawImage( bf2, 74, 174,
								Graphics.LEFT | Graphics.TOP);
						gg.drawImage( bf2,  92,
								 170, Graphics.LEFT |
								Graphics.TOP, gg.FLIP_HORIZONTAL);
						 dh = 0;
					}
			}
			// right
			else
				if (  moveRight == 1)
				{
					g.drawImage( user2,  userX,
						 userY, Graphics.LEFT | Graphics.TOP);

					 dh++;

					if (  dh == 1)
					{
						g.drawImage( bf1, 73, 171,
								Graphics.LEFT | Graphics.TOP);
						gg.drawImage( bf1,  91,
								 175, Graphics.LEFT |
								Graphics.TOP, gg.FLIP_HORIZONTAL);
					}
					else
						if (  dh == 2)
						{
							g.drawImage( bf2, 73, 170,
									Graphics.LEFT | Graphics.TOP);
							gg.drawImage( bf2,
									 91,  174,
									Graphics.LEFT | Graphics.TOP, gg.FLIP_HORIZONTAL);
							 dh = 0;
						}

				}
				else
				{
					g.drawImage( user1,  userX,
						 userY, Graphics.LEFT | Graphics.TOP);

							 dh++;
							if (  dh == 1)
                         {
                         	g.drawImage( bf1, 75, 173,
                                 Graphics.LEFT | Graphics.TOP);
                         	gg.drawImage( bf1,  93,
                                  173, Graphics.LEFT |
                                 Graphics.TOP, gg.FLIP_HORIZONTAL);
                         }
                         else
                             if (  dh == 2)
                             {
                             	g.drawImage( bf2, 75, 172,
                                     Graphics.LEFT | Graphics.TOP);
                             	gg.drawImage( bf2,
                             			 93,  172,
                                     Graphics.LEFT | Graphics.TOP, gg.FLIP_HORIZONTAL);
                                 dh = 0;
                             }
				}

			// Final dive, drawn over the player

			if (  planeActive1 == 1
					&&  blast1 == 0)
			{
				// Vertical
				if (  plane >= 16
						&&  plane < 19)
				{
					// Frames 16 to 24 are the dive, drawn after the player so the enemy passes
					// over it: three stages of three frames, each dropping 20 pixels, so lpy1 goes
					// from 70 to 90, 110 and 130. Frames 25 to 29 draw nothing, and from frame 30
					// the slot is free for a new spawn.
					if (  plane == 16)
					{
						 lpy1 += 20;
					}

					g.drawImage( comp15,  user
							+ ( lpx1 - 25),  lpy1,
							Graphics.LEFT | Graphics.TOP);
				}
				else
					if (  plane >= 19
							&&  plane < 22)
					{
						if (  plane == 19)
						{
							 lpy1 += 20;
						}

						g.drawImage( comp15,  user
								+ ( lpx1 - 30),  lpy1,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  plane >= 22
								&&  plane < 25)
						{
							if (  plane == 22)
							{
								 lpy1 += 20;
							}

							g.drawImage( comp15,  user
									+ ( lpx1 - 35),  lpy1,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  plane >= 30)
							{
								 plane = 0;
								 planeActive1 = 0;
							}

			}

			if (  planeActive2 == 1
					&&  blast2 == 0)
			{
				// Vertical
				if (  plane2 >= 16
						&&  plane2 < 19)
				{
					// Slot 2 also moves 5 pixels right per dive stage; slot 3 moves 10 left and
					// slot 4 10 right.
					if (  plane2 == 16)
					{
						 rpy1 += 20;
						 rpx1 += 5;
					}

					gg.drawImage( comp15,  user
							+  rpx1,  rpy1,
							Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
				}
				else
					if (  plane2 >= 19
							&&  plane2 < 22)
					{
						if (  plane2 == 19)
						{
							 rpy1 += 20;
							 rpx1 += 5;
						}

						gg.drawImage( comp15,  user
								+  rpx1,  rpy1,
								Graphics.LEFT | Graphics.TOP, gg.FLIP_HORIZONTAL);
					}
					else
						if (  plane2 >= 22
								&&  plane2 < 25)
						{
							if (  plane2 == 22)
							{
								 rpy1 += 20;
								 rpx1 += 5;
							}

							gg.drawImage( comp15,  user
									+  rpx1,  rpy1,
									Graphics.LEFT | Graphics.TOP, gg.FLIP_HORIZONTAL);
						}
						else
							if (  plane2 >= 30)
							{
								 plane2 = 0;
								 planeActive2 = 0;
							}
							
			}

			if (  planeActive3 == 1
					&&  blast3 == 0)
			{
				// Vertical
				if (  plane3 >= 16
						&&  plane3 < 19)
				{
					if (  plane3 == 16)
					{
						 rpy2 += 20;
						 rpx2 -= 10;
					}

					g.drawImage( comp15,  user
							+  rpx2,  rpy2,
							Graphics.LEFT | Graphics.TOP);
				}
				else
					if (  plane3 >= 19
							&&  plane3 < 22)
					{
						if (  plane3 == 19)
						{
							 rpy2 += 20;
							 rpx2 -= 10;
						}

						g.drawImage( comp15,  user
								+  rpx2,  rpy2,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  plane3 >= 22
								&&  plane3 < 25)
						{
							if (  plane3 == 22)
							{
								 rpy2 += 20;
								 rpx2 -= 10;
							}

							g.drawImage( comp15,  user
									+  rpx2,  rpy2,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  plane3 >= 30)
							{
								 plane3 = 0;
								 planeActive3 = 0;
							}

			}

		
			if (  planeActive4 == 1
					&&  blast4 == 0)
			{
				// Vertical
				if (  plane4 >= 16
						&&  plane4 < 19)
				{
					if (  plane4 == 16)
					{
						 lpy2 += 20;
						 lpx2 += 10;
					}

					gg.drawImage( comp15,  user
							+  lpx2,  lpy2,
							Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
				}
				else
					if (  plane4 >= 19
							&&  plane4 < 22)
					{
						if (  plane4 == 19)
						{
							 lpy2 += 20;
							 lpx2 += 10;
						}

						gg.drawImage( comp15,  user
								+  lpx2,  lpy2,
								Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
					}
					else
						if (  plane4 >= 22
								&&  plane4 < 25)
						{
							if (  plane4 == 22)
							{
								 lpx2 += 10;
								 lpy2 += 20;
							}

							gg.drawImage( comp15,  user
									+  lpx2,  lpy2,
									Graphics.LEFT | Graphics.TOP,gg.FLIP_HORIZONTAL);
						}
						else
							if (  plane4 >= 30)
							{
								 plane4 = 0;
								 planeActive4 = 0;
							}

			}

			

			// Collisions
			if ((  user+( lpx1 - 15 )>( userX - 35))&&(  user+( lpx1 - 15 )<( userX + 45 ))&&(  lpy1>( userY - 15))&&(  lpy1<( userY + 20 ))&&
					 goli ==0&&  plane>=16 
					 && plane<19)
					 {
				  // A crash needs the enemy in its first dive stage, frames 16 to 18, with x from
				  // 35 left to 45 right of userX and y from 15 above to 20 below userY; for slots
				  // 1 and 2 it also needs no shot in flight. gone = 1 starts the crash sequence
				  // further down.
				  gone = 1;
					 }
			else  if (  gx1 <(  lpx1 + 35)
					&&  gx1 >( lpx1 - 10) && gy1<( lpy1 + 20 ) && gy1>( lpy1 - 20 )
					&&  lpy1<160&&  goli>0
					&&  plane>0)
			{
				 // Bullet 1 hits slot 1 when gx1 is between lpx1 - 10 and lpx1 + 35, gy1 is within
				 // 20 of lpy1, and the enemy is above y 160. Example: at lpy1 60 the window is y
				 // 40 to 80 and gy1 falls 97, 94 … 79, so the hit lands on shot frame 7; at lpy1
				 // 50 the window ends at 70, where gy1 stops, so there is no hit.
				 blast1++;

				// The explosion runs over four paints with ex1 to ex4. shoot = 0 freezes the
				// bullet with goli above 0, and the flight code skips a slot with a non-zero blast
				// counter, so this test stays true unless a turn shifts lpx1 out of range; the
				// fourth paint frees the slot, its counter and the gun.
				if (  blast1 == 1)
				{
					g.drawImage( ex1,  user
							+  lpx1,  lpy1,
							Graphics.LEFT | Graphics.TOP);
					 shoot = 0;

					 // Each hit scores once, on the first explosion paint.
					 score += 1;
					if (  sound == 0)
					{
						sound1.stop();
						sound2.stop();
						sound3.stop();
						sound2.play(1);
					}
				}
				else
					if (  blast1 == 2)
					{
						g.drawImage( ex2,  user
								+  lpx1,  lpy1,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  blast1 == 3)
						{
							g.drawImage( ex3,  user
									+  lpx1,  lpy1,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  blast1 == 4)
							{
								g.drawImage( ex4,  user
										+  lpx1,  lpy1,
										Graphics.LEFT | Graphics.TOP);
								 planeActive1 = 0;
								 shoot = 0;
								 goli = 0;
								 gx1 = 48;
								 gx2 = 78;
								 user = 0;
								 gy1 = 100;
								 gy2 = 100;
								 blast1 = 0;
								 plane = 0;
							}

			} 
			else if (  gx2 <(  lpx1 + 35)
					&&  gx2 >( lpx1 - 10) && gy2<( lpy1 + 20 ) && gy2>( lpy1 - 20 ) && 

					  lpy1<160&&  goli>0 &&  plane>0)
			{
				 // Bullet 2 uses the same window against slot 1, with the explosion drawn 20
				 // pixels further right.
				 blast1++;

				if (  blast1 == 1)
				{
					g.drawImage( ex1,  user
							+ ( lpx1 + 20),  lpy1,
							Graphics.LEFT | Graphics.TOP);
					 shoot = 0;

					 score += 1;
					if (  sound == 0)
					{
						sound1.stop();
						sound2.stop();
						sound3.stop();
						sound2.play(1);
					}
				}
				else
					if (  blast1 == 2)
					{
						g.drawImage( ex2,  user
								+ ( lpx1 + 20),  lpy1,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  blast1 == 3)
						{
							g.drawImage( ex3,  user
									+ ( lpx1 + 20),  lpy1,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  blast1 == 4)
							{
								g.drawImage( ex4,  user
										+ ( lpx1 + 20),  lpy1,
										Graphics.LEFT | Graphics.TOP);
								 planeActive1 = 0;
								 shoot = 0;
								 goli = 0;
								 gx1 = 48;
								 gx2 = 78;
								 user = 0;
								 gy1 = 100;
								 gy2 = 100;
								 blast1 = 0;
								 plane = 0;
							}

			}


			// Slot 2 repeats the crash and bullet tests with rpx1 and rpy1, trying bullet 2 before
			// bullet 1.
			if (  user + ( rpx1 )> ( userX - 35) &&  user +( rpx1 ) < ( userX + 45 )
					&&  rpy1 >( userY - 15 ) &&  rpy1 <(userY + 20 ) &&  goli ==0  
					&&  plane2>=16 && plane2<19)
			{
				
				gone=1;
				
	}

			else	if (gx2 < (rpx1 + 35 ) && gx2 >( rpx1 - 10 ) && gy2 <(  rpy1 + 20 )
					&&  gy2 >( rpy1 - 20 ) &&  rpy1<160 
					&&  goli>0&&  plane2>0)

			{
				 blast2++;

				if (  blast2 == 1)
				{
					g.drawImage( ex1,  user
							+ ( rpx1 + 20),  rpy1,
							Graphics.LEFT | Graphics.TOP);
					 shoot = 0;

					 score += 1;
					if (  sound == 0)
					{
						sound1.stop();
						sound2.stop();
						sound3.stop();
						sound2.play(1);
					}
				}
				else
					if (  blast2 == 2)
					{
						g.drawImage( ex2,  user
								+ ( rpx1 + 20),  rpy1,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  blast2 == 3)
						{
							g.drawImage( ex3,  user
									+ ( rpx1 + 20),  rpy1,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  blast2 == 4)
							{
								g.drawImage( ex4,  user
										+ ( rpx1 + 20),  rpy1,
										Graphics.LEFT | Graphics.TOP);
								 planeActive2 = 0;
								 shoot = 0;
								 goli = 0;
								 gx1 = 48;
								 gx2 = 78;
								 user = 0;
								 gy1 = 100;
								 gy2 = 100;
								 blast2 = 0;
								 plane2 = 0;
							}

			} 
			else  if (  gx1 <(  rpx1 + 35)
					&&  gx1 >( rpx1 - 10) && gy1<( rpy1 + 20 ) && gy1>( rpy1 - 20 )
					&&  rpy1<160&&  goli>0
					&&  plane2>0)
			{
				 blast2++;

				if (  blast2 == 1)
				{
					g.drawImage( ex1,  user
							+  rpx1,  rpy1,
							Graphics.LEFT | Graphics.TOP);
					 shoot = 0;

					 score += 1;
					if (  sound == 0)
					{
						sound1.stop();
						sound2.stop();
						sound3.stop();
						sound2.play(1);
					}
				}
				else
					if (  blast2 == 2)
					{
						g.drawImage( ex2,  user
								+  rpx1,  rpy1,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  blast2 == 3)
						{
							g.drawImage( ex3,  user
									+  rpx1,  rpy1,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  blast2 == 4)
							{
								g.drawImage( ex4,  user
										+  rpx1,  rpy1,
										Graphics.LEFT | Graphics.TOP);
								 planeActive2 = 0;
								 shoot = 0;
								 goli = 0;
								 gx1 = 48;
								 gx2 = 78;
								 user = 0;
								 gy1 = 100;
								 gy2 = 100;
								 blast2 = 0;
								 plane2 = 0;
							}

			}

			// Slot 3's crash test has no goli condition, and both its bullet windows start 10
			// pixels right of rpx2, not 10 left.
			if (  user + ( rpx2 )> ( userX - 35) &&  user +( rpx2 ) < ( userX + 45 )
					&&  rpy2 >( userY - 15 ) &&  rpy2<( userY + 20 )  &&  plane3>=16
					&& plane3<19)
			{
				
				 gone=1;
				
	}
			
			else if (  gx2 <(  rpx2 + 35)
					&&  gx2 >(  rpx2 + 10) 
					&& gy2<( rpy2 + 20 ) && gy2>( rpy2 - 20 )
					&&  rpy2<160&&  goli>0
					&&  plane3>0)
			{
				 blast3++;

				if (  blast3 == 1)
				{
					g.drawImage( ex1,  user
							+ ( rpx2 + 20),  rpy2,
							Graphics.LEFT | Graphics.TOP);
					 shoot = 0;

					 score += 1;
					if (  sound == 0)
					{
						sound1.stop();
						sound2.stop();
						sound3.stop();
						sound2.play(1);
					}
				}
				else
					if (  blast3 == 2)
					{
						g.drawImage( ex2,  user
								+ ( rpx2 + 20),  rpy2,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  blast3 == 3)
						{
							g.drawImage( ex3,  user
									+ ( rpx2 + 20),  rpy2,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  blast3 == 4)
							{
								g.drawImage( ex4,  user
										+ ( rpx2 + 20),  rpy2,
										Graphics.LEFT | Graphics.TOP);
								 planeActive3 = 0;
								 shoot = 0;
								 goli = 0;
								 gx1 = 48;
								 gx2 = 78;
								 user = 0;
								 gy1 = 100;
								 gy2 = 100;
								 blast3 = 0;
								 plane3 = 0;
							}

			}

			else if (  gx1 <(  rpx2 + 35)
					&&  gx1 >( rpx2 +10) && gy1<( rpy2 + 20 ) && gy1>( rpy2 - 20 )
					&&  rpy2<160&&  goli>0
					&&  plane3>0)

			{
				 blast3++;

				if (  blast3 == 1)
				{
					g.drawImage( ex1,  user
							+  rpx2,  rpy2,
							Graphics.LEFT | Graphics.TOP);
					 shoot = 0;

					 score += 1;
					if (  sound == 0)
					{
						sound1.stop();
						sound2.stop();
						sound3.stop();
						sound2.play(1);
					}
				}
				else
					if (  blast3 == 2)
					{
						g.drawImage( ex2,  user
								+  rpx2,  rpy2,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  blast3 == 3)
						{
							g.drawImage( ex3,  user
									+  rpx2,  rpy2,
									Graphics.LEFT | Graphics.TOP);

						}
						else
							if (  blast3 == 4)
							{
								g.drawImage( ex4,  user
										+  rpx2,  rpy2,
										Graphics.LEFT | Graphics.TOP);
								 planeActive3 = 0;
								 shoot = 0;
								 goli = 0;
								 gx1 = 48;
								 gx2 = 78;
								 user = 0;
								 gy1 = 100;
								 gy2 = 100;
								 blast3 = 0;
								 plane3 = 0;
							}

			}
			
			// Slot 4's bullet 1 window reaches only 20 pixels right of lpx2, against 35 in the
			// other tests.
			if (  user + ( lpx2 )> ( userX - 35) &&  user +( lpx2 ) < ( userX + 45 )
					&&  lpy2 >( userY - 15 ) &&  lpy2<( userY + 20 )  &&  plane4>=16
					&& plane4<19)
			{
				 gone=1;
				
	}
			
			else	if ( gx1 < ( lpx2 + 20 ) && gx1 >( lpx2 - 10 ) && gy1 <(  lpy2 + 20 )
					&&  gy1 >( lpy2 - 20 ) &&  lpy2<160&&  goli>0 &&  plane4>0)

			{
			
				 blast4++;

				if (  blast4 == 1)
				{
					g.drawImage( ex1,  user
							+  lpx2,  lpy2,
							Graphics.LEFT | Graphics.TOP);
					 shoot = 0;

					 score += 1;
					if (  sound == 0)
					{
						sound1.stop();
						sound2.stop();
						sound3.stop();
						sound2.play(1);
					}
				}
				else
					if (  blast4 == 2)
					{
						g.drawImage( ex2,  user
								+  lpx2,  lpy2,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  blast4 == 3)
						{
							g.drawImage( ex3,  user
									+  lpx2,  lpy2,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  blast4 == 4)
							{
								g.drawImage( ex4,  user
										+  lpx2,  lpy2,
										Graphics.LEFT | Graphics.TOP);
								 planeActive4 = 0;
								 shoot = 0;
								 goli = 0;
								 gx1 = 48;
								 gx2 = 78;
								 user = 0;
								 gy1 = 100;
								 gy2 = 100;
								 blast4 = 0;
								 plane4 = 0;

							}

			} 
			else if (  gx2 <(  lpx2 + 35)
					&&  gx2 >( lpx2 - 10) && gy2<( lpy2 + 20 ) && gy2>( lpy2 - 20 ) && 

					  lpy2<160&&  goli>0 &&  plane4>0)
			{
				
				 blast4++;

				if (  blast4 == 1)
				{
					g.drawImage( ex1,  user
							+ ( lpx2 + 20),  lpy2,
							Graphics.LEFT | Graphics.TOP);
					 shoot = 0;

					 score += 1;
					if (  sound == 0)
					{
						sound1.stop();
						sound2.stop();
						sound3.stop();
						sound2.play(1);
					}
				}
				else
					if (  blast4 == 2)
					{
						g.drawImage( ex2,  user
								+ ( lpx2 + 20),  lpy2,
								Graphics.LEFT | Graphics.TOP);
					}
					else
						if (  blast4 == 3)
						{
							g.drawImage( ex3,  user
									+ ( lpx2 + 20),  lpy2,
									Graphics.LEFT | Graphics.TOP);
						}
						else
							if (  blast4 == 4)
							{

								g.drawImage( ex4,  user
										+ ( lpx2 + 20),  lpy2,
										Graphics.LEFT | Graphics.TOP);
								 planeActive4 = 0;
								 shoot = 0;
								 goli = 0;
								 gx1 = 48;
								 gx2 = 78;
								 user = 0;
								 gy1 = 100;
								 gy2 = 100;
								 blast4 = 0;
								 plane4 = 0;

							}

			}
			

			// The crash takes three paints: gone becomes 2 in the paint that set it and shows the
			// first blast with the crash sound, 3 shows the second, and 4 shows the last images,
			// frees every slot and ends the game.
			if (  gone != 0)
			{
				 gone++;

				if (  gone == 2)
				{

					g.drawImage( exp1,  userX + 17,  userY + 11, Graphics.LEFT | Graphics.TOP);
					if (  sound  == 0)
	    		    {
			 			sound1.stop();
			 			sound2.stop();
	        			sound3.stop();
	        			sound1.play(1);
	        	   }
				}
				else if (  gone == 3)
				{
					g.drawImage( exp2,  userX - 2,  userY - 25, Graphics.LEFT | Graphics.TOP);
				}
				else if (  gone == 4)
				{
					g.drawImage( exp2,  userX - 2,  userY - 25, Graphics.LEFT | Graphics.TOP);
					g.drawImage( exp3,  userX + 5,  userY - 40, Graphics.LEFT | Graphics.TOP);

					 planeActive1 = 0;
					 plane = 0;
					 blast1 = 0;
	                 planeActive2	=	0;
					 plane2			=	0;
					 blast2			=	0;
	                 planeActive3	=	0;
					 plane3			=	0;
					 blast3			=	0;
	                 planeActive4	=	0;
					 plane4			=	0;
					 blast4			=	0;

					 gone     = 0;
			  End();
				}

			}
			// The 20-pixel score bar is painted last so nothing covers it; with the background top
			// between 16 and 20, it hides up to the top 4 rows of the bobbing background.
			g.setColor(0,0,0);
			g.fillRect(0,0, screenW, 20);
			g.setColor(255,255,255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("击毁敌军战机：" + score, screenW/2, 5, Graphics.HCENTER | Graphics.TOP);
		}
		/**
		 * Sets flags for paint and scroll: fire starts a shot, and a turn key sets one move flag
		 * and clears the other. Key code -6 goes back to the menu with state 2, which stops the
		 * timer driving this canvas but keeps every game field for a later continue.
		 */
		public void keyPressed(int keyCode)
		{
			int action = getGameAction(keyCode);

			switch (action)
			{
			case FIRE:
				 shoot = 1;
				break;
			case LEFT:
				// the left soft key goes back to the menu
				if (keyCode == -6)
				{
					 state = 2;
					 display.setCurrent(intro);
					break;
				}
				 moveLeft = 1;
				 moveRight = 0;
				break;
			case RIGHT:
				 moveLeft = 0;
				 moveRight = 1;

				break;
			default:
				switch (keyCode)
				{
					case -6:
						 state = 2;
						 display.setCurrent(intro);
					break;
				}
				break;
			}
		}

		/**
		 * Releasing either turn key clears both flags, so the plane flies level again.
		 */
		public void keyReleased(int keyCode)
		{
			int action = getGameAction(keyCode);

			switch (action)
			{
			case LEFT:
				 moveLeft = 0;
				 moveRight = 0;

				break;
			case RIGHT:
				 moveLeft = 0;
				 moveRight = 0;

				break;
			default:
				break;
			}
		}

		/**
		 * Runs once per tick while state is 10. A held turn shifts the background, the shared pan
		 * offset and every enemy x by 5 pixels the opposite way, so the plane seems to turn while
		 * staying at userX; bullet x values are not shifted. bgx wraps by the 128-pixel image
		 * width so the two background copies keep covering the screen.
		 */
		public void scroll()
		{

			if (  moveLeft == 1)
			{
				 bgx += 5;
				 user += 5;
				 lpx1 += 5;
				 rpx1 += 5;
				 lpx2 += 5;
				 rpx2 += 5;

				if (  bgx >= 0)
				{
					 // Example: from -3, a left step gives 2, which wraps to -128.
					 bgx = -128;
				}

			}
			else if (  moveRight == 1 )
			{
				 bgx -= 5;
				 user -= 5;
				 lpx1 -= 5;
				 rpx1 -= 5;
				 lpx2 -= 5;
				 rpx2 -= 5;

				if (  bgx <= -128)
				{
					 bgx = 0;
				}

			}

			repaint();
		}

		/**
		 * Measures the full-screen canvas once and puts the player at x 40, 35 pixels above the
		 * bottom edge; screenW and screenH are then used by the other screens too.
		 */
		public GameCanvas()
		{
			
			 highscorecheck=true;
			 highscoretext=false;

			
			 screenW	=	getWidth();
			 screenH	=	getHeight();
			 userX = 40;
			 userY = screenH - 35;

		}
	}

	
	// Decodes a hex string into bytes
	public static byte[] hexToBytes(String s)
	{
		s.toUpperCase();

		// Two characters make one byte, high nibble first, and an odd last character is dropped by
		// the halving. Digits count 0 to 9 and any other character is read as an uppercase letter
		// counted from A = 10. Example: "4A" gives 4 × 16 + 10 = 74, and "FF" gives 240, stored as
		// -16, plus 15 = -1, the byte 0xFF.
		byte[] b = new byte[s.length() / 2];
		int   j = 0;

		for (int i = s.length() / 2; i > 0; j++, i--)
		{
			if ((s.charAt(2 * j) >= '0')
					&& (s.charAt(2 * j) <= '9'))
				b[j] = (byte) (16 * (s.charAt(2 * j) - '0'));
			else
				b[j] = (byte) (16 * (s.charAt(2 * j) - 'A' + 10));

			if ((s.charAt(2 * j + 1) >= '0')
					&& (s.charAt(2 * j + 1) <= '9'))
				b[j] += s.charAt(2 * j + 1) - '0';
			else
				b[j] += s.charAt(2 * j + 1) - 'A' + 10;
		}

		return b;
	}

	/**
	 * Posts one score. setData fills in the name and points and offers OK; OK starts a thread
	 * running subPoints, which afterwards offers Back on success or Retry and Cancel on failure,
	 * and Back and Cancel return to the menu.
	 */
	class SubmitPoints extends Form implements CommandListener, Runnable
	{
		private TextField txtName;

		private String    strName;

		private int       points;

		private Command   cmCancel;

		private Command   cmOK;

		private Command   cmTry;

		private Command   cmBack;

		 /**
		  * Connection, stream and URL buffer are fields so the finally block can close whatever
		  * was opened; each submission reopens them.
		  */
		 HttpConnection hcon=null;

		 InputStream is=null;

		  StringBuffer sb=null;

		/**
		 * Only the listener is set here; setData adds OK, and the other commands appear as a
		 * submission succeeds or fails.
		 */
		SubmitPoints()
		{
			super("提交分数");
			cmOK = new Command("确定", Command.SCREEN, 1);
			cmTry = new Command("再试", Command.SCREEN, 1);
			cmCancel = new Command("取消", Command.CANCEL, 1);
			cmBack = new Command("返回", Command.BACK, 1);

			this.setCommandListener(this);
		}

		public void run()
		{
			subPoints();
		}

		/**
		 * Runs on its own thread, started by commandAction, so the form shows the wait text
		 * while the connection is tried.
		 */
		public void subPoints()
		{
			try
			{
				sb	=	new StringBuffer();
				// The server part (scheme, host and port) comes from the descriptor's Score-Server.
				sb.append(getAppProperty("Score-Server"));
				sb.append("/scripts/sms/j2me/submitscore.asp?game=FlightFight&model=N40&player=");
				// The name goes as UTF-8; every byte but a letter or digit is percent-encoded.
				byte[] utf	=	strName.getBytes("UTF-8");
				for (int i = 0; i < utf.length; i++)
				{
					// The mask turns the signed byte into 0 to 255, so c >> 4 and c & 15 each
					// index one of the 16 hex digits. Example: a space, byte 32, becomes %20, and
					// a letter taking two UTF-8 bytes becomes two escapes.
					char c = (char) (utf[i] & 255);
					if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
						sb.append(c);
					else
						sb.append("%" + "0123456789ABCDEF".charAt(c >> 4) + "0123456789ABCDEF".charAt(c & 15));
				}
				// The score follows the name as a plain decimal number.
				sb.append("&scoure=");
				sb.append(points);

				this.append("正在提交你的分数，请等待...\n");
				hcon = (HttpConnection) Connector.open(sb.toString());
				hcon.setRequestMethod(HttpConnection.POST);
				// The response is not read; getting the input stream without an exception is
				// treated as success.
				is		=		hcon.openInputStream();
				this.append("提交成功，摁右键返回菜单\n");

				removeCommand(cmTry);
				addCommand(cmBack);
			}
			catch (Exception e)
			{
				// On failure Retry and Cancel are offered. Retry removes both and submits again.
				addCommand(cmTry);
				addCommand(cmCancel);

				this.append("连接失败,摁右键取消\n");
			}
			finally
			{
				// OK is removed on both paths, so a finished or failed submission cannot be resent
				// through it; the stream closes before the connection, and a close error only
				// prints a message.
				removeCommand(cmOK);
				try
				{
					if (is != null)
					{
						is.close();
						is		=		null;
					}
					if (hcon != null)
					{
						hcon.close();
						hcon	=	null;
					}
				}
				catch (Exception e2)
				{
					System.out.println("error 2131");
				}
			}
		}

		/**
		 * Back and Cancel both remove all four commands before going to the menu. Retry removes
		 * itself and Cancel and starts a new thread, and subPoints appends its new status lines
		 * below the earlier ones.
		 */
		public void commandAction(Command command, Displayable d)
		{
			if (command == cmBack)
			{
				removeCommand(cmOK);
				removeCommand(cmTry);
				removeCommand(cmCancel);
				removeCommand(cmBack);

				 state=2;
				 display.setCurrent(intro);
			}
			else
				if (command == cmCancel)
				{
					removeCommand(cmOK);
					removeCommand(cmTry);
					removeCommand(cmCancel);
					removeCommand(cmBack);

					 state=2;
					 display.setCurrent(intro);

				}
				else
					if (command == cmOK)
					{
						// The command goes first, so a second press cannot start a second submission.
						removeCommand(cmOK);
						new Thread(this).start();
					}
					else
						if (command == cmTry)
						{
							removeCommand(cmCancel);
							removeCommand(cmTry);

							new Thread(this).start();
						}
		}

		/**
		 * Must run before the form is shown: it stores the values subPoints sends and adds OK,
		 * after listing the name and score so the player can check them before connecting.
		 */
		public void setData(int p, String s)
		{
			points = p;
			strName = s;

			this.append("名字 " + s + "\n" +
			"得分 " + p + "\n" +
			"请接入网络\n");

			this.addCommand(cmOK);
		}

		public int getData()
		{
			return points;

		}
	}

	
}
