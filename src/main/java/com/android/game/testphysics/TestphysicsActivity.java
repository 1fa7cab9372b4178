/*
 * Runs a tilt-steered horror game drawn over a live camera view, all inside one activity. onCreate
 * loads bitmaps and sounds, stacks a camera preview, a full-screen SampleView and an ad banner in
 * one FrameLayout, and registers for accelerometer events. SampleView.onDraw is the game loop: it
 * scales a virtual 480x320 canvas to the screen, reads the touch release stored by onTouchEvent
 * through clickhere and clickrect, and branches on playmode (0 menu, negative playing, 3 caught, 4
 * won), then calls invalidate so it draws again. onSensorChanged turns yrot while playing, and
 * rotate_point places the note and the figure around the viewer from that heading, writing into
 * result_x/y/z fields that callers read straight after each call. Most pacing goes through
 * gametime(index, ms), which keeps a timestamp per slot in gametimer.
 */
package com.android.game.testphysics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;

import www.agathasmaze.com.jeffthekillerlive.R;

public class TestphysicsActivity extends Activity implements SensorEventListener
{
	private AdView adView;
	public DisplayMetrics dm;
	/**
	 * Animation frame of the figure, cycled 1, 2, 0 every 250 ms by onDraw; adding 20 gives the
	 * image slot (20..22).
	 */
	int which_character = 1;
	/**
	 * Seconds the figure phase has lasted once it is shown; above 30 the figure is hidden and the
	 * next note returns.
	 */
	int prepare_to_hide = 0;
	/**
	 * Heading offset in degrees for the figure, set to yrot+90 and wrapped into 0..359.
	 */
	int slender_random = 0;
	int note_random = 0;
	/**
	 * Pixels the caught-screen figure has grown by on each side; grows by 5 every 200 ms.
	 */
	int zoom = 0;
	
	int slendy_index=0;
	int[] slendy=new int[5];
	
	public int flashlight = 1;
	float distance = 0;
	float mydistance = 0;
	
    
	/**
	 * Viewer position, used as the centre of rotation when update_slender_position places the
	 * figure.
	 */
	float xpos = 100;
	float zpos = 100;
	
	/**
	 * Figure position, placed about 50 units from the viewer at a random heading.
	 */
	float horror_x = 50;
	float horror_z = 50;
	/**
	 * Seconds counted on the caught screen (playmode 3); was_slender_seen2 counts seconds the
	 * figure was in view and triggers the caught screen above 5.
	 */
	int was_slender_seen = 0;
	int was_slender_seen2 = 0;
	
	
	float lookupdown=0;
	/**
	 * show_note: 0 hides the note, above 0 shows it and counts seconds. which_note: notes
	 * collected, 0..8, and with 10 added the paper image slot. show_slender: 0 hides the figure,
	 * otherwise counts seconds and the figure appears only above 30.
	 */
	int got_notes = 0;
	int show_note=1;
	int which_note=0;
	int show_slender=0;
	
	
	float[] mGravity = new float[20];
	float[] mGeomagnetic = new float[20];
	float oyrot = 0;
	float oyrot2 = 0;
	/**
	 * Output of rotate_point; each call overwrites all three, so callers must read them before the
	 * next call.
	 */
	float result_x = 0;
	float result_y = 0;
	float result_z = 0;

	/**
	 * View heading in degrees, kept in 0..359 by onSensorChanged and used to turn the note and
	 * figure across the screen.
	 */
	public float yrot = 0;
	public float[] mRotationMatrix = new float[20];
	boolean ready = false;

	float accelValues[] = new float[3];
	float compassValues[] = new float[3];	
	float[] inR = new float[9];
	float inclineMatrix[] = new float[9];
	float[] orientationValues = new float[3];
	float[] prefValues=new float[3];
	
	private float[] gravity = new float[3];
	private float[] geomagnetic = new float[3];
	private float FILTERING_FACTOR = 0.01f;
	private float[] rotationMatrixOut = new float[16];
	double mInclination;
	
	/**
	 * camera_noise is the alpha (0..255) of the noise overlay drawn by mydraw; camera_static is
	 * the volume (0..0.9) of the looping noise sound.
	 */
	public int camera_noise=0;
	public float camera_static=0;
	/**
	 * Toggles 0/1 every 400 ms to choose camera frame image 3 or 4.
	 */
	public int camera_rec=0;
	
	
	public int background_x=0;
	public int background_loop=1;
	public long score=0;
	/**
	 * Slots are addressed by fixed numbers in onDraw: 0/1 menu layers, 3/4 camera frames, 7 game
	 * over, 8/9 flashlight on/off, 10..17 notes, 19 win, 20..22 figure frames.
	 */
	public Bitmap image[]=new Bitmap[32];
	public Bitmap background[]=new Bitmap[20];
	/**
	 * Last-fire time per slot for gametime; each caller uses its own fixed slot, for example 10
	 * for the note timer and 100 for sensor throttling.
	 */
	public long[] gametimer=new long[200];
	public Context mContext;

	
	/**
	 * Per-slot moving sprite state for up to 20 objects; object_on is 0 for a free slot and
	 * otherwise the image index, and the z arrays hold screen y.
	 */
	float[] object_x_increment = new float[20];
	float[] object_z_increment = new float[20];
	float[] object_x = new float[20];
	float[] object_z = new float[20];
	int[] object_on = new int[20];
	int[] object_alpha = new int[20];
	float[] object_sx = new float[20];
	float[] object_sz = new float[20];
	float[] object_ex = new float[20];
	float[] object_ez = new float[20];
	/**
	 * 0 menu, -1 playing, 3 caught, 4 won.
	 */
	public int playmode=0;
	public int run_once=0;
	
	/**
	 * animation_count holds the last frame index of each scene; animation_index wraps to 0 after
	 * passing it.
	 */
	public int[] animation_count=new int[40];
	public int[] animation_index=new int[40];
	
	public int message_count=5;
	public int message_index=0;
	public String[] message=new String[10];
	public int[] message_color=new int[10];


	public SoundPool soundPool;
	public int[] sounds = new int[20];
	/**
	 * Stream ids returned by SoundPool.play, kept so the same stream can later be stopped or have
	 * its volume changed.
	 */
	public int[] sounds_play = new int[20];
	public MediaPlayer mptreasure;
	/**
	 * Only slot 0 is written by onTouchEvent; finger_action is 1 after a press, 2 after a release
	 * and 0 once a click check has consumed it.
	 */
	public float[] finger_x=new float[100];
	public float[] finger_y=new float[100];
	public int[] finger_id=new int[100];
	public int[] finger_action=new int[100];
	/**
	 * Stays 0, so the click loops look at slot 0 only.
	 */
	public int finger_count = 0;
	/**
	 * gametimer1 serves gametime(int); gametimer2 paces the noise frames in mydraw.
	 */
	public long gametimer1 = 0;
	public long gametimer2 = 0;
	public long gamecount = 0;
	public long screen_width=0;
	public long screen_height=0;
	

    /**
     * Loads every resource the game draws, builds the layered layout, loads sounds, starts the
     * accelerometer and places the figure before the first frame.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext=this;
      
		// inScaled false with zero densities decodes images at their file pixel size, so the fixed
		// source rectangles in onDraw (such as 480x320 or 564x538) match the bitmaps on any screen
		// density.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled=false;
		opts.inDensity=0;
		opts.inTargetDensity=0;
		opts.inPurgeable = true;        
		Resources res = getResources();    
		image[ 0]= BitmapFactory.decodeResource(res,R.drawable.live_background,opts);
		image[ 1]= BitmapFactory.decodeResource(res,R.drawable.live_foreground,opts);
		image[ 2]= BitmapFactory.decodeResource(res,R.drawable.new_promo,opts);
		image[ 3]= BitmapFactory.decodeResource(res,R.drawable.camera,opts);
		image[ 4]= BitmapFactory.decodeResource(res,R.drawable.camera2,opts);
		image[ 7]= BitmapFactory.decodeResource(res,R.drawable.gameover,opts);
		
		image[ 8]= BitmapFactory.decodeResource(res,R.drawable.flashlight,opts);
		image[ 9]= BitmapFactory.decodeResource(res,R.drawable.obackground2,opts);
		
		image[10]= BitmapFactory.decodeResource(res,R.drawable.paper_1,opts);		
		image[11]= BitmapFactory.decodeResource(res,R.drawable.paper_2,opts);
		image[12]= BitmapFactory.decodeResource(res,R.drawable.paper_3,opts);
		image[13]= BitmapFactory.decodeResource(res,R.drawable.paper_4,opts);
		image[14]= BitmapFactory.decodeResource(res,R.drawable.paper_5,opts);
		image[15]= BitmapFactory.decodeResource(res,R.drawable.paper_6,opts);
		image[16]= BitmapFactory.decodeResource(res,R.drawable.paper_7,opts);
		image[17]= BitmapFactory.decodeResource(res,R.drawable.paper_8,opts);
		image[19]= BitmapFactory.decodeResource(res,R.drawable.win,opts);
		
		image[20]= BitmapFactory.decodeResource(res,R.drawable.s1,opts);
		image[21]= BitmapFactory.decodeResource(res,R.drawable.s2,opts);
		image[22]= BitmapFactory.decodeResource(res,R.drawable.s3,opts);
		
		
		image[23]= BitmapFactory.decodeResource(res,R.drawable.char_girl,opts);
		image[24]= BitmapFactory.decodeResource(res,R.drawable.char_tubby,opts);
		image[25]= BitmapFactory.decodeResource(res,R.drawable.char_jack,opts);
		image[26]= BitmapFactory.decodeResource(res,R.drawable.char_angel,opts);

		
		slendy[0]=5;
		slendy[1]=6;
		slendy[2]=18;
		slendy[3]=6;
		slendy_index=0;
		
		
		background[8]= 	BitmapFactory.decodeResource(res,R.drawable.controls,opts);
        
		// Screen size is read before the view draws, since scale_x2, scale_y2 and onDraw's canvas
		// scale all depend on it.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width=dm.widthPixels;
		screen_height=dm.heightPixels;

        View gameView = new SampleView(this);       
        message_index=0;
        message_count=6;
        
        
		adView=new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		FrameLayout layout=new FrameLayout(this);
        
		FrameLayout.LayoutParams gameParams=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        FrameLayout.LayoutParams adsParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        CameraView cameraView = new CameraView(this);
        
        // Add order sets stacking: camera preview at the bottom, game view above it so its
        // transparent areas show the camera, banner on top.
        layout.addView(cameraView);
        layout.setKeepScreenOn(true);
        layout.addView(gameView, gameParams);
        layout.addView(adView, adsParams);
        setContentView(layout);
        adView.loadAd(new AdRequest());                
         

        // Scene 0, the noise overlay, has frames 0..2.
        animation_index[0]=0;
        animation_count[0]=2;
        
        // Up to 10 streams at once; sound slots are 0 heartbeat, 1 noise, 2 flashlight, 3 game
        // over, 4 paper, 5 click.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);		
        sounds[0]=soundPool.load(this, R.raw.heartbeat,1);         
        sounds[1]=soundPool.load(this, R.raw.noise,1);  
        sounds[2]=soundPool.load(this, R.raw.flashlight,1);  
        sounds[3]=soundPool.load(this, R.raw.gameover,1);  
        
        sounds[4]=soundPool.load(this, R.raw.paper,1);
        sounds[5]=soundPool.load(this, R.raw.click,1);
        
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);  
		update_slender_position();
        
    } 

	
	public  double getdistance(float ax, float ay, float bx,float by)
	{
		// Euclidean distance truncated to a whole number: (0,0)-(3,4) gives 5, (0,0)-(1,1) gives
		// 1.
		return (int)Math.sqrt( (((double)ax-bx))*(((double)ax-bx)) + (((double)ay-by))*(((double)ay-by)) );
	}

	// Returns 1 (and restarts the timer) once at least 'timer' ms have passed on timer slot 'index'
	public int gametime(int index,int timer) 
	{	
		// Slots start at 0, so the first check on any slot fires at once; when it returns 0 the
		// timestamp is left alone so time keeps adding up.
		long timeresult=System.currentTimeMillis()-gametimer[index];	
		if (timeresult<timer) return 0;
		gametimer[index]=System.currentTimeMillis();	
		return 1;
	}

	/**
	 * Restarts a slot so its next fire is a full period away.
	 */
	public  void resetgametime(int index)
	{
		gametimer[index]=System.currentTimeMillis();
	}
	

	public void playsound(int index)
	{
	}

	public void playsound2(int index)
	{
		 // Stopping the previous stream of the same sound first keeps at most one copy of it
		 // playing.
		 soundPool.stop(sounds_play[index]);
		 sounds_play[index] = soundPool.play(sounds[index], 1, 1, 1, 0, 1);
	}
	
    
	// Screen coordinates are mapped to a virtual 480x320 layout
 	public float scale_x2(float x)
 	{
 		// On an 800-wide screen a touch at x=400 becomes 400*480/800 = 240, the virtual centre.
 		double screen_scale_x=480; 
 		if (screen_width!=480) 
 		{
 			screen_scale_x=screen_scale_x/screen_width;
 			x=(float)(screen_scale_x*x);
 		}
 		return x;
 	}
 	public float scale_y2(float y)
 	{
 		// On a 720-high screen y=360 becomes 360*320/720 = 160.
 		double screen_scale_y=320;
 		if (screen_height!=320) 
 		{
 			screen_scale_y=screen_scale_y/screen_height;
 			y=(float)(screen_scale_y*y);
 		}
 		return y;
 	}

	/**
	 * Stores only the first pointer in slot 0, in virtual 480x320 coordinates so click areas in
	 * onDraw can use fixed numbers; action 0 (down) marks 1, action 1 (up) marks 2, and moves
	 * leave the mark unchanged.
	 */
	public boolean onTouchEvent(MotionEvent event) 
	{
	    int eventaction = event.getAction(); 
	    int xi=0;
	    	finger_x[xi]=event.getX();
	    	finger_y[xi]=event.getY();
	    	finger_x[xi]=scale_x2(finger_x[xi]);
	    	finger_y[xi]=scale_y2(finger_y[xi]);
		    if (eventaction==0) finger_action[xi]=1;
		    if (eventaction==1) finger_action[xi]=2;	    	
	    return true;
	}
	
	
	/**
	 * Counts a pending release within size virtual pixels of (x,y) and consumes it, so a later
	 * check in the same frame does not see the same tap. A release at (250,290) tested with
	 * clickhere(252,294,25) gives distance sqrt(4+16) truncated to 4, below 25, so it returns 1.
	 */
	public int clickhere(double x, double y, int size) 
	{
		double distance;
		int i;
		int outp=0;
		for (i=0;i<=finger_count;i++) 
		{
			if (finger_count>-1) 
			{
				if (finger_action[i]==2) 
				{
					distance=(int)Math.sqrt( (finger_x[i]-x)*(finger_x[i]-x) + (finger_y[i]-y)*(finger_y[i]-y) );
					if (distance<size) 
					{
						finger_action[i]=0;
						outp=outp+1;
						i=finger_count;
					}
				} 
			} 
		} 
		return outp;
	}
	/**
	 * Same as clickhere but for a rectangle with strict bounds, so a release exactly on an edge
	 * (x=142 for the start button) does not count.
	 */
	public int clickrect(int x1, int y1, int x2, int y2) 
	{
		int i;
		int outp=0;
		for (i=0;i<=finger_count;i++) 
		{
			if (finger_count>-1) 
			{
				if (finger_action[i]==2) 
				{
					if (finger_x[i]>x1) 
					{
						if (finger_x[i]<x2) 
						{
							if (finger_y[i]>y1) 
							{
								if (finger_y[i]<y2) 
								{
									finger_action[i]=0;
									outp=outp+1;
									i=finger_count;
								}
							}
						}
					}
				} 
			} 
		} 
		return outp;
	}	
	

	public void drawnormaltext(Canvas canvas,int x1,int y1,String text,int color)
	{
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(12);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setARGB(255,0,0,0);
		canvas.drawText(text,x1,y1,mPaint);
	}	
	
	/**
	 * Outlines the text by drawing it in black at the 16 offsets from -1 to 2 on each axis, then
	 * draws it in color on top; the outline is thicker to the right and below.
	 */
	public void drawtext(Canvas canvas,int x1,int y1,String text,int color)
	{
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(12);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setARGB(255,0,0,0);
		for (int yy=-1;yy<3;yy++) 
		{
			for (int xx=-1;xx<3;xx++) 
			{
				canvas.drawText(text,x1+xx,y1+yy,mPaint);
			}
		}						
		mPaint.setColor(color);
		canvas.drawText(text,x1,y1,mPaint);
	}
	
	/**
	 * Same outline method as drawtext, but 18 px and left-aligned at x1.
	 */
	public void drawtext2(Canvas canvas,int x1,int y1,String text,int color)
	{
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(18);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setARGB(255,0,0,0);


		for (int yy=-1;yy<3;yy++) 
		{
			for (int xx=-1;xx<3;xx++) 
			{
				canvas.drawText(text,x1+xx,y1+yy,mPaint);
			}
		}					
		mPaint.setColor(color);
		canvas.drawText(text,x1,y1,mPaint);
	}
	
	
	/**
	 * One shared timer in gametimer1, separate from the indexed slots.
	 */
	public int gametime(int timer) 
	{	
		long timeresult=System.currentTimeMillis()-gametimer1;	
		if (timeresult<timer) return 0;
		gametimer1=System.currentTimeMillis();	
		return 1;
	}
	
	/**
	 * Decodes the current noise frame from resources on each call, stretches it to the passed size
	 * at (x,y) with alpha camera_noise, then frees it. Returns 1 when the frame sequence wraps.
	 * The size parameters hide the screen_width and screen_height fields here.
	 */
	public int mydraw(Canvas canvas, int x, int y,int scene,int pic_width,int pic_height,int screen_width,int screen_height) 
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled=false;
		opts.inDensity=0;
		opts.inTargetDensity=0;
		opts.inPurgeable = true; 
		
		Resources res = getResources();

		Bitmap mybitmap = null;
		Rect dstRect1;
		Rect srcRect1;
		int index=0;
		int ret=0;
		srcRect1 = new Rect(0,0,320,200);
		dstRect1 = new Rect(0,0,320,200);
		srcRect1.set(0,0,pic_width,pic_height);
		dstRect1.set(0,0,screen_width,screen_height);
		index=animation_index[scene];

		switch (scene) 
		{
			case 0:
					switch (index) 
					{
						case 0: 
							mybitmap= BitmapFactory.decodeResource(res,R.drawable.noise,opts);    							
							break;
						case 1: 
							mybitmap= BitmapFactory.decodeResource(res,R.drawable.noise1,opts);    							
							break;
						case 2: 
							mybitmap= BitmapFactory.decodeResource(res,R.drawable.noise2,opts);    							
							break;
					} 
					break;				
		}		

		// advance the noise animation frame every 70 ms
		if (System.currentTimeMillis()-gametimer2>=70) 
		{
			gametimer2=System.currentTimeMillis();
			animation_index[scene]=animation_index[scene]+1;
			// With animation_count 2 the frames run 0, 1, 2 and back to 0, so the three noise
			// images repeat every 210 ms.
			if (animation_index[scene]>animation_count[scene]) 
			{
				animation_index[scene]=0;
				ret=1;
				run_once=0;
			}
		}		
		Paint paint = new Paint();
		// camera_noise is 0 unless the figure is in view, so the overlay is invisible most of the
		// time.
		paint.setAlpha(camera_noise);
		dstRect1.offset(x,y);
		canvas.drawBitmap(mybitmap,srcRect1,dstRect1,paint);
		// The bitmap is decoded fresh each call, so it is freed right after drawing.
		mybitmap.recycle();
		return ret;
	}	
	
	
	
	/**
	 * Fills the first free object slot with a line from start to end, moving speed pixels per tick
	 * on the longer axis. From (0,0) to (100,50) at speed 5 the distance is 100, giving steps of 5
	 * and 2.5. With no free slot nothing is created.
	 */
	public void createmoveobject(float sx, float sy, float ex, float ey, float speed, int picture_index)
	{
		float x_increment=0;
		float y_increment=0;
		int i;
		float alpha=255;
		for (i=0;i<20;i++) 
		{
			if (object_on[i]==0) 
			{
				float delta_x=(int)(ex-sx);
				float delta_y=(int)(ey-sy);
				float distance=0;
				
				if (Math.abs(delta_x)>Math.abs(delta_y))
				{
					distance=Math.abs(delta_x);
				}
				else
				{
					distance=Math.abs(delta_y);
				}
				
				x_increment=(delta_x/distance)*speed;
				y_increment=(delta_y/distance)*speed;
	
				object_x_increment[i]=x_increment;
				object_z_increment[i]=y_increment;
				object_x[i]=sx;
				object_z[i]=sy;
				object_sx[i]=sx;
				object_sz[i]=sy;
				object_ex[i]=ex;
				object_ez[i]=ey;
				object_on[i]=picture_index;
				object_alpha[i]=(int)alpha;
				// Restarting the slot's timer makes the first move wait a full 50 ms tick.
				resetgametime(i);
				// Ends the search after one slot is filled.
				i=20;
			}			
		}
	}
	

	
	/**
	 * Draws active objects at one third of their image size centred on their position, in three
	 * passes so fading objects (6) are lowest, types 4 and 5 next and type 3 on top.
	 */
	public void drawobjects(Canvas canvas)
	{
	 	Rect dstRect2 = new Rect();
		Rect srcRect2 = new Rect();
		int index;
		int i;
		
		
		for (i=0;i<20;i++)
		{
			if (object_on[i]==6) 
			{
				index=object_on[i];			
				int pic_width=image[index].getWidth();
				int pic_height=image[index].getHeight();
	
				srcRect2.set(0,0,pic_width,pic_height);
				pic_width=pic_width/3;
				pic_height=pic_height/3;
				dstRect2.set(0,0,pic_width,pic_height);
				int x1=(int)object_x[i]-pic_width/2;
				int y1=(int)object_z[i]-pic_height/2;
				dstRect2.offset(x1,y1);				
				Paint paint = new Paint();
				paint.setAlpha(object_alpha[i]);
				canvas.drawBitmap(image[index],srcRect2,dstRect2,paint);			
			}			
		}
 
		
		
		for (i=0;i<20;i++)
		{
			if (object_on[i]==4 || object_on[i]==5)
			{
				index=object_on[i];			
				int pic_width=image[index].getWidth();
				int pic_height=image[index].getHeight();
				srcRect2.set(0,0,pic_width,pic_height);
				pic_width=pic_width/3;
				pic_height=pic_height/3;
				dstRect2.set(0,0,pic_width,pic_height);
	
	
	
				int x1=(int)object_x[i]-pic_width/2;
				int y1=(int)object_z[i]-pic_height/2;
				dstRect2.offset(x1,y1);
				Paint paint = new Paint();
				paint.setAlpha(object_alpha[i]);
				canvas.drawBitmap(image[index],srcRect2,dstRect2,paint);
				
			}			
		} 
		
		
		
		for (i=0;i<20;i++) 
		{
			if (object_on[i]==3) 
			{
				index=object_on[i];			
				int pic_width=image[index].getWidth();
				int pic_height=image[index].getHeight();
	
				srcRect2.set(0,0,pic_width,pic_height);
				pic_width=pic_width/3;
				pic_height=pic_height/3;
				dstRect2.set(0,0,pic_width,pic_height);
	
	
	
				int x1=(int)object_x[i]-pic_width/2;
				int y1=(int)object_z[i]-pic_height/2;
				dstRect2.offset(x1,y1);				
				Paint paint = new Paint();
				paint.setAlpha(object_alpha[i]);
				
				Random rn = new Random();
				// Raises the top edge by a random 0..14 pixels, stretching the image upward for a
				// jitter effect.
				dstRect2.top=dstRect2.top-rn.nextInt(15);
				
				
				canvas.drawBitmap(image[index],srcRect2,dstRect2,paint);			

			}			
		} 
	}
	


	
	
	/**
	 * For each active object: a type 3 object turns every type 4/5 object within 50 pixels into a
	 * fading type 6 and adds 5 to score; type 6 is no longer 4/5, so each is scored once. Then
	 * every 50 ms per slot, type 6 fades and drifts right while other types step toward their end
	 * point.
	 */
	public void moveobject() 
	{
	 	Rect dstRect2 = new Rect();
		Rect srcRect2 = new Rect();
		int x1=0,y1=0;
		int index=0;
		int i;
		for (i=0;i<20;i++)
		{
			if (object_on[i]!=0) 
			{
				index=object_on[i];			
				int pic_width=image[index].getWidth();
				int pic_height=image[index].getHeight();
				srcRect2.set(0,0,pic_width,pic_height);
				pic_width=pic_width/3;
				pic_height=pic_height/3;
	
	
				x1=(int)object_x[i]-pic_width/2;
				y1=(int)object_z[i]-pic_height/2;	

				if (index==3) 
				{
					int i2;
					for (i2=0;i2<20;i2++)
					{
						if (object_on[i2]==4 || object_on[i2]==5)
						{
							int index2=object_on[i2];			
							int pic_width2=image[index2].getWidth();
							int pic_height2=image[index2].getHeight();
							pic_width2=pic_width2/3;
							pic_height2=pic_height2/3;
							int x2=(int)object_x[i2]-pic_width2/2;
							int y2=(int)object_z[i2]-pic_height2/2;
							
							
							if (getdistance(x2,y2,x1,y1)<50) 
							{
								object_on[i2]=6;
								score=score+5l;
							}
						
						}
					}

				}
				
				
				
				if (gametime(i,50)!=0) 
				{
					
					
					if (object_on[i]==6) 
					{
						// Alpha drops by 5 per tick, so from 255 the object is freed after 50
						// ticks, about 2.5 s, when alpha reaches 5.
						object_alpha[i]=object_alpha[i]-5;
						if (object_alpha[i]<10) object_on[i]=0;
						
						object_x[i]=object_x[i]+15;
						
					}
					else
					{
						object_x[i]=object_x[i]+object_x_increment[i];
						object_z[i]=object_z[i]+object_z_increment[i];
						// The comparison depends on travel direction: an object moving left (end
						// below start) is freed once x drops below the end.
						if (object_ex[i]>object_sx[i])
						{
							if (object_x[i]>object_ex[i])
							{
								object_on[i]=0;
							}
						}
						else
						{
							if (object_x[i]<object_ex[i])
							{
								object_on[i]=0;
							}
						}
						
						
						if (object_ez[i]>object_sz[i])
						{
							if (object_z[i]>object_ez[i])
							{
								object_on[i]=0;
							}
						}
						else
						{
							if (object_z[i]<object_ez[i])
							{
								object_on[i]=0;
							}
						}	
					}
				}
			}
		}
	}
	
	
    /**
     * Rotates point (tx,ty,tz) about centre (cx,cy,cz) by angx about x, then angy about y, then
     * angz about z, all in degrees, leaving the result in result_x/y/z. Every call here passes 0
     * for angx and angz, so only the y step changes anything.
     */
    public void rotate_point(float angx, float angy, float angz, float tx, float ty, float tz, float cx, float cy, float cz)
    {
        float co1 = 0, co2 = 0, co3 = 0;
        float si1 = 0, si2 = 0, si3 = 0;
        double pi= 3.14;
        float temp1 = 0,temp2 = 0;
       
        co1 = (float) Math.cos(angx / 180 * pi);
        co2 = (float) Math.cos(angy / 180 * pi);
        co3 = (float) Math.cos(angz / 180 * pi);
        si1 = (float) Math.sin(angx / 180 * pi);
        si2 = (float) Math.sin(angy / 180 * pi);
        si3 = (float) Math.sin(angz / 180 * pi);

        //x
        temp1=((ty - cy) * co1 - (tz - cz) * si1) + cy;
        temp2=((ty - cy) * si1 + (tz - cz) * co1) + cz;
        ty = temp1;
        tz = temp2;

        //y
        temp1=((tx - cx) * co2 - (tz - cz) * si2) + cx;
        temp2=((tx - cx) * si2 + (tz - cz) * co2) + cz;
        tx = temp1;
        tz = temp2;

        //z
        temp1=((tx - cx) * co3 - (ty - cy) * si3) + cx;
        temp2=((tx - cx) * si3 + (ty - cy) * co3) + cy;
        tx = temp1;
        ty = temp2;

        result_x=tx;
        result_y=ty;
        result_z=tz;
    }
	
    /**
     * Puts the figure at a random heading about 50 units from the viewer, then sets distance to
     * the viewer-figure gap and mydistance to the gap between the figure and the point that far
     * along the current heading.
     */
    public void update_slender_position() 
    {
    	Random rn = new Random();

    	rotate_point(0,rn.nextInt(360),0,xpos,0,zpos+50,xpos,0,zpos);
		horror_x=result_x;
		horror_z=result_z;
    	
		distance=(float)getdistance(xpos,zpos,horror_x,horror_z);
		rotate_point(0,-yrot,0,xpos,0,zpos-distance,xpos,0,zpos);
		mydistance=(float)getdistance( result_x,result_z,horror_x,horror_z);
    	
    }	

	private class SampleView extends View 
	{
		public SampleView(Context context) 
		{
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) 
		{
			final int viewwidth=319;
			final int viewheight=63;
			Rect dstRect1 = new Rect(0,0,viewwidth,viewheight);
			Rect srcRect1 = new Rect(0,0,viewwidth,viewheight);
			Rect srcRect2 = new Rect(0,0,viewwidth,viewheight);
			int index=0;
			
			
	        double screen_scale_x=1;
	        double screen_scale_y=1;
	        
	        // Scaling the canvas lets all drawing below use 480x320 coordinates; a 960x640 screen
	        // gets scale 2 on both axes.
	        if (screen_width!=480 || screen_height!=320) 
	        {
	        	screen_scale_x=screen_width;
	        	screen_scale_x=screen_scale_x/480;
	        	
	        	screen_scale_y=screen_height;
	        	screen_scale_y=screen_scale_y/320;
	        	
	        	canvas.scale((float)screen_scale_x,(float)screen_scale_y);
				
	        }
			
	        // Slot 101 keeps the figure animating on every screen, the menu included.
	        if (gametime(101,250)!=0) 
	        {
	        	which_character++;
	        	if (which_character>2) 
	        		{
	        			which_character=0;
	        		}
	        }
	        
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setARGB(255,0,0,0);
			if (playmode<0) 
			{
				// Bottom-bar buttons: near (252,294) returns to the menu and stops both loops;
				// near (332,295) toggles the flashlight between 1 and 0.
				if (clickhere(252,294,25)==1) 
				{
					playsound2(2);
					playmode=0;
					soundPool.stop(sounds_play[0]);       	
					soundPool.stop(sounds_play[1]);      					
				}	            		
				if (clickhere(332,295,25)==1) 
				{
					playsound2(2);
					flashlight++;
					if (flashlight>1) 
					{
						flashlight=0;	            			
					}
				}	
				// Cleared every frame and set again only while the figure is in view, so noise and
				// static stop as soon as it leaves.
				camera_static=0;
				camera_noise=0;
				
				
				
				
				Rect dstRect3 = new Rect();
				Rect srcRect3 = new Rect();

				distance=(float)getdistance(xpos,zpos,horror_x,horror_z);
				rotate_point(0,-yrot,0,xpos,0,zpos-distance,xpos,0,zpos);
				mydistance=(float)getdistance( result_x,result_z,horror_x,horror_z);
				
				
				
				if (show_note>0) 
				{
					// Counts seconds the note has been showing.
					if (gametime(10,1000)!=0) show_note++;
					
					if (mydistance<50) 
					{
				        
					}
					index=which_note+10;
					srcRect3.set(0,0,128,128);
					dstRect3.set(0,0,200,200);
					// The note sits 500 units out at heading yrot+note_random. result_x =
					// -500·sin(angle) gives its screen shift, so at 180 degrees it spans x
					// 100..300, and result_z < 0 limits it to headings of roughly 90..270.
					rotate_point(0,yrot+note_random,0,0, 0,500,0, 0, 0);
					
					int x1=(int)result_x;
					dstRect3.offsetTo(100-x1,50);
					
					// the note is only visible while it is in front of the camera
					if (result_z<0)
					{
						canvas.drawBitmap(image[index],srcRect3,dstRect3,null);				
				
						// A radius of 500 around the centre covers the whole 480x320 screen
						// (farthest corner is about 288 away), so any tap counts, but only while
						// the note lies wholly on screen.
						if (clickhere(240,160, 500)==1) 
						{
							if (dstRect3.left>0 && dstRect3.right<480) 
							{
								index=0;
								sounds_play[4] = soundPool.play(sounds[4], 1, 1, 1, 0, 1);
								// The next note goes 90 degrees from the current heading, wrapped
								// into 0..359; yrot 300 gives 390, wrapped to 30.
								note_random=( (int)yrot)+90;
								if (note_random<0) note_random=note_random+360;
								if (note_random>359) note_random=note_random-360;
								
								which_note++;
								// After the eighth note which_note is set back to 0 (index is 0
								// here) and the win screen starts with slot 20 reset for its 5 s
								// timer.
								if (which_note>7) 
								{
									which_note=index;
									resetgametime(20);
									playmode=4;									
								}	
								// Hides the note and starts the figure counter from 1.
								show_note=0;
								show_slender=1;
								slender_random=( (int)yrot)+90;
								if (slender_random<0) slender_random=slender_random+360;
								if (slender_random>359) slender_random=slender_random-360;	
								update_slender_position();
							}								
						}
					}	
				}

				if (show_slender>0) 
				{
					// The figure shows only after this counter passes 30, about 30 seconds after a
					// note is taken.
					if (gametime(11,1000)!=0) show_slender++;
					if (show_slender>30) 
					{
						int index2=which_character+20;
						rotate_point(0,yrot+slender_random,0,0, 0,500,0, 0, 0);
						if (result_z<0)
						{

							int x1=(int)result_x;
							dstRect3.offsetTo(100-x1,50);

							int slender_width=564;
							int slender_height=538;
							srcRect3.set(0,0,slender_width,slender_height);
							dstRect3.set(0,0,slender_width,slender_height);
							// The figure's left edge is 240-564-x1 = -324 + 500·sin(angle), so it
							// slides across as the heading turns.
							dstRect3.offsetTo(240-slender_width-x1,0);
							canvas.drawBitmap(image[index2],srcRect3,dstRect3,null);
							
							if (gametime(15,100)!=0)
							{
								slendy_index++;
								if (slendy_index>3) slendy_index=0;	
							}
							
							// With that left edge and width 564 the test holds for sin(angle)
							// between about 0.25 and 0.88; with result_z < 0 this means headings
							// of roughly 118 to 166 degrees. In that range the noise, static
							// volume and a 100 ms vibration fire and seen seconds are counted.
							if (dstRect3.left>-200 && dstRect3.right<(480+200)) 
							{
								Random rn = new Random();

								camera_noise= rn.nextInt(255);
								camera_static= (rn.nextInt(10))*0.1f;							
								
								Vibrator vibrator = 
									(Vibrator)getSystemService(Context.VIBRATOR_SERVICE); 
									vibrator.vibrate(100);
								if (gametime(14,1000)!=0) was_slender_seen2++;
								
								// The counter is not cleared when the figure leaves view, so
								// separate glances add up until more than 5 seconds switch to the
								// caught screen, which resets its zoom, timers and counters and
								// mutes the noise loop.
								if (was_slender_seen2>5) 
								{
									zoom=0;
									resetgametime(16);
									resetgametime(17);					
									sounds_play[3] = soundPool.play(sounds[3], 1, 1, 1, 0, 1);
									flashlight=1;
									
									playmode=3;
									was_slender_seen=0;
									was_slender_seen2=0;
									
									camera_static=0;
									soundPool.setVolume(sounds_play[1],0,0);
									prepare_to_hide=0;
									
								}								
							}							
						}	
						
						// Counts seconds of the figure phase whether or not it is seen; after 30
						// the figure hides, slot 11 restarts and the current note returns.
						if (gametime(21,1000)!=0) prepare_to_hide++;
						if (prepare_to_hide>30) 
						{
							prepare_to_hide=0;	
							resetgametime(21);
							resetgametime(11);
							show_slender=0;
							show_note=1;
						}
					}
				}

				
				
				
				// The noise loop's volume follows camera_static each frame, silent when the figure
				// is out of view.
				soundPool.setVolume(sounds_play[1],camera_static,camera_static);
				
				
				index=0;
	    		srcRect3.set(0,0,256,256);
	    		dstRect3.set(0,0,480,320);
				// Draws the noise overlay, whose alpha is camera_noise.
				mydraw(canvas, 0, 0,index,256,256,480,320);
				
				srcRect3.set(0,0,256,256);
				dstRect3.set(0,0,480,320);

				// Flashlight on draws image 8, off draws image 9, each stretched from 256x256 to
				// the full screen.
				if (flashlight!=0) 
				{
					canvas.drawBitmap(image[ 8],srcRect3,dstRect3,null);					
				}
				else
				{
					canvas.drawBitmap(image[9],srcRect3,dstRect3,null);					
				}
				
				
				
				
				srcRect3.set(0,0,480,320);
				dstRect3.set(0,0,480,320);
				// Blinks between camera frame images 3 and 4.
				canvas.drawBitmap(image[camera_rec+3],srcRect3,dstRect3,null);
				
				if (gametime(51,400)!=0) 
				{
					camera_rec++;
					if (camera_rec>1) camera_rec=0;
				}				
				
				
				index=8;
	    		srcRect3.set(0,0,480,320);
	    		dstRect3.set(0,0,480,320);
				canvas.drawBitmap(background[index],srcRect3,dstRect3,null);
				
				
				// Progress text such as "3 of 8".
				drawnormaltext(canvas,165,297,which_note+" of 8",0);
				
				}


	        
	        
			if (playmode==4) 
			{
				index=19;
				
	    		srcRect1.set(0,0,480,320);
	    		dstRect1.set(0,0,480,320);
				canvas.drawBitmap(image[index],srcRect1,dstRect1,null);				

				
				// The win image stays 5 s from the reset of slot 20 when the last note was taken,
				// then the menu returns with notes and figure state reset.
				if (gametime(20,5000)!=0) 
				{
					soundPool.stop(sounds_play[0]);       	
					soundPool.stop(sounds_play[1]);        					
	
					camera_noise=0;
					playmode=0;
					was_slender_seen=0;
					
					show_slender=0;
					show_note=1;
					which_note=0;
				}
								
			}		
		

			
			
			if (playmode==3) 
			{
				// Counts seconds on the caught screen: up to 6 the figure zooms in under full
				// noise, 7..13 the game over image shows, and above 13 the game returns to the
				// menu with a new figure position.
				if (gametime(13,1000)!=0) was_slender_seen++;				
				
				if (was_slender_seen>13) 
				{
					soundPool.stop(sounds_play[0]);       	
					soundPool.stop(sounds_play[1]);        					
	
					camera_noise=0;
					playmode=0;
					was_slender_seen=0;
					
					show_slender=0;
					show_note=1;
					which_note=0;
					update_slender_position();
					
				}
				else
				{
					if (was_slender_seen>6) 
					{
						index=7;
						srcRect1.set(0,0,480,320);
			    		dstRect1.set(0,0,480,320);
						canvas.drawBitmap(image[index],srcRect1,dstRect1,null);
					}
					else
					{
						camera_noise=255;
						
						
						index=9;
						srcRect1.set(0,0,256,256);
			    		dstRect1.set(0,0,480,320);
						canvas.drawBitmap(image[index],srcRect1,dstRect1,null);					
						
					
						
						int index2=which_character+20;
						Rect dstRect3 = new Rect();
						Rect srcRect3 = new Rect();
						
						
						int slender_width=564;
						int slender_height=538;
						srcRect3.set(0,0,slender_width,slender_height);
						
						// The rectangle is 564+2·zoom by 538+2·zoom, then moved to (-zoom-40,
						// 50-zoom); at zoom 20 it is 604x578 at (-60,30), so the figure grows
						// about a fixed point.
						int x1=-zoom;
						int y1=-zoom;
						int x2=slender_width+zoom;
						int y2=slender_height+zoom;
						
						dstRect3.set(x1,y1,x2,y2);
						if (gametime(16,200)!=0) 
						{
							zoom=zoom+5;
						}
						if (gametime(17,2000)!=0) 
						{
							
							// Repeats the game over sound every 2 s while the figure zooms.
							sounds_play[3] = soundPool.play(sounds[3], 1, 1, 1, 0, 1);
						}
						dstRect3.offsetTo(-zoom-40,-zoom+50);
						canvas.drawBitmap(image[index2],srcRect3,dstRect3,null);
						
						
						if (gametime(15,100)!=0)
						{
							slendy_index++;
							if (slendy_index>3) slendy_index=0;	
						}						
					}
				}
			}
			
			
			if (playmode==0) 
			{
				index=0;
				srcRect1.set(0,0,480,320);
				dstRect1.set(0,0,480,320);
				// Menu layers: background, figure frame shifted 180 px left, then foreground on
				// top.
				canvas.drawBitmap(image[index],srcRect1,dstRect1,null);
				
				int index2=which_character+20;
				srcRect1.set(0,0,564,538);
				dstRect1.set(0,0,564,538);
				dstRect1.offset(-180,0);
				canvas.drawBitmap(image[index2],srcRect1,dstRect1,null);
				
				index=1;
				srcRect1.set(0,0,480,320);
				dstRect1.set(0,0,480,320);
				canvas.drawBitmap(image[index],srcRect1,dstRect1,null);	
				

				
				// The call consumes a release inside this area so it is not left pending for a later
				// check.
				clickrect(0,0,237,223);	
				// Start button in the bottom-left area: plays the click, starts the heartbeat
				// looping forever (-1) and the noise loop at 0.3, which onDraw then sets from
				// camera_static.
				if (clickrect(0,238,142,320)==1)
				{
					playmode=-1;
					
					sounds_play[5] =soundPool.play(sounds[5], 1, 1, 1, 0, 1);
					sounds_play[0] = soundPool.play(sounds[0], 1, 1, 1, -1, 1);
					sounds_play[1] = soundPool.play(sounds[1], 0.3f, 0.3f, 1, -1, 1);
					
				}
				// Exit button in the bottom-right area stops both loops and the camera before
				// ending the process.
				if (clickrect(365,238,480,320)==1) 
				{					
					soundPool.stop(sounds_play[0]);       	
					soundPool.stop(sounds_play[1]);
					CameraView.stopCam();
					System.exit(0);					
				}	
			}
			
			
			
			
			// Asks for another draw straight away, which keeps the loop running.
			invalidate();
		}
	}
	


	// The accelerometer listens only while the activity is in front.
	@Override
	protected void onResume()
	{
		super.onResume();
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Unregistering stops sensor events while the activity is not in front.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
	}


	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}


	public void onSensorChanged(SensorEvent event) 
	{
		if (event.sensor.getType()==Sensor.TYPE_ACCELEROMETER) 
		{
			// Slot 100 limits heading updates to one per 25 ms, however fast events arrive.
			if (gametime(100,25)!=0) 
			{
				// tilting the device turns the view while playing
				if (playmode<0)					
				{
					// values[1] is acceleration along the device's y axis in m/s²; a tilt reading
					// 4.6 rounds to 5, turning about 200 degrees per second.
					yrot = yrot + Math.round(event.values[1]);
				}
				
				
				// Brings yrot back into 0..359: 362 becomes 2 and -3 becomes 357. A single wrap is
				// enough because each step is a rounded reading, far below 360.
				if (yrot<0) yrot=yrot+360;
				if (yrot>359) yrot=yrot-360;

			}
		}
	}   
}
