/*
 * Renders an animated wallpaper and keeps it moving with a self-reposting Handler loop.
 * onSurfaceChanged scales the bitmaps to the surface and builds two lists of twenty
 * AnimatedDrawable lights; onSharedPreferenceChanged picks the bitmap set and how many lights each
 * list draws. drawFrame eases the scroll offset toward the host's pixel offset, draws background,
 * lights and two foreground layers, then reposts RedrawTask every 20 ms while visible; RedrawTask
 * draws only when the service's shared preview or redrawRequested flag is set. When today's
 * yyyyMMdd number exceeds the APK file's by more than 1, a dimmed text overlay covers the scene.
 */
package gallevo.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * {@link android.service.wallpaper.WallpaperService.Engine}です。<br/> 
 */
public final class WallpaperEngine extends WallpaperService.Engine implements
		SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener {

	/** {@link RedrawTask}の定期実行に用いるHandler */
	private Handler handler = new Handler();
	/** このアプリを表す{@link WallpaperService} */
	final RootWallpaperService service;
	/** 描画するかの是非 */
	private boolean visible;
	/** スクリーンの横幅 */
	private int width;
	/** スクリーンの縦幅 */
	private int height;
	/** X軸上でスクロールするオフセット */
	private float scrollOffset;
	/** X軸上の目標オフセット */
	private float targetOffset;
	/**
	 * Recomputed by drawFrame in portrait; the background width times this factor gives the length
	 * a from which the foreground offsets are taken.
	 */
	float scale = 1.0f;

	int spotX1,spotX2,spotX3,spotX4,spotX5;
	int spotY1,spotY2,spotY3,spotY4,spotY5;
	
	/**
	 * Foreground layers drawn above the lights; they and the background b are replaced whenever
	 * onSharedPreferenceChanged runs.
	 */
	private Bitmap b1;
	private Bitmap b2;
	
	/** フレーム更新するタスク */
	private Runnable redrawTask = new RedrawTask(this);

	/** 画像を描画する際に用いる {@link Paint} */
	private final Paint s = new Paint();
	
	/**
	 * Used only for the trial overlay text; its size and colour are set on each overlay frame.
	 */
	private final Paint s2 = new Paint();
	private final Paint s3 = new Paint();
	private final Paint s4 = new Paint();

	/** 画像を描画する際に用いる {@link Matrix} */
	private Matrix matrix1 = new Matrix();
	private Matrix matrix3 = new Matrix();
	private Matrix matrix6 = new Matrix();
	/** 画像を描画する際に用いる {@link Matrix} */
	private Matrix matrix2 = new Matrix();

	/** 画像を描画する際に用いる {@link Matrix} */
	private Matrix matrix4 = new Matrix();

	/** 画像を描画する際に用いる {@link Matrix} */
	private Matrix matrix5 = new Matrix();

	private Matrix matrix7 = new Matrix();
	/** 揺れる画像の描画に用いる {@link Matrix} */
	private Matrix skewMatrix = new Matrix();
	/**
	 * Like skewMatrix, it is reset and scaled only in onSurfaceChanged, and drawFrame concatenates
	 * a new skew onto it every frame.
	 */
	private Matrix skewMatrix2 = new Matrix();
	/** ベースの高さ */
	private float baseY;
	/**
	 * Background bitmap; its width and height set the portrait scale factors and baseY in
	 * onSurfaceChanged.
	 */
	private Bitmap b;
	/** ジェスチャー検出器 */
	private GestureDetector gestureDetector;

	/**
	 * 0 for portrait, 1 for landscape; only portrait draws the scene. A square surface leaves the
	 * previous value.
	 */
	private int orientation;
	private SharedPreferences preferences;

	/**
	 * Shared by every AnimatedDrawable in lights (PIKARIdrawable2 by lights2), so they all draw
	 * with the bounds set once in the constructor.
	 */
	private final Drawable PIKARIdrawable;
	private final Drawable PIKARIdrawable2;
	/**
	 * Rebuilt with twenty entries on each surface change; drawFrame draws only the first count of
	 * them (count2 for lights2), so count must stay at most twenty.
	 */
	private final List<Drawable> lights;
	private final List<Drawable> lights2;
	/**
	 * Set in portrait to 1.2 times the width-fit factor, so the background is 20% wider than the
	 * surface and can shift with the scroll offset.
	 */
	private Matrix matrix = new Matrix();
	private int count;
	private int count2;
	private int form = 1;
	/**
	 * A stored value other than 1 or 2 leaves both scene branches in drawFrame unused, so only the
	 * black fill shows.
	 */
	private int choice = 1;
	private int type = 0;
	private int orientation1;
	int orientation2;
	/**
	 * Set to 1 once the date check in drawFrame passes its limit and never set back, so the
	 * overlay stays until the engine is recreated.
	 */
	private int tt1= 0;
	public WallpaperEngine(final RootWallpaperService service, final Resources resources) {
		// Engine is an inner class of WallpaperService, so its constructor must be bound to the
		// owning service instance.
		service.super();

		this.service = service;
		
		this.preferences = service.getSharedPreferences("gallevo.livewallpaper",
				Context.MODE_PRIVATE);

		this.preferences.registerOnSharedPreferenceChangeListener(this);
		// Called once with a null key to load the current preference values; the listener ignores
		// the key anyway.
		this.onSharedPreferenceChanged(this.preferences, null);
		
		// These direct decodes replace the set chosen by the preference load just above until
		// onSurfaceChanged reloads preferences.
		this.b = BitmapFactory.decodeResource(resources, R.drawable.back);
		this.b1 = BitmapFactory.decodeResource(resources, R.drawable.akuse1);
		this.b2 = BitmapFactory.decodeResource(resources, R.drawable.akuse2);

		
		PIKARIdrawable = service.getResources().getDrawable(R.drawable.pikari1);		
		PIKARIdrawable2 = service.getResources().getDrawable(R.drawable.pikari2);

		// A Drawable draws inside its bounds and new bounds are empty, so without this the lights
		// would draw nothing.
		PIKARIdrawable.setBounds(0, 0,
				PIKARIdrawable.getIntrinsicWidth(),
				PIKARIdrawable.getIntrinsicHeight());

		PIKARIdrawable2.setBounds(0, 0,
				PIKARIdrawable2.getIntrinsicWidth(),
				PIKARIdrawable2.getIntrinsicHeight());


		lights = new ArrayList<Drawable>();
		lights2 = new ArrayList<Drawable>();

	}

	/**
	 * 画面を描画します。<br />
	 * 試用期間が過ぎているかの判定も行います。
	 */

	private int mode = 1;
	private int ab = 0;
	
	/**
	 * Draws one frame and schedules the next. The date check runs first on every call; a frame
	 * whose canvas lock fails is skipped, but the next one is still scheduled. Called from
	 * onSurfaceChanged, onOffsetsChanged, onVisibilityChanged and RedrawTask.
	 */
	final void drawFrame() {

		// The installed APK file's modification time, in milliseconds, is the reference point for
		// the trial period.
		String path = this.service.getApplicationInfo().publicSourceDir;
		File file = new File(path);
		long timeStamp = file.lastModified();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);

		int year = calendar.get(Calendar.YEAR);
		int month = (calendar.get(Calendar.MONTH) + 1);
		int day = calendar.get(Calendar.DATE);

		String row_year = String.valueOf(year);
		String row_month = String.valueOf(month);
		String row_day = String.valueOf(day);
		// Zero padding makes the stamp read as yyyyMMdd, the same shape SimpleDateFormat gives for
		// today, so both parse to comparable eight-digit numbers.
		if (month < 10) {
			row_month = "0" + row_month;
		}
		if (day < 10) {
			row_day = "0" + row_day;
		}
		String ab = (row_year + row_month + row_day);
		long y2 = Long.parseLong(ab);
		Date now = new Date();

		SimpleDateFormat t = new SimpleDateFormat("yyyyMMdd");

		String date = t.format(now);

		// The two numbers are subtracted directly: within one month this is the day gap, so a
		// stamp on day 3 and today on day 6 give 3.
		long elapsed = (Long.parseLong(date) - y2);

		if (elapsed > 1){
		tt1 = 1;
		}

		final SurfaceHolder surfaceHolder = this.getSurfaceHolder();
		final Canvas canvas;

		canvas = surfaceHolder.lockCanvas();
		// lockCanvas gives null while the surface is not ready; that frame is skipped.
		if (canvas != null) {
		try {
		// Moves a fifth of the remaining gap per frame: from 0 toward a target of -400 the offset
		// goes -80, -144, -195.2, approaching without overshoot.
		this.scrollOffset += (this.targetOffset -this. scrollOffset) / 5;
		canvas.drawColor(Color.BLACK);

		if (this.orientation == 0) {
			if (this.orientation == 0)
				this.scale = (float) ((double) this.width / b.getWidth()) * 780 / 480;
			if (this.orientation == 1)
				this.scale = (float) ((double) this.width / b.getWidth()) * 780 / 800;

			// Integer layout length for the foreground layers; for example a = 780 puts b1 678
			// pixels below baseY in choice 1 (780 * 87 / 100, truncated).
			int a = (int) (b.getWidth() * this.scale);

			if(choice == 1){
				canvas.save();
				// Each layer moves by a different fraction of the scroll offset (background 4/20,
				// b1 10/20 or 8/20, b2 6/20), which gives the parallax depth.
				canvas.translate(this.scrollOffset * 4 / 20, this.baseY);
						
				canvas.drawBitmap(this.b, matrix, s);
				canvas.restore();

				
				// Lights are drawn after the background and before the foreground, so the
				// foreground bitmaps cover them.
				for(int i =0;i<count2;i++){
		        	final Drawable light2 = lights2.get(i);
	        		canvas.save();
	        		// The fixed start point is added to the animation's own translation, which
	        		// AnimatedDrawable applies inside this translated canvas.
	        		canvas.translate(position1[i][0], position1[i][1]);
	        		light2.draw(canvas);
	        		canvas.restore();
	        	}
				canvas.save();
				canvas.translate(this.scrollOffset * 10 / 20,this.baseY + (a *87/100));
				canvas.drawBitmap(this.b1, matrix, s);
				canvas.restore();

				canvas.save();
				canvas.translate(this.scrollOffset * 6 / 20 +(a *11/100),this.baseY);
				canvas.drawBitmap(this.b2, matrix, s);
				canvas.restore();
			}
			else if(choice == 2){
				canvas.save();
				canvas.translate(this.scrollOffset * 4 / 20, this.baseY);
						
				canvas.drawBitmap(this.b, matrix, s);
				canvas.restore();
				

				for(int i =0;i<count;i++){
		        	final Drawable light = lights.get(i);
	        		canvas.save();
	        		canvas.translate(position[i][0], position[i][1]);
	        		light.draw(canvas);
	        		canvas.restore();
	        	}		
				//skew
				
				final float pivotX = b1.getWidth()*1/3;
				// With no vertical skew factor, the row at the pivot height (80% of b1's height,
				// 50% for b2) stays put while rows above and below shift sideways.
				float pivotY = b1.getHeight();
			
				float tx = this.scrollOffset * 8/20;

				float ty = this.baseY + (a*55/100);

				

				// skew1 bounces between about -0.003 and 0.003: from -0.0001 with step +0.0001 it
				// climbs until it passes 0.003, then falls by 0.0002 per frame until below -0.003,
				// then climbs by 0.0002.
				if(this.skew1>0.003f)//upper
					skewStep1=-0.0002f;
				if(this.skew1<-0.003f)//lower
					skewStep1=0.0002f;
				skew1=skew1+skewStep1;
				canvas.save();	
				
				canvas.translate(tx,ty);
				// 傾きを往復させて揺らす
				skewMatrix.postSkew(this.skew1, 0,pivotX, pivotY*8/10);
				// postSkew concatenates onto the matrix built in onSurfaceChanged, so the drawn
				// lean is the sum of every skew applied since the last surface change, not just
				// this frame's skew1.
				canvas.drawBitmap(this.b1 ,this.skewMatrix, this.s);
				canvas.restore();
			
				final float pivotX2 = b2.getWidth()*1/3;
				float pivotY2 = b2.getHeight();
			
				float tx2 = this.scrollOffset * 6/20 +(a*35/100);

				float ty2 = this.baseY + (a*20/100);

				

				// skew2 swings in the narrower band of plus or minus 0.002 with half of b1's step
				// each way.
				if(this.skew2>0.002f)
					skewStep2=-0.0001f;
				if(this.skew2<-0.002f)
					skewStep2=0.0001f;
				this.skew2=skew2+skewStep2;
				canvas.save();	
				
				canvas.translate(tx2,ty2);
				skewMatrix2.postSkew(this.skew2, 0,pivotX2,pivotY2*5/10);
			
				canvas.drawBitmap(this.b2, skewMatrix2, this.s);
				canvas.restore();
				
			}

			// 9% of the surface width, for example 64 pixels on a 720-pixel-wide surface.
			int textSize = this.width * 9 / 100;// 文字サイズ
			if(tt1 == 1){
			this.s2.setAntiAlias(true);
			this.s2.setTextSize(textSize);
			this.s2.setColor(Color.argb(250,255, 255, 255));
			
			// A nearly opaque black wash (alpha 220 of 255) dims the finished scene before the
			// text is drawn on top.
			canvas.drawColor(Color.argb(220,0, 0, 0));
			canvas.drawText("Trial END", this.width * 1 / 100, this.height * 20 / 100,this.s2);
			canvas.drawText("Get full ver(DoubleTap!)", this.width * 1 / 100, this.height * 30 / 100,this.s2);
			
			canvas.drawText("*Moonlight*", this.width * 1 / 100, this.height * 40 / 100,this.s2);			
			
			canvas.drawText("製品版を購入", this.width * 1 / 100, this.height * 55 / 100,this.s2);
			canvas.drawText("(画面をダブルタップ！)", this.width * 1 / 100, this.height * 65 / 100,this.s2);
			}
		} else if (this.orientation == 1) {
			// Landscape draws nothing beyond the black fill, though the redraw loop keeps running.
			canvas.drawColor(Color.BLACK);
		}
		} finally {
		// Unlocking in finally posts the canvas even if drawing throws, so the surface is not left
		// locked.
		surfaceHolder.unlockCanvasAndPost(canvas);
		}
		}

		// Removing any pending task first keeps a single redraw chain, even though drawFrame is
		// also called directly by surface, offset and visibility events.
		this.handler.removeCallbacks(this.redrawTask);
		if (this.visible) {
			// The 20 ms delay caps the loop at about 50 frames per second; when not visible
			// nothing is posted and the loop stops until the next direct call.
			this.handler.postDelayed(this.redrawTask, 20L);
		}
	}

	@Override
	public final void onCreate(final SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		// Touch events must be enabled for onTouchEvent to receive them and feed the gesture
		// detector.
		setTouchEventsEnabled(true);
		// Because this engine also implements OnDoubleTapListener, GestureDetector registers it
		// for double taps as well.
		this.gestureDetector = new GestureDetector(this);
		// Both flags live on the shared service and are read by RedrawTask; redrawRequested stays
		// false until an offset change in a non-preview engine, so until then RedrawTask does not
		// draw.
		this.service.preview = isPreview();
		this.service.redrawRequested = false;

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Unregistering stops the preference store from calling back into this destroyed engine.
		this.preferences.unregisterOnSharedPreferenceChangeListener(this);
		if (this.service.preview) {
			// Raising the shared flag when a preview engine goes away lets RedrawTask of any
			// remaining engine keep drawing.
			this.service.redrawRequested = true;
		}
	}

	/**
	 * ダブルタップイベントでは特に何もしません。
	 */
	@Override
	public final boolean onDoubleTap(final MotionEvent e) {
		return false;
	}

	/**
	 * 製品版のマーケットページを開きます。
	 */
	@Override
	public final boolean onDoubleTapEvent(final MotionEvent e) {

		// mode is never reassigned in this class, so this branch always runs.
		if(mode == 1){
			Intent act = new Intent("android.intent.action.VIEW");
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
			// context rather than an activity.
			act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri marketUri = Uri.parse("market://details?id=moonlight_rooty_pict.livewallpaper");
			act.setData(marketUri);
			// GestureDetector calls this method for each event of the second tap (down, moves and
			// up), so this start can happen more than once per double tap.
			this.service.startActivity(act);
			}
		return false;
		
	}

	/**
	 * 常に<code>false</code>を返します。
	 */
	@Override
	public final boolean onDown(final MotionEvent e) {
		return false;
	}

	/**
	 * 常に<code>false</code>を返します。
	 */
	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
			final float velocityY) {
		return false;
	}

	/**
	 * 何もしません。
	 */
	@Override
	public final void onLongPress(final MotionEvent e) {
	}

	@Override
	public final void onOffsetsChanged(final float xOffset,final float yOffset, final float xOffsetStep,final float yOffsetStep, final int xPixelOffset,final int yPixelOffset) {
		// Only the horizontal pixel offset is used; drawFrame then eases scrollOffset toward it
		// over the following frames.
		this.targetOffset = xPixelOffset;
				
		drawFrame();
		// A non-preview engine raises redrawRequested on its first offset change, which lets
		// RedrawTask keep the animation loop drawing afterwards.
		if (!this.service.preview) {
			this.service.redrawRequested = true;
		}
	}

	/**
	 * 何もしません。
	 */
	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		return false;
	}

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
			final String key) {

		// Both preferences are reread whatever key changed, and every call decodes three new
		// bitmaps; a stored value that is not a decimal integer makes parseInt throw.
		choice = Integer.parseInt(this.preferences.getString(this.service.getResources().getString(R.string.preference_key), "1"));
		Resources rs = this.service.getResources();
		
		// Any value other than 2, including the default, selects the second resource set.
		if(choice==2){
		this.b = BitmapFactory.decodeResource(rs, R.drawable.back);
		this.b1 = BitmapFactory.decodeResource(rs, R.drawable.akuse1);
		this.b2 = BitmapFactory.decodeResource(rs, R.drawable.akuse2);
		}
		else{
			this.b = BitmapFactory.decodeResource(rs, R.drawable.back2);
			this.b1 = BitmapFactory.decodeResource(rs, R.drawable.akuse3);
			this.b2 = BitmapFactory.decodeResource(rs, R.drawable.akuse4);
		}
		
		
		
		// A stored "1" draws 12 of the 20 built lights per list; anything else draws all 20.
		if(Integer.parseInt(this.preferences.getString(this.service.getResources().getString(R.string.preference_key_2), "1"))==1){
			count2 = 12;
			count = 12;
		}else{
			count2 = 20;
			count = 20;
		}
		
	}

	/**
	 * 何もしません。
	 */
	@Override
	public final void onShowPress(final MotionEvent e) {
	}

	/**
	 * 常に <code>false</code> を返します。
	 */
	@Override
	public final boolean onSingleTapConfirmed(final MotionEvent e) {
		return false;
	}

	/**
	 * 常に<code>true</code>を返します。
	 */
	@Override
	public final boolean onSingleTapUp(final MotionEvent e) {
		return true;
	}

	/**
	 * 最初にスクリーンの情報を取得します。<br />
	 * 基本的には{@link #drawFrame()}を呼ぶことによりスタートします。
	 */
	@Override
	public final void onSurfaceChanged(final SurfaceHolder holder, final int format,
			final int width, final int height) {
		// Runs on each size change and rebuilds every light with new random paths, so the lights
		// restart rather than continue.
		super.onSurfaceChanged(holder, format, width, height);
		
		// 縦長の画面の場合
		if (width < height) {
			this.orientation = 0;
			// oka fits the background width to the surface width; the matrices use multiples of
			// it, 1.2 times for the background and foreground layers.
			float oka = (float) width / this.b.getWidth();
			this.matrix6.reset();
			this.matrix6.setScale(oka * 12 / 10, oka * 12 / 10);
			
			this.matrix.reset();
			this.matrix.setScale(oka * 12 / 10, oka * 12 / 10);
			this.skewMatrix.reset();
			this.skewMatrix.setScale(oka * 12 / 10, oka * 12 / 10);
			this.skewMatrix2.reset();
			this.skewMatrix2.setScale(oka * 12 / 10, oka * 12 / 10);

			this.matrix2.reset();
			this.matrix2.setScale(oka * 16 / 10, oka * 16 / 10);

			this.matrix1.reset();
			this.matrix1.setScale(oka * 11 / 10, oka * 11 / 10);

			this.matrix3.reset();
			this.matrix3.setScale(oka * 6 / 10, oka * 6 / 10);

			this.matrix4.reset();
			this.matrix4.setScale(oka * 10 / 10, oka * 10 / 10);

			this.matrix5.reset();
			this.matrix5.setScale(oka * 35 / 100 ,oka * 35 / 100);

			this.matrix7.setScale(oka * 8 / 10 ,oka * 8 / 10);

			// Centres the 1.2-scaled background vertically: a 480 by 800 surface and an 800 by
			// 1200 bitmap give oka 0.6, a scaled height of 864 and baseY -32, so 32 pixels are cut
			// at top and bottom.
			this.baseY = ((height - oka * this.b.getHeight() * 12 / 10) / 2);

		}
		// Landscape only records the orientation; the matrices and baseY keep their previous
		// values.
		if (width > height)
			this.orientation = 1;

		final Random rand = new Random();
		final LinearInterpolator interpolator = new LinearInterpolator();

		// Lists and position arrays are always built for twenty lights; the preference reload at
		// the end then lowers count and count2 to the number drawn.
		this.count = 20;
		this.count2 =20;
		this.position = new int[count][];
		this.position1 = new int[count2][];
		this.width = width;
		this.height = height;
		this.lights.clear();
		this.lights2.clear();
		
		// d5 is how long a light takes to grow and d4 how long it takes to shrink, starting after
		// d4. Indexes past 8 keep the last pair assigned.
		int d4 = 5000;
		int d5 = 10000;
		for (int i = 0; i < this.count; ++i) {			

			
			// Picks +1 or -1 with equal odds, deciding whether the light crosses left to right or
			// right to left.
			int direction1 = rand.nextInt(2);			
			if (direction1 == 0) {
				direction1 = -1;
			}	
			// X moves from -(width+100) to width+50 for direction 1, mirrored for -1; Y starts
			// between a third and four thirds of the height and ends between a sixth and half of
			// it.
			final Animation t = new TranslateAnimation((-width-100)*direction1,direction1 * (width+50),rand.nextInt(height)+ height* 1/3,rand.nextInt(height) /3 + height * 1/6);
			// Between 10 and 80 ms per pixel of height: for height 800 that is 8000 to 63999 ms.
			t.setDuration(height*10 + rand.nextInt(height * 70));
			// The translation values are absolute pixels, so the sizes passed to initialize do not
			// change them.
			t.initialize(10,10,10,10);
			t.setInterpolator(interpolator);
			t.setRepeatCount(Animation.INFINITE);

			// Lights 0 to 8 get grow times from 10 s to 26 s in 2 s steps, each shrink time being
			// half; the second list uses the same pattern shifted by 1 s and 0.5 s.
			if (i==0){d5=10000;d4=5000;}if(i==1){d5=12000;d4=6000;}if(i==2){d5=14000;d4=7000;}if(i==3){d5=16000;d4=8000;}
			if(i==4){d5=18000;d4=9000;}if(i==5){d5=20000;d4=10000;}if(i==6){d5=22000;d4=11000;}if(i==7){d5=24000;d4=12000;}if(i==8){d5=26000;d4=13000;}
	        
			// Pivot (100, 100) is in the drawable's own pixel coordinates, so lights grow and
			// shrink around that point rather than their corner.
			Animation s = new ScaleAnimation(0f, 1.5f, 0f, 1.5f,100f, 100f);
	        s.setDuration(d5);
	        s.setRepeatCount(Animation.INFINITE);

	        Animation s2 = new ScaleAnimation(1.5f, 0f, 1.5f, 0f,100f, 100f);
	        s2.setDuration(d4);
	        s2.setStartOffset(d4);
	        s2.setRepeatCount(Animation.INFINITE);	        

			// false lets each child keep its own interpolator: the translation is linear, the
			// scales keep the default.
			final AnimationSet set1 = new AnimationSet(false);

			set1.addAnimation(s);//scale

	        set1.addAnimation(s2);
			set1.addAnimation(t);//translate
			
			// Start x is random in [0, width - 10), which needs a surface wider than 10 pixels; y
			// is 30 pixels above the top before the translation is added.
			position[i] = new int[]{rand.nextInt(width-10 ), -30};
			lights.add(new AnimatedDrawable(PIKARIdrawable,set1));
			// A random delay of up to 30 ms per pixel of height staggers the lights; startNow sets
			// the start time to the current animation time.
			set1.setStartOffset(rand.nextInt(height * 30 ));
			set1.startNow();
	            
		}
		
		// Second layer built the same way, but with PIKARIdrawable2, translation durations up to
		// 70 ms per pixel of height, and storage in lights2 and position1.
		for (int i = 0; i < this.count2; ++i) {			

			
			int direction1 = rand.nextInt(2);			
			if (direction1 == 0) {
				direction1 = -1;
			}
			
			final Animation t = new TranslateAnimation((-width-100)*direction1,direction1 * (width+50),rand.nextInt(height)+ height* 1/3,rand.nextInt(height) /3 + height * 1/6);
			t.setDuration(height*10 + rand.nextInt(height * 60));
			t.initialize(10,10,10,10);
			t.setInterpolator(interpolator);
			t.setRepeatCount(Animation.INFINITE);

			if (i==0){d5=11000;d4=5500;}if(i==1){d5=13000;d4=6500;}if(i==2){d5=15000;d4=7500;}if(i==3){d5=17000;d4=8500;}
			if(i==4){d5=19000;d4=9500;}if(i==5){d5=21000;d4=10500;}if(i==6){d5=23000;d4=11500;}if(i==7){d5=25000;d4=12500;}if(i==8){d5=27000;d4=13500;}
	        
			Animation s = new ScaleAnimation(0f, 1.5f, 0f, 1.5f,100f, 100f);
	        s.setDuration(d5);
	        s.setRepeatCount(Animation.INFINITE);

	        Animation s2 = new ScaleAnimation(1.5f, 0f, 1.5f, 0f,100f, 100f);
	        s2.setDuration(d4);
	        s2.setStartOffset(d4);
	        s2.setRepeatCount(Animation.INFINITE);	        

			final AnimationSet set1 = new AnimationSet(false);

			set1.addAnimation(s);//scale

	        set1.addAnimation(s2);
			set1.addAnimation(t);//translate
			
			position1[i] = new int[]{rand.nextInt(width-10), -30};
			lights2.add(new AnimatedDrawable(PIKARIdrawable2,set1));
			set1.setStartOffset(rand.nextInt(height * 30));
			set1.startNow();
		}
		// Reloading preferences restores the chosen bitmap set and trims count and count2 before
		// the first frame.
		this.onSharedPreferenceChanged(this.preferences, null);
		// スクリーン全体に画像を描画
		this.drawFrame();

	}	
		

	@Override
	public final void onSurfaceCreated(final SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}

	@Override
	public final void onSurfaceDestroyed(final SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		// Clearing visible and the pending task ends the loop; drawFrame will not repost until
		// visibility returns.
		this.visible = false;
		this.handler.removeCallbacks(this.redrawTask);
	}

	@Override
	public final void onTouchEvent(final MotionEvent event) {
		// All touches go through the detector, which dispatches to the tap and gesture callbacks
		// above.
		this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public final void onVisibilityChanged(final boolean visible) {
		// Becoming visible draws at once, which also restarts the redraw loop; hiding cancels the
		// pending frame.
		this.visible = visible;
		if (visible) {
			
			final Random r = new Random();
			
			// nextInt throws for a bound of zero, so width and height must already be set by
			// onSurfaceChanged.
			spotX1 =  r.nextInt(width);
			spotY1 =  r.nextInt(height);
			spotX2 =  r.nextInt(width);
			spotY2 =  r.nextInt(height);
			spotX3 =  r.nextInt(width);
			spotY3 =  r.nextInt(height);
			spotX4 =  r.nextInt(width);
			spotY4 =  r.nextInt(height);
			spotX5 =  r.nextInt(width);
			spotY5 =  r.nextInt(height);
			this.drawFrame();
		} else {
			this.handler.removeCallbacks(this.redrawTask);
		}
	}

	/**
	 * Current lean and per-frame change for b1's sway; drawFrame flips the step's sign at the band
	 * edges.
	 */
	private float skew1=-0.0001f;
	private float skewStep1 = 0.0001f;
	private float skew2=-0.0001f;
	private float skewStep2 = 0.0001f;
	
	/**
	 * One fixed [x, y] start point per light in lights (position1 for lights2), sized twenty in
	 * onSurfaceChanged.
	 */
	private int position[][];
	private int position1[][];
}
