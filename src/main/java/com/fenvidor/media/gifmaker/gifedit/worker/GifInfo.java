/*
 * Holds every setting of one GIF editing job and derives the output GIF size from them. The
 * settings cover the source media, the extraction range, the crop and scale factors, delay,
 * quality, filter, frames and text overlays. Size is derived in one chain: swap width and height
 * for rotation, divide by previewScale, replace with the crop rect if one is set, multiply by
 * rescaleFactor, then round down to an even number. The object round-trips through Gson JSON and
 * through an Android Bundle, whose keys toBundle and restoreFromBundle must keep in step.
 * buildFrames turns picked URIs into GifFrame entries, with mediaType 2 giving one frame per
 * image, 0 decoding a GIF and 1 sampling a video.
 */
package com.fenvidor.media.gifmaker.gifedit.worker;

import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.GsonBuilder;
import com.fenvidor.media.gifmaker.util.GifDecoderUtil;
import com.fenvidor.media.gifmaker.util.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class GifInfo {
	private static final String EMPTY_TAG = null;
	
	public String version;                       // 版本号
	public String gifPath;           			 // GIF生成路径
	public String videoPath;                     // 视频路径
	public String workPath;                      // 工作目录
	public String resultUri;
	
	public int mediaType;        				 // 源素材类型
	public ArrayList<String> sourceUriList;      // 源素材文件的URI集合
	public String sourceUri;     				 // 源素材文件的URI
	public String sourcePath;    			     // 源素材文件的路径
	public int extractFps;          			 // 抽帧速度
	public int startTime;           			 // 抽帧开始时间
	public int endTime;             			 // 抽帧结束时间
	public int srcRotated;            			 // 图片角度
	
	public String decoUri=null;    				 // 装饰框的uri
	public ArrayList<String> decoUris=new ArrayList<String>();           // 装饰框的uri
	
	/**
	 * Private, so it is set only by the second constructor, restoreFromBundle or Gson;
	 * getRotatedWidth and getRotatedHeight start from it.
	 */
	private int requestWidth;                    // 图片原始宽度         
	private int requestHeight;                   // 图片原始高度
	
	/**
	 * Divides the rotated size: 720 with previewScale 2.0 gives a scaled width of 360.
	 */
	public float previewScale=1.0f;              // 预览Gif缩放的系数
	/**
	 * Multiplies the cropped or scaled size in getGifWidth and getGifHeight before even rounding.
	 */
	public float rescaleFactor=1.0f;             // 输出Gif缩放的系数
	public int shape=0;
	public RectF cropRect=null;                  // 矩形选区                                   
	public int round=0;
	public int gifDelay=50;                      // 播放Gif的间隔
	public int quality = 10;
	public float delayFactor=1.0f;               // 调节播放速度的系数
	public int bReverse=1;                       // 是否回放的标识
	
	public long timestamp = 0L;
	public float viewScale=1.0f;                 // 用于生成Gif的缩放系数
	public int background = Color.BLACK;
	public int padding=0;
	public String filterName="None";

	/**
	 * Frames with state 1 are left out of countActiveFrames; each frame's textItemIds refer to ids
	 * in textItems.
	 */
	public ArrayList<GifFrame> gifFrames = new ArrayList<GifFrame>();
	public ArrayList<GifTextItem> textItems = new ArrayList<GifTextItem>();
	public String picFramePath = null;
	
	/**
	 * Sets the same defaults as the field initializers. sourceUri, sourcePath, the path fields and
	 * srcRotated keep their null or 0 values.
	 */
	public GifInfo(){
		version = "1.0";
		mediaType=0;
		sourceUriList = new ArrayList<String>();
		decoUri=null;
		decoUris=new ArrayList<String>();
		extractFps=1;
		startTime=0;
		endTime=0;
		requestWidth=0;
		requestHeight=0;
		previewScale=1.0f;
		rescaleFactor=1.0f;
		shape=0;
		cropRect=null;                
		round=0;
		gifDelay=50;
		quality=10;
		delayFactor=1.0f;
		bReverse=1;
		timestamp=0;
		viewScale=1.0f;
		background=Color.BLACK;
		padding=0;
		filterName="None";
		gifFrames = new ArrayList<GifFrame> ();
		textItems = new ArrayList<GifTextItem> ();
		picFramePath = null;
	}
	/**
	 * videoUri is stored in sourceUri. sourceUriList is kept as given, not copied. previewScale,
	 * decoUris, gifFrames and textItems keep their initializer values.
	 */
	public GifInfo(ArrayList<String> sourceUriList, String videoUri, String sourcePath, int mediaType, 
			int extractFps, int startTime, int endTime, 
			int requestWidth, int requestHeight, int srcRotated, 
			int gifDelay, int quality, float rescaleFactor,
			int background, int padding, String filterName){
		// background, padding and filterName are set to defaults here, but the arguments below
		// overwrite them, so the arguments win.
		this.version = "1.0";
		this.background=Color.BLACK;
		this.padding=0;
		this.filterName="None";
		
		this.sourceUriList = sourceUriList;
		this.sourceUri = videoUri;
		this.sourcePath = sourcePath;
		this.mediaType = mediaType;
		
		this.extractFps=extractFps;
		this.startTime = startTime;
		this.endTime = endTime;
		this.srcRotated = srcRotated;
		this.requestWidth = requestWidth;
		this.requestHeight = requestHeight;
		this.gifDelay=gifDelay;
		this.quality=quality;
		this.rescaleFactor=rescaleFactor;
		this.background=background;
		this.padding=padding;
		this.filterName=filterName;
	}

	/**
	 * Linear search over textItems. With duplicate ids the first match wins, and null means no
	 * match; callers such as GifPlayer pass that null straight on.
	 */
	public GifTextItem findTextItem(int id) {	
		for(GifTextItem item: textItems) {
			if( item.id == id ) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Any exception from Gson is swallowed, so malformed JSON yields null. Gson builds through the
	 * no-arg constructor, so fields missing from the JSON keep its defaults.
	 */
	public static GifInfo fromJson(String json) {
		GifInfo info = null;
		try {
			info = new GsonBuilder().create().fromJson(json, GifInfo.class );
		} catch (Exception e) {
		}
		return info;
	}
	
	public static String toJson(GifInfo info) {
		// Gson writes every non-static, non-transient field, including the private requestWidth
		// and requestHeight.
		return new GsonBuilder().create().toJson(info);
	}
	
	@Override
	public boolean equals(Object o) {
		// Two infos count as equal when requestWidth, requestHeight and gifDelay all match;
		// otherwise Object identity decides.
		if( o instanceof GifInfo) {
			GifInfo gif = (GifInfo) o;
			if( gif.requestWidth == this.requestWidth && gif.requestHeight == this.requestHeight 
					&& gif.gifDelay == this.gifDelay ) {
				return true;
			}		
		}
		return super.equals(o);
	}
	
	public int getRotatedWidth(){
		// A rotation of 90 or 270 swaps the sides: a 1280x720 source at 90 gives a rotated width
		// of 720.
		return (srcRotated%180==90) ? requestHeight : requestWidth;
	}
	public int getRotatedHeight(){
		return (srcRotated%180==90) ? requestWidth : requestHeight;
	}
	public int getScaledWidth(){
		// The int cast truncates: 721 / 2.0 gives 360.
		return (int)(getRotatedWidth()/previewScale);
	}
	public int getScaledHeight(){
		return (int)(getRotatedHeight()/previewScale);
	}
	public int getOutputWidth(){
		// A crop rect, when set, replaces the scaled size; it is measured against the bitmap
		// loaded at scaled size.
		return (int)(cropRect==null?getScaledWidth() : cropRect.width());
	}
	public int getOutputHeight(){
		return (int)(cropRect==null?getScaledHeight() : cropRect.height());
	}
	public int getGifWidth(){//取偶数
		// Halving, truncating and doubling forces an even width: 363 at factor 1.0 gives 181.5,
		// then 181, then 362.
		return (int)(((cropRect==null?getScaledWidth() : cropRect.width())*rescaleFactor)/2)*2;
	}
	public int getGifHeight(){//取偶数
		return (int)(((cropRect==null?getScaledHeight() : cropRect.height())*rescaleFactor)/2)*2;
	}
	public long getEstimatedSize(){
		// Quality 10 gives a ratio of 2.0 and quality 20 gives 3.0. A 320x240 GIF with 10 active
		// frames at quality 10 is estimated at 768000 / 2 = 384000.
		float ratio=2.0f+(quality-10)/10.0f;
		// The width is cast to long before multiplying, so large sizes times many frames do not
		// overflow int.
		return (long)((long)getGifWidth() * getGifHeight() * countActiveFrames() / ratio);
	}
	public void setGifDelay(int gifDelay) {
		this.gifDelay=gifDelay;
	}
	
	@Override
	public String toString() {    
		// Null sourceUri, sourcePath and gifPath print as empty text. previewScale, viewScale,
		// filterName and decoUris are not printed.
		return String.format(
			"GifInfo [ mediaType=%1$d, sourceUri=%2$s, extractFps=%3$d, startTime=%4$d, endTime=%5$d, srcRotated=%6$d, sourcePath=%7$s, "
			+ "requestWidth=%8$d, requestHeight=%9$d, gifDelay=%10$d, bReverse=%11$d, quality=%12$d, decoUri=%13$s, rescaleFactor=%14$f, delayFactor=%15$f, "
			+ "shape=%16$d, cropRect=%17$s, round=%18$d, background=%19$d, padding=%20$d, gifPath=%21$s, "
			+ "sourceUriList=%22$s, mGifFrames=%23$s, mTextItems=%24$s]", 
			mediaType, sourceUri==null?"":sourceUri, extractFps, startTime, endTime, srcRotated, sourcePath==null?"":sourcePath, 
			requestWidth, requestHeight, gifDelay, bReverse, quality, decoUri, rescaleFactor, delayFactor,
			shape, (cropRect==null?null:cropRect.toString()), round, background, padding, gifPath==null?"":gifPath,
			sourceUriList, gifFrames, textItems);
	}
	public int countActiveFrames(){
		int frames=0;
		for(GifFrame frame: gifFrames){
    		// A frame with state 1 is not counted; any other state value counts.
    		if( frame.state != 1 ) {
    			frames ++;
    		}
    	}
		return frames;
	}

	
	/**
	 * 保存现场状态
	 */
	public Bundle toBundle() {
		// Each key written here is read back under the same name in restoreFromBundle, so a rename
		// must change both.
		Bundle outState = new Bundle();
		outState.putInt( "mediaType", mediaType );
		outState.putStringArrayList("sourceUriList", sourceUriList);
		outState.putString( "sourceUri", sourceUri );
		outState.putInt( "extractFps", extractFps );
		outState.putInt( "startTime", startTime );
		outState.putInt( "endTime", endTime );
		outState.putInt( "srcRotated", srcRotated );
		outState.putString( "sourcePath", sourcePath );
		outState.putInt( "requestWidth", requestWidth );
		outState.putInt( "requestHeight", requestHeight );
		outState.putInt( "gifDelay", gifDelay );
		outState.putInt( "bReverse", bReverse );
		outState.putInt( "quality", quality );
		outState.putString( "decoUri", decoUri );
		outState.putStringArrayList("decoUris", decoUris);
		outState.putFloat("previewScale", previewScale);
		outState.putFloat("rescaleFactor", rescaleFactor);
		outState.putFloat( "delayFactor", delayFactor );
		outState.putInt( "shape", shape );
		
		// With no crop rect no key is written, and getParcelable in restoreFromBundle then returns
		// null, so a missing crop round-trips as null.
		if( cropRect != null ) {
			outState.putParcelable( "cropRect", cropRect );
		}
		outState.putInt( "round", round );
		outState.putFloat( "viewScale", viewScale );
		outState.putInt( "background", background );
		outState.putInt( "padding", padding );
		outState.putString( "filterName", filterName );
		int frameCount=gifFrames==null ? 0 : gifFrames.size();
		outState.putInt( "frameCount", frameCount );
		// The lists are put as Parcelable lists, so GifFrame and GifTextItem must stay Parcelable.
		outState.putParcelableArrayList( "mGifFrames", gifFrames );
		outState.putParcelableArrayList( "mTextItems", textItems );
		outState.putString("picFramePath", picFramePath);
		outState.putString("gifPath", gifPath);
		outState.putString("videoPath", videoPath);
		outState.putString("workPath", workPath);
		outState.putString("resultUri", resultUri);
		return outState;
	}
	/**
	 * 恢复现场状态
	 */
	public void restoreFromBundle( Bundle savedState ){
		// A null bundle leaves every field untouched. A missing key gives 0, 0.0 or null rather
		// than the constructor defaults.
		if( savedState != null ){
			mediaType = savedState.getInt("mediaType");
			sourceUriList=savedState.getStringArrayList("sourceUriList");
			sourceUri=savedState.getString( "sourceUri" );
			extractFps = savedState.getInt( "extractFps" );
			startTime = savedState.getInt( "startTime" );
			endTime = savedState.getInt( "endTime" );
			srcRotated = savedState.getInt( "srcRotated" );
			sourcePath = savedState.getString( "sourcePath" );
			requestWidth = savedState.getInt( "requestWidth" );
			requestHeight = savedState.getInt( "requestHeight" );
			gifDelay = savedState.getInt( "gifDelay" );
			bReverse=savedState.getInt( "bReverse" );
			quality=savedState.getInt( "quality" );
			decoUri=savedState.getString("decoUri");
			decoUris=savedState.getStringArrayList("decoUris");
			previewScale = savedState.getFloat( "previewScale" );
			rescaleFactor = savedState.getFloat( "rescaleFactor" );       
			delayFactor = savedState.getFloat("delayFactor");
			shape = savedState.getInt("shape");
			cropRect = savedState.getParcelable("cropRect");                 
			round = savedState.getInt("round");
			viewScale = savedState.getFloat("viewScale");
			background = savedState.getInt("background");
			padding = savedState.getInt("padding");
			filterName = savedState.getString("filterName");
			gifFrames=savedState.getParcelableArrayList("mGifFrames");
			textItems=savedState.getParcelableArrayList("mTextItems");
			picFramePath = savedState.getString("picFramePath");
			gifPath = savedState.getString("gifPath");
			videoPath = savedState.getString("videoPath");
			workPath = savedState.getString("workPath");
			resultUri = savedState.getString("resultUri");
    	}
	}

	/**
	 * Returns a new list and does not assign this.gifFrames. Each source URI is appended to
	 * sourceUriList, which must not be null. The mediaType parameter, not the field, picks the
	 * branch.
	 */
	public List<GifFrame> buildFrames(List<Uri> imageList, int mediaType) {
		// The scaled size is computed once and encoded into every GIF or video frame URI.
		final int width=getScaledWidth(); 
		final int height=getScaledHeight(); 
		List<GifFrame> gifFrames = new ArrayList<GifFrame>();
		String uriString;
		if( mediaType==2 ){// 图片序列：每个URI一帧
			int size = imageList.size();
			// Three URIs give frames 0, 1 and 2, each with gifDelay.
			for(int i=0; i<size; i++) {
				uriString=imageList.get(i).toString(); 
				sourceUriList.add(uriString);					
				gifFrames.add( new GifFrame(i, uriString, gifDelay, 0, -1) ); 
			}
		}
		else {
			// Only the first URI is used here, so imageList must hold at least one.
			uriString=imageList.get(0).toString(); 
			sourceUriList.add(uriString);
			// The EXIF rotation is read once and built into each frame URI by buildFrameUri.
			int exifRotated=UriUtils.getExifRotation(imageList.get(0));
			Uri uri=Uri.parse(uriString);
			String filePath=UriUtils.getPath(uri);
			String baseDir, fileUri;
			if( mediaType==0 ){// GIF
				FrameSource decoder=GifDecoderUtil.decode(filePath);
				int frameCount = decoder.getFrameCount();
				baseDir = "gif://"+filePath+"/";
				for(int i=0;i<frameCount; i++) {
					fileUri=UriUtils.buildFrameUri(baseDir+i, width, height, exifRotated);
					gifFrames.add( new GifFrame(i, fileUri, decoder.getDelay(i), 0, -1) ); 
				}
			}
			else if( mediaType==1 ){// 视频
				if( filePath!=null ){
					baseDir="video://"+filePath+"/";
				}
				else {
					baseDir = UriUtils.toBaseUri(uri).toString() + "/";			
				}
                //根据时长获得逻辑上的帧数
				int delay = gifDelay;
				// startTime and endTime are in milliseconds, and frame times are built in
				// microseconds, so extractFps must be positive.
				long start = startTime*1000L;
				long end = endTime*1000L;
				long step = 1000000/extractFps;
				// For example, start 2000, end 5000 and 10 fps give 3000*10/1000 = 30 frames, at
				// 2,000,000 plus i times 100,000 microseconds.
				int frameCount=(int)((endTime-startTime)*extractFps/1000);
				for(int i=0;i<frameCount; i++) {
                	long time = start + i * 1000000L / extractFps;
                	// Stops before any sample past endTime; with the count above the last time,
                	// 4,900,000, still passes.
                	if ( time > end ) {
                		break;
                	}
                	fileUri=UriUtils.buildFrameUri(baseDir + time, width, height, exifRotated);
                	gifFrames.add( new GifFrame(i, fileUri, delay, 0, -1) );
                }
			}
			else {
				// Any other media type returns null, though the first URI has already been added
				// to sourceUriList.
				gifFrames = null;
			}
		}
		return gifFrames;
	}
}
