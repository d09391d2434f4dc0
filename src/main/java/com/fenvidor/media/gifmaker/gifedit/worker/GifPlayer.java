/*
 * Shows and steps through a list of GifFrame bitmaps, with a frame counter bar and text or image
 * overlays. start posts playTask on a main-looper Handler and pause and stop remove it. The
 * playing, frameBlocked and lock fields coordinate that loop with other threads, and
 * setFrameBlocked(false) wakes waiters on lock. Each frame is built by fetching its source from
 * the FrameGrabber at GifInfo's scaled size, cropping to cropRect and scaling to the even GIF
 * size. It is then shown through an EffectsFragment sink, a FilterEngine or the ImageView, in that
 * order of preference. composeFrame and decorateFrame add the overlays to a bitmap for output, and
 * releaseResources decides whether the loader may pause.
 */
package com.fenvidor.media.gifmaker.gifedit.worker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.gifedit.EffectsFragment;
import com.fenvidor.media.gifmaker.gifedit.FilterEngine;
import com.fenvidor.media.gifmaker.make.MakeService;
import com.fenvidor.media.gifmaker.model.cache.FrameGrabber;
import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.ResultCallback;
import com.fenvidor.media.gifmaker.util.ServiceUtils;
import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.FastImageProcessingView;

public class GifPlayer {

	static String TAG = "GifPlayer";
	private Context context;
	WindowManager windowManager;
	FastImageProcessingView glView;
	
	ImageView imageView;
	protected FrameLayout textContainer;
	private ViewGroup controlsContainer;
	TextView currentCountText;
	private FilterEngine filterOverlay;
	
	GifInfo gifInfo;

	FrameGrabber frameLoader;
	
	//Gif解码与播放相关的字段
	boolean playing = false;			// 播放标识
	/**
	 * Created only when the first constructor gets a non-null imageView; when it is null, posting
	 * in start, pause and showControls is skipped.
	 */
	Handler handler = null;
    /**
     * Stays 1 until setFrames replaces it with the list size.
     */
    int frameCount = 1;
    public List<GifFrame> frames;		// 所有帧
    
	// 切换图片相关的字段
	private EffectsFragment bitmapSink = null;
	/**
	 * Posted 5000 ms after showControls(true) to hide the counter bar.
	 */
	Runnable hideTask = new HideControlsTask(this);
	private Toast toast = null;
	int frameCounter = 0;
	/**
	 * -1 means no frame has been shown yet, and getCurrentIndex reports it as 0.
	 */
	int currentIndex = -1;	//上次播放的帧索引
    long lastPlayTime = -1; //上次显示的时间
	
    //Renderer相关的字段
 	project.android.imageprocessing.a_2 imageProcessor;
 	project.android.imageprocessing.c.c renderer;
    private boolean loaded = false;
	
    //多线程相关的字段
	protected boolean frameBlocked = false;
	protected boolean stopped = false;
	/**
	 * Guards frames, frameCount, speed, direction, frameBlocked and frameLoader access.
	 */
	private final Object lock = new Object();
	private boolean active = false;
	
	int speed = 1;         //播放速度
	int direction = 1;     //播放方向：1 正向，-1 倒放

	/**
	 * 控制帧切换时机的任务
	 */
	final Runnable playTask = new PlayTask(this);
	
	List<View> textViews = new ArrayList<View>();
	private int selectedIndex = -1;
	int startOffset=0;
	int endOffset=0;
	/**
	 * Set by preloadFrames to the number of frames requested at once, at most 5.
	 */
	int preloadCount=0;// 本轮播放的预加载帧数
	
	/**
	 * The counter view is looked up before setFrames runs, so the initial "1/n" text is set at
	 * once.
	 */
	public GifPlayer(ImageView imageView, ViewGroup controlsContainer, 
			FrameLayout textContainer, FrameGrabber frameLoader, GifInfo gifInfo ) {
		if( imageView != null ) {
			this.context = imageView.getContext();
			this.handler = new Handler( Looper.getMainLooper() );
		}
		
		this.imageView = imageView;
		this.textContainer = textContainer;
		this.controlsContainer = controlsContainer;
		if( this.controlsContainer != null ) {
			currentCountText = (TextView) this.controlsContainer.findViewById(R.id.text_curr_count);
		}
		this.gifInfo=gifInfo;
		if( this.gifInfo!=null && this.gifInfo.gifFrames != null ) {
			setFrames( this.gifInfo.gifFrames );
		}
		this.frameLoader = frameLoader ;
		
	}

	/**
	 * Creates a player with no views and no handler. showControls, hideControls and showTextItems
	 * return early on the missing views, while frames are still built through frameLoader.
	 */
	public GifPlayer(Context context, FrameGrabber frameLoader, GifInfo gifInfo ) {
		this.context = context;
		this.frameLoader = frameLoader ;
		this.gifInfo=gifInfo;
		if( this.gifInfo!=null && this.gifInfo.gifFrames != null ) {
			setFrames( this.gifInfo.gifFrames );
		}
	}

	public void setImageBitmap(Bitmap bitmap) {
		Logger.debug(TAG," setImageBitmap   " + bitmap);

		// A sink set by setBitmapSink takes priority, then the filter overlay, and only then the
		// ImageView.
		if( this.bitmapSink != null ) {
			bitmapSink.setSourceBitmap(bitmap);
		}
		else if( this.filterOverlay != null ) {
	    	filterOverlay.setBitmap(bitmap);
		}
		else {
			imageView.setImageBitmap(bitmap);
		}
	}
	public void setBitmapSink(EffectsFragment sink) {
		this.bitmapSink = sink;
	}
	/**
	 * After this call, frames go to the filter engine unless a sink is set; the engine starts with
	 * gifInfo.filterName.
	 */
	public void setupFilterOverlay(FrameLayout container, Bitmap bitmap){
		FilterResultListener listener = new FilterResultListener(this);
		filterOverlay = new FilterEngine( container, bitmap, gifInfo.filterName, listener );
	}
	public void selectFilter(int index) {
		if( this.filterOverlay != null ) {
			String filterName=this.filterOverlay.applyFilter(index);
			// A null name leaves gifInfo.filterName as it was; otherwise the choice is stored so
			// it is saved with the job.
			if( filterName != null ) {
				gifInfo.filterName=filterName;
			}
		}
	}
	public void resizeFilter(int filterWidth, int filterHeight, FrameLayout container) {
		if( this.filterOverlay != null ) {
			this.filterOverlay.setSize(filterWidth, filterHeight);
			this.filterOverlay.getView().invalidate();
		}
	}
	
	/**
	 * 播放时显示帧位置
	 */
	private void showControls(boolean needAutoHide) {
		// Headless players have no context or container, so nothing is shown.
		if( context == null || controlsContainer == null) {
			return;
		}

	   if( currentCountText != null ) {
		   currentCountText.setText(""+(getCurrentIndex()+1)+"/"+frameCount);
	   }
	   // The slide-in plays only when the bar is not already visible, so repeated calls do not
	   // restart it.
	   if( controlsContainer.getVisibility() != View.VISIBLE ) {
		   Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
		   controlsContainer.setAnimation(animation);
		   controlsContainer.setVisibility(View.VISIBLE);
	   }
	   
	   if( handler != null ) {
		   // Removing the pending hide first means every call restarts the 5 s timer; with
		   // needAutoHide false, the bar stays up.
		   handler.removeCallbacks(hideTask);
		   if( needAutoHide == true ) {
			   handler.postDelayed(hideTask, 5000);
		   }
	   }
	}
	
	/**
	 * 隐藏帧位置
	 */
	public void hideControls() {
		if( context == null || controlsContainer == null) {
			return;
		}
		
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_down);
		controlsContainer.setAnimation(animation);
		controlsContainer.setVisibility(View.GONE);
	}

	/**
	 * 切换Gif图片清单
	 */
	public void setFrames(List<GifFrame> frames) {
		// A null list is ignored and the previous frames stay.
		if( frames == null ) {
			return;
		}

		// Assigns frames and frameCount together under lock so other lock holders never see one
		// without the other.
		synchronized (lock) {
			this.frames = frames;
			frameCount = frames.size();
			if( currentCountText != null ) {
				currentCountText.setText(""+(getCurrentIndex()+1)+"/"+frameCount);
			}
		}
	}
	
	/**
	 * 获得当前播放帧的索引
	 */
	synchronized public int getCurrentIndex() {
		// Wraps past the end: currentIndex 12 with 5 frames gives 2. Note that this locks on this,
		// not on lock.
		return (frameCount==0 || currentIndex<0) ? 0 : currentIndex%frameCount;
	}
	
	public void setSpeed(int replaySpeed) {
		synchronized (lock) {
			this.speed = replaySpeed;
		}
	}
	
	public void setDirection(int direction) {
		synchronized (lock) {
			this.direction = direction;
		}
	}

	/**
	 * Goes back to before the first frame, so the next step shows frame 0.
	 */
	public void reset() {
		currentIndex = -1;
	}

	public boolean isPlaying() {
		return playing;
	}
	
	public void showFrame(int index, boolean needRefresh) {
		if( frameCount == 0) {
			return;
		}
		// Negative indexes wrap back: -1 with 5 frames gives 4 and 7 gives 2. Only indexes from
		// -frameCount upward stay in range.
		int frameIndex = (frameCount + index) % frameCount; 
		GifFrame frame = frames.get(frameIndex);
		if( frame == null ) {
			return;
		}
		
		// Recorded before the bitmap is built, so it advances even if building fails.
		currentIndex = frameIndex;
		Bitmap output = getFrameBitmap(frameIndex);
		if( output != null ) {
			setImageBitmap(output);
			// showTextItems rebuilds every overlay view, so it runs only when a refresh is asked
			// for.
			if( needRefresh ) {
		        showTextItems(frame.textItemIds);
		        showControls(false);
			}
		}
	}
	
	/**
	 * 暂停播放：暂停播放时，显示帧位置
	 */
	public void pause() {
		synchronized (this) {
			playing = false;
			// Clearing the block wakes threads waiting on lock so they can see that playing is
			// false.
			setFrameBlocked(false);
			
		}
			
		if( controlsContainer != null ) {
			if(  controlsContainer.getVisibility()!=View.VISIBLE ) {
				showControls(true);
			}
		}	
		
		toast = null;
		if( handler != null ) {
			// Drops any pending step so the frame stays where it paused.
			handler.removeCallbacks(playTask);
		}

	}
	
	/**
	 * 停止播放
	 */
	public void stop() {
		synchronized (this) {
			playing = false;
			// Done under the same monitor as the flag change, so stopped is set together with
			// playing = false.
			releaseResources();
		}
		if( handler != null ) {
			handler.removeCallbacks(playTask);
		}
	}

	/**
	 * 开始播放：未开始播放时，不隐藏帧位置；开始播放时，隐藏帧位置
	 */
	public void start() {
		// Does nothing when already playing or before any frames are set.
		if( !playing && frames != null) {
			synchronized (this) {
				playing = true;
				setFrameBlocked(true);
			}
			if( controlsContainer != null ) {
				hideControls();
			}
			// Seeds the timing that playTask measures from.
			lastPlayTime = System.currentTimeMillis();
			if( handler != null ) {
				handler.post(playTask);
			}
		}
	}

	public View addTagView(GifTextItem tagItem) {	
		View tagView=null;
		if(textContainer==null || tagItem==null){
			return null;
		}
		// Type 10 builds an AutofitTextView and type 20 an ImageView; any other type adds nothing
		// and returns null.
		if(tagItem.type == 10){
			final AutofitTextView textView = new AutofitTextView(textContainer.getContext());
			textView.setVisibility(View.VISIBLE);
			// The tag holds the item id so the click listeners can find the item again.
			textView.setTag( Integer.valueOf(tagItem.id) );
			if( tagItem.fontPath != null ) {
				textView.setTypeface( Typeface.createFromFile(tagItem.fontPath) );
			}
			textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, tagItem.textSize );
			textView.setTextColor(tagItem.textColor);
			// Alpha is stored as 0 to 255, so 128 becomes about 0.5.
			textView.setAlpha(tagItem.alpha/255.0f);		
			textView.setStrokeColor(tagItem.strokeColor);
			textView.setStrokeWidth(tagItem.strokeWidth);
			textView.setTranslationX(tagItem.translationX);
			textView.setTranslationY(tagItem.translationY);
			textView.setScaleX(tagItem.scale);
			textView.setScaleY(tagItem.scale);
			textView.setRotation(tagItem.rotation);
		    textView.setSingleLine( false );
		    textView.setOutLine( false );
	    	String text=tagItem.text;
	    	if(text!=null){
	    		textView.setText(text);
	    	}
	    	else{
	    		// A null text shows the placeholder rather than an empty view.
	    		textView.setText("Input Text");
	    	}
		    textView.setOnClickListener( new TextItemClickListener(this) );
		    // Views are centred with wrap-content size, and the translation, scale and rotation
		    // set above place them.
		    FrameLayout.LayoutParams params 
		    	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	    	tagView=textView;
			textContainer.addView(tagView, params);
		    textViews.add(tagView);		    
		}
		else if(tagItem.type == 20) {
			// An image item with no path adds nothing.
			if( tagItem.picPath==null){
				return null;
			}
			ImageView imageView = new ImageView(textContainer.getContext());    	
			Bitmap bmp=BitmapUtil.decodeUri(320, 196608,
		    		Uri.fromFile(new File(tagItem.picPath)), context.getContentResolver(), false);
	    	if(bmp!=null){
	    		imageView.setImageBitmap(bmp);
	    	}
			imageView.setTranslationX(tagItem.translationX);
			imageView.setTranslationY(tagItem.translationY);
			imageView.setScaleX(tagItem.scale);
			imageView.setScaleY(tagItem.scale);
			imageView.setRotation(tagItem.rotation);
			imageView.setTag( Integer.valueOf(tagItem.id));
			imageView.setOnClickListener( new ImageItemClickListener(this) );
		    FrameLayout.LayoutParams params 
		    	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	    	tagView=imageView;
			textContainer.addView(tagView, params);
		    textViews.add(tagView);
		}
		return tagView;
	}
	
    /**
     * Rebuilds all overlays from scratch. itemIds must not be null. A foreground set earlier stays
     * when picFramePath is null.
     */
    public void showTextItems(List<Integer> itemIds) {
		if(textContainer==null){
			return;
		}
		// All old views are removed first, so views added through addTagView alone are lost here
		// too.
		textContainer.removeAllViews();
		textViews.clear();

		// An id with no matching item gives null, which addTagView skips.
		for(int itemId: itemIds){
			addTagView(gifInfo.findTextItem(itemId));
		}
		
		// The foreground is only set, never cleared, so an earlier one stays when the path is null
		// or fails to decode.
		if(gifInfo.picFramePath!=null){
			Bitmap bitmap=BitmapUtil.decodeUri(320, 196608,
		    		Uri.fromFile(new File(gifInfo.picFramePath)), context.getContentResolver(), false);
			if(bitmap!=null){
				BitmapDrawable drawable=new BitmapDrawable(textContainer.getResources(), bitmap);
				textContainer.setForeground(drawable);
			}
		}
	}
    
    public Bitmap composeFrame(int frameIndex, Context context) {
    	Bitmap output = null; 
		if( frameCount == 0) {
			return output;
		}
		// The picture comes from frames while the overlay ids come from gifInfo.gifFrames, so the
		// two lists must line up index for index.
		frameIndex = frameIndex%frameCount;
        Bitmap gifFrame = buildFrame(frameIndex, gifInfo.getGifWidth(), gifInfo.getGifHeight(), 
        		0, gifInfo.cropRect, 0);
		GifFrame frame = gifInfo.gifFrames.get(frameIndex);
    	List<GifTextItem> decoItems=new ArrayList<GifTextItem>();
		// Ids with no matching item add null entries to the list given to composeDecorations.
		for(int itemId: frame.textItemIds){
			decoItems.add(gifInfo.findTextItem(itemId));
		}
		output = BitmapUtil.composeDecorations(context, gifFrame, decoItems, gifInfo.picFramePath, gifInfo.viewScale);
		return output;
	}
    /**
     * Decorates a bitmap built elsewhere; frameCount is checked only to skip work when there are
     * no frames.
     */
    public Bitmap decorateFrame(Bitmap gifFrame, GifFrame frame, Context context) {
        Bitmap output = null;
        if( frameCount == 0 ) {
			return output;
		}
    	List<GifTextItem> decoItems = new ArrayList<GifTextItem>();
		for(int itemId: frame.textItemIds){
			decoItems.add(gifInfo.findTextItem(itemId));
		}
		output = BitmapUtil.composeDecorations(context, gifFrame, decoItems, gifInfo.picFramePath, gifInfo.viewScale);
		return output;
	}	
	public Bitmap getFrameBitmap(int frameIndex) {
		// Shape and round are passed as 0, so only the crop and the GIF size shape the result.
		return buildFrame(frameIndex, gifInfo.getGifWidth(), gifInfo.getGifHeight(), 0, gifInfo.cropRect, 0);
	}
	private Bitmap buildFrame(int frameIndex, int width, int height, int shape, RectF cropRect, int round) {
		Bitmap output=null;
		if( frameCount == 0 ){
			return output;
		}
		// Wraps the index as composeFrame does, so 7 with 5 frames loads frame 2.
		frameIndex = frameIndex % frameCount;
		final GifFrame frame = frames.get(frameIndex);
		Bitmap cropped = null;

 		// Loaded at scaled size so that cropRect, which is measured at that size, lines up with
 		// the bitmap.
 		Bitmap sourceBitmap=loadSourceBitmap(frame, gifInfo.getScaledWidth(), gifInfo.getScaledHeight());
 		if( cropRect != null ) {
 			cropped = BitmapUtil.crop( sourceBitmap, 0, cropRect, 0, null, false);
 		}
 		else {
 			cropped = sourceBitmap;
 		}
 		if( cropped != null ) {
 			// The last argument tells scaleBitmap whether cropping made a separate bitmap from the
 			// source.
 			output=BitmapUtil.scaleBitmap(cropped, 0, width, height, false, sourceBitmap!=cropped);
 		}
		return output;
	}
	/**
	 * Does the same work as buildFrame but for a frame object, with no frameCount check or index
	 * wrap.
	 */
	public Bitmap renderFrame(GifFrame frame) {
		int gifWidth = gifInfo.getGifWidth();
		int gifHeight = gifInfo.getGifHeight();
		RectF cropRect = gifInfo.cropRect;
		Bitmap output = null;
		Bitmap cropped = null;
 		Bitmap sourceBitmap=loadSourceBitmap(frame, gifInfo.getScaledWidth(), gifInfo.getScaledHeight());
 		
 		if( cropRect != null ) {
 			cropped = BitmapUtil.crop( sourceBitmap, 0, cropRect, 0, null, false);
 		}
 		else {
 			cropped = sourceBitmap;
 		}
 		if( cropped != null ) {
 			output=BitmapUtil.scaleBitmap(cropped, 0, gifWidth, gifHeight, false, sourceBitmap!=cropped);
 		}
		return output;
	}
	private Bitmap loadSourceBitmap( GifFrame frame, int width, int height ) {
    	Bitmap sourceBitmap = null;
    	// EXIF rotation from the URI applies only if no loader bitmap is fetched; a loader bitmap
    	// resets it to 0.
    	int deltaDegree = UriUtils.getExifRotation(Uri.parse(frame.uri));
		if( loaded == false ) {
			synchronized (lock) {
				if( frameLoader != null  ) {
		 			// If loaded is true or there is no loader, sourceBitmap stays null and null
		 			// goes to scaleBitmap.
		 			sourceBitmap = frameLoader.getBitmap(frame.uri);
		 			deltaDegree=0;
				}
			}
		}
     	return BitmapUtil.scaleBitmap(sourceBitmap, deltaDegree, width, height, false, true);
	}	
	
	/**
	 * 预先加载播放时需显示的帧
	 */
	public void preloadFrames(GifInfo gifInfo, final ResultCallback<GifInfo> resultCallback) {
		
		// Every frame URI is gathered so the callback gets the full list and count, though only
		// the first few are requested now.
		List<String> imageList = new ArrayList<String>();
		for(GifFrame frame: gifInfo.gifFrames){
			imageList.add( frame.uri );
		}
		int size=imageList.size();
		
		FrameLoadCallback imageLoadListener = new FrameLoadCallback(this, size, resultCallback, imageList);
   		
		// Marks the cache as in use; releaseResources reads this flag for non-Activity contexts.
		ActionHelper.setCacheUsed(context, true);
		// 12 frames request 5 now; 3 frames request all 3.
		this.preloadCount = Math.min(5, size);		
		imageList=imageList.subList(0, this.preloadCount);
		frameLoader.loadImages(imageList, imageLoadListener);

	}
	
	public void stopPlayer() {
		Logger.debug(TAG, " stopPlayer");
		// Acts only when both processor and renderer exist, and nulling the renderer makes a
		// second call do nothing.
		if (imageProcessor != null && renderer != null) {
			imageProcessor.c();
			renderer.r();
			renderer = null;
			if (windowManager != null) {
				windowManager.removeView(glView);
			}
		}
	}
	
	public boolean isStopped() {
		return stopped;
	}

	public void setFrameBlocked(boolean blocked) {
		synchronized (lock) {
			this.frameBlocked = blocked;
			if( this.frameBlocked == false ) {
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * 释放所有资源
	 */
	public void releaseResources() {
		// The filter is released and stopped is set even when there is no loader or context.
		if( this.filterOverlay != null ) {
	    	filterOverlay.release();
	   }
		this.stopped = true;
		
		if( frameLoader == null || context == null ) {
			return;
		}
		frameLoader.releaseMetadataRetriever();
		// With an Activity context, loading pauses unless MakeService is running, and the cache
		// flag is cleared. In any other context, loading pauses only while the flag is not set.
		if( context instanceof Activity ) {
			if( ServiceUtils.isServiceRunning(context, MakeService.class.getName()) ) {   				        		
			}
       		else {
           		frameLoader.pauseLoading();
       		}
			ActionHelper.setCacheUsed(context, false);
		}
		else {
   			if( ActionHelper.isCacheUsed(context) == false ) {
   				frameLoader.pauseLoading();
   			}		
		}
	}
	
}
