/*
 * Plays panoramic scenes described by parsed ManagerData. It hands each scene to a rendering
 * plugin chosen by the image type string, and runs hotspots, triggers, background music and
 * listener callbacks around it. A play call clears the old state and parses the URL. The parser
 * callback posts setManagerData to the main thread, which validates the data, picks the first
 * scene, parses calibration if needed, and posts playCurrentPano. The methods share
 * currentPanoramaData, curPlugin, managerData and isScenesInit. All listener callbacks and scene
 * starts go through the main-looper handler.
 */
package com.player.panoplayer;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.player.listener.SphereMath;
import com.player.listener.YuvFrame;
import com.player.calibration.CalibrationManager;
import com.player.data.ManagerData;
import com.player.data.panoramas.BackMusic;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.event.TriggerDetector;
import com.player.panoplayer.hotpot.HotspotManager;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.MusicManager;
import com.player.panoplayer.plugin.CubePlugin;
import com.player.panoplayer.plugin.Sphere4Plugin;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.panoplayer.plugin.VideoRecordPlugin;
import com.player.panoplayer.plugin.WVideoPlugin;
import com.player.panoplayer.plugin.WideAngleImgPLugin;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.DLog;
import com.player.util.PLImageLoaderQueue;
import com.player.util.ThreadConvert;

import java.util.HashMap;
import java.util.List;

import org.opencv.android.OpenCVLoader;

public class PanoPlayer extends GLPlayerView
{
   
    private static final String TAG = "PanoPlayer";
    /**
     * Main-looper handler shared by every instance; posting through it puts parser results, scene
     * starts and listener callbacks on the UI thread, after the current call returns.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    IPanoPlayerListener listener;
    private ManagerData managerData;
    /**
     * Also drives getCurSceneMusicPlayer, whose player id is derived from this scene, so the
     * scene's player must be looked up before this field changes.
     */
    private PanoramaData currentPanoramaData;
    /**
     * Like pointSizeY, only stored here; each value is passed to a plugin when the next scene
     * starts in playCurrentPano.
     */
    private boolean scale3K = false;
    private int pointSizeY = 0;
    /**
     * True once the track shared by all scenes has been set up. resetPlayState clears it but
     * loadPano does not, so the shared track is created once per play call and survives scene
     * switches.
     */
    private boolean isScenesInit = false;
    private HotspotManager hotspotManager;
    private TriggerDetector triggerDetector;
    /**
     * Keyed by the image type strings that playCurrentPano compares against; filled in initPlayer.
     */
    private HashMap<String, Plugin> plugindic;
    /**
     * Plugin of the scene on screen; null until a scene with a known type has started.
     */
    private Plugin curPlugin;
    private Context mcontext;
    private String basePath;
    private MusicManager musicManager;
    private IPanoPlayerVideoPluginListener videopluginlistener;
    private IPanoPlayerHotpotListener hotpotlistener;
    
    /**
     * The current-scene track and the shared track are separate players, and either may be absent,
     * so each is checked before it is paused.
     */
    public void pauseAllBackgroundMusic(){
	if(this.getCurSceneMusicPlayer()!=null){
	    this.getCurSceneMusicPlayer().pauseBackgroundMusic();
	}
	if(this.getScenesMusicPlayer()!=null){
	    this.getScenesMusicPlayer().pauseBackgroundMusic();
	}
    }
    
    public void resumeAllBackgroundMusic(){
	if(this.getCurSceneMusicPlayer()!=null){
	    this.getCurSceneMusicPlayer().resumeBackgroundMusic();
	}
	if(this.getScenesMusicPlayer()!=null){
	    this.getScenesMusicPlayer().resumeBackgroundMusic();
	}
    }
    
    public void pauseAllHotMusic(){
	// hotspotManager is created in initPlayer, so this and resumeAllHotMusic need that to have
	// run.
	hotspotManager.pauseHotMusic();
    }
    
    public void resumeAllHotMusic(){
	hotspotManager.resumeHotMusic();
    }
    
    public RelativeLayout getHotLayout(){
	return this.panoView.getHotLayout();
    }
    
    public PanoPlayer(PanoPlayerSurfaceView surfaceview,
	    Context context)
    {
	super(surfaceview, context);
    }
    
    public void setListener(IPanoPlayerListener listener){
	this.listener = listener;
    }
    
    public IPanoPlayerListener getListener(){
	return this.listener;
    }
    
    public void setVideoPluginListener(IPanoPlayerVideoPluginListener listener){
	// Stores whatever ThreadConvert.convertVideo returns, so the getter gives that result rather
	// than the argument.
	this.videopluginlistener = ThreadConvert.convertVideo(this.getContext(), listener);
    }
    
    public IPanoPlayerVideoPluginListener getVideoPluginListener(){
	return this.videopluginlistener;
    }
    
    public void setHotpotListener(IPanoPlayerHotpotListener listener){
	this.hotpotlistener = listener;
    }
    
    public IPanoPlayerHotpotListener getHotpotListener(){
	return hotpotlistener;
    }
    
    public void SetScale3K(boolean scale3K)
    {
	this.scale3K = scale3K;
    }
    
    public void setModelPointcount(int modelPointcount)
    {
	this.pointSizeY = modelPointcount;
    }
    
    public MusicManager getMusicManager(){
	return musicManager;
    }
    
    public AbsMusicPlayer getCurSceneMusicPlayer(){
	// The factory derives the id from currentPanoramaData, so the result follows whichever scene
	// is current at call time.
	String key  = musicManager.getMusicPlayerFactory().getSceneBgPlayerId(currentPanoramaData);
	return musicManager.getMusicPlayerById(key);
    }
    
    public AbsMusicPlayer getScenesMusicPlayer(){
	String key = musicManager.getMusicPlayerFactory().getScenesBgPlayerId();
	return musicManager.getMusicPlayerById(key);
    }
    
    /**
     * Static setup of the image loader queue, the calibration manager and OpenCV; it needs only
     * the Application.
     */
    public static void init(Application application)
    {
	PLImageLoaderQueue.init(application);
	CalibrationManager.getInstance().init(application);
	OpenCVLoader.initDebug();
    }
    
    /**
     * Tears down rendering only when a model exists, then clears hotspots and both music players.
     * Clearing isScenesInit makes the next scene start build the shared track again.
     */
    private void resetPlayState()
    {
	if (model != null)
	{
	    release();
	}
	isScenesInit = false;
	hotspotManager.ClearHot();
	musicManager.release(getCurSceneMusicPlayer());
	musicManager.release(getScenesMusicPlayer());
    }
    
    /**
     * use PanoPlayerUrl 播放全景
     * 
     * @param playerUrl
     */
    public void Play(PanoPlayerUrl playerUrl)
    {
	this.play(playerUrl, null);
    }
    
    
    /**
     * use PanoPlayerUrl 播放全景
     * 
     * @param playerUrl
     */
    public void play(PanoPlayerUrl playerUrl, final List<OptionValue> list)
    {
	
	// A null URL returns without any error callback.
	if (playerUrl == null)
	    return;
	// Runs synchronously, so the old scene stops before parsing begins.
	resetPlayState();
	
	playerUrl.ParserManagerData(new PanoPlayerUrl.PanoPlayerParserCallBack()
	    {
		@Override
		public void Success(final ManagerData data)
		{
		    // The parser may call back off the UI thread; posting keeps setManagerData on the main
		    // thread with the rest of the player state.
		    PanoPlayer.handler.post(new Runnable()
			{
			    
			    @Override
			    public void run()
			    {
				setManagerData(data, list);
			    }
			});
		}
	    });
	
    }
    
    @Override
    public void onGLSurfaceViewPause()
    {
	// Pausing the surface also pauses both background tracks and hotspot audio; resume mirrors
	// this.
	super.onGLSurfaceViewPause();
	pauseAllBackgroundMusic();
	pauseAllHotMusic();
    }
    
    @Override
    public void onGLSurfaceViewResume()
    {
	super.onGLSurfaceViewResume();
	resumeAllBackgroundMusic();
	resumeAllHotMusic();
    }
    
    public void rePlay(){
	// Only VideoPlugin supports replay; with any other plugin the call does nothing.
	if(this.curPlugin!=null&&this.curPlugin instanceof VideoPlugin){
	    VideoPlugin vplugin = (VideoPlugin)this.curPlugin;
	    vplugin.replayer();
	}
    }
    
    @Override
    protected void initPlayer()
    {
	super.initPlayer();
	// These keys must equal the image.type values tested in playCurrentPano, or the scene finds no
	// plugin.
	plugindic = new HashMap<String, Plugin>();
	plugindic.put("video", new VideoPlugin(this));
	plugindic.put("record", new VideoRecordPlugin(this));
	plugindic.put("cube", new CubePlugin(this));
	plugindic.put("sphere", new SpherePlugin(this));
	plugindic.put("sphere4", new Sphere4Plugin(this));
	plugindic.put("wangle", new WideAngleImgPLugin(this));
	plugindic.put("wvideo", new WVideoPlugin(this));
	
	this.mcontext = this.context;
	
	triggerDetector = new TriggerDetector(this);
	
	hotspotManager = new HotspotManager(this.mcontext, this);
	musicManager = new MusicManager();
    }
    
    /**
     * Checks run in order: null data, missing settings, empty scene list. The first failure
     * reports its code through the listener and stops. Otherwise the scene named by
     * settings.panoinit is chosen, falling back to the first. Example: scenes [a, b] with panoinit
     * "b" gives b, and "c" gives a.
     */
    public void setManagerData(ManagerData data, List<OptionValue> options)
    {
	this.managerData = data;
	if (this.managerData == null)
	{
	    notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_PLAY_MANAGER_DATA_IS_EMPTY);
	}
	else if (this.managerData.settings == null)
	{
	    notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_SETTING_DATA_IS_EMPTY);
	}
	else if (this.managerData.scenes.panoramalist.size() == 0)
	{
	    notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_PANORAMALIST_IS_EMPTY);
	}
	else
	{
	    this.basePath = this.managerData.basePath;
	    hotspotManager.setBasepath(this.basePath);
	    PanoramaData panodata = null;
	    for (int i = 0; i < this.managerData.scenes.panoramalist
		    .size(); i++)
	    {
		PanoramaData data1 = this.managerData.scenes.panoramalist
			.get(i);
		if (this.managerData.settings.panoinit.equals(data1.name))
		{
		    panodata = data1;
		    break;
		}
	    }
	    if (panodata == null)
	    {
		panodata = this.managerData.scenes.panoramalist.get(0);
	    }
	    
	    this.currentPanoramaData = panodata;
	    
	    // A scene without an image URL reports an error instead of playing.
	    if (this.currentPanoramaData.image.url == null)
	    {
		notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_PLAY_URL_IS_EMPTY);
	    }
	    else
		prepareCurrentPano(options);
	}
    }
    
    private void prepareCurrentPano(List<OptionValue> options)
    {
	Image image = this.currentPanoramaData.image;
	// A nonzero device means the image needs calibration, so biaoding is parsed into the image
	// before the scene starts.
	if (image!=null && image.device!=0){
	    image.Parser(image.biaoding);
	}
	// The start is posted rather than called, so it always runs on a later turn of the main loop.
	postPlayCurrentPano(options);
    }
    
    private void playCurrentPano(List<OptionValue> options)
    {
	if (this.currentPanoramaData == null)
	{
	    DLog.w(TAG, "playCurrentPanoInternal()-->currentPanoramaData==null ,return!!!");
	    return;
	}
	Image image = this.currentPanoramaData.image;
        // Calibration counts as missing when device is nonzero, no lens parameters were parsed,
        // and the view mode is not "flat" (any case; null counts as not flat). Only video aborts
        // on it. Example: device 1, empty lenParam, mode "sphere", type "video" gives
        // PANO_LACK_CALIBRATION; mode "FLAT" plays.
        boolean needCheck = image.device != 0 && image.lenParam.size() == 0
                && (this.currentPanoramaData.imageViewData.viewmode==null||!"flat".equalsIgnoreCase(this.currentPanoramaData.imageViewData.viewmode));
	boolean isVideo = image.type.equals("video")?true:false;
	if(needCheck&&isVideo){
            notifyPanoPlayOnError(PanoPlayerErrorCode.PANO_LACK_CALIBRATION);
            DLog.e(TAG, "标注问题退出播放，device:"+image.device+",lenparam size:"+image.lenParam.size()
                    + ",model:"+this.currentPanoramaData.imageViewData.viewmode);
	    return;
	}
	// The previous scene's triggers and hotspots are cleared before the switch so they do not
	// appear over the new scene.
	triggerDetector.clear();
	hotspotManager.ClearHot();
	Log.d(TAG, "current paly " + image.type);
	String playertype = image.type;
	// The old plugin is disabled even if the same plugin is chosen again; it is re-enabled below.
	if (this.curPlugin != null) this.curPlugin.DisablePlugin();
	if (this.getCurSceneMusicPlayer()!=null) this.getCurSceneMusicPlayer().release();
	
	// Type strings are matched case-sensitively against the plugindic keys.
	if (playertype.equals("cube"))
	{
	    curPlugin = plugindic.get("cube");
	}
	else if (playertype.equals("sphere"))
	{
	    curPlugin = plugindic.get("sphere");
	}
	else if (playertype.equals("sphere4"))
	{
	    curPlugin = plugindic.get("sphere4");
	}
	else if (playertype.equals("video"))
	{
	    curPlugin = plugindic.get("video");
	    
	}
	else if(playertype.equals("record"))
	{
	    curPlugin=plugindic.get("record");
	}
	else if(playertype.equals("wangle"))
	{
	    curPlugin = plugindic.get("wangle");
	    
	}else if(playertype.equals("wvideo")){
	    curPlugin = plugindic.get("wvideo");
	}
	
	
	if (curPlugin == null) return;
	// Options go in before EnablePlugin; scale, point count and scene data follow, and only then
	// is the enter callback posted.
	curPlugin.setOptions(options);
	curPlugin.EnablePlugin();
	curPlugin.setScale3K(this.scale3K);
	curPlugin.setModelPointcount(this.pointSizeY);
	curPlugin.SetPanoData(this.currentPanoramaData);
	notifyPanoOnEnter(this.currentPanoramaData);
	
	// The shared track is built from managerData.backmp3 only when it has a non-empty URL; its
	// volume is applied and it starts only if autoplay is set.
	if (!this.isScenesInit) {
	    BackMusic bg = this.managerData.backmp3;
	    if (bg != null&& !TextUtils.isEmpty(bg.url)) {
	    	AbsMusicPlayer player = musicManager.getMusicPlayerFactory().createScenesBgPlayer(mcontext, bg);
	    	player.setBackgroundVolume(bg.volume);
		    if(bg.isautoplay) {
			player.startBackgroundMusic();
		    }
	    }
	    isScenesInit = true;
	}
	
	// A per-scene track is created on each scene start from that scene's backmp3, with its own
	// volume and autoplay flag.
	BackMusic bg = this.currentPanoramaData.backmp3;
	if (bg != null&&!TextUtils.isEmpty(bg.url)) {
	    AbsMusicPlayer player = musicManager.getMusicPlayerFactory().createSceneMusicPlayer(mcontext, this.currentPanoramaData);
	    player.setBackgroundVolume(this.currentPanoramaData.backmp3.volume);
	    if(bg.isautoplay) {
		player.startBackgroundMusic();
	    }
	}
	
	// View settings are applied after the plugin has the data, then the scene's hotspots are
	// added.
	setImageViewData(this.currentPanoramaData.imageViewData);
	hotspotManager.AddPanoData(this.currentPanoramaData);
    }
    
    public ManagerData getManagerData()
    {
	return managerData;
    }
    
    /**
     * Switches to a scene by name within the loaded managerData. When a model exists, it releases
     * the renderer, the scene track and the video plugin while currentPanoramaData still names the
     * old scene. If no scene has the name, the teardown stands and nothing new starts.
     */
    public void loadPano(String pantoname, List<OptionValue> options)
    {
	
	if (model != null)
	{
	    super.release();
	    this.model = null;
	    this.flatTouch = null;
	    // Only the scene's own track goes; the track shared by all scenes keeps playing.
	    AbsMusicPlayer scenePlayer = getCurSceneMusicPlayer();
	    if (scenePlayer != null) {
		scenePlayer.stopBackgroundMusic();
		scenePlayer.release();
		musicManager.release(scenePlayer);
	    }
	    ((VideoPlugin) plugindic.get("video")).release();
	}
	
	PanoramaData panodata = null;
	for (int i = 0; i < this.managerData.scenes.panoramalist.size(); i++)
	{
	    PanoramaData data = this.managerData.scenes.panoramalist.get(i);
	    if (data.name.equals(pantoname))
	    {
		panodata = data;
		break;
	    }
	}
	
	if (panodata != null)
	{
	    this.currentPanoramaData = panodata;
	    
	    prepareCurrentPano(options);
	}
    }
    
    public TriggerDetector getTriggerDetector()
    {
	return this.triggerDetector;
    }
    
    private void postPlayCurrentPano(final List<OptionValue> options)
    {
	// Defers playCurrentPano to the main loop, even when called on the main thread.
	handler.post( new Runnable()
	    {
		@Override
		public void run()
		{
		    PanoPlayer.this.playCurrentPano(options);
		}
	    });
    }
    
    
    public PanoramaData getCurrentPanoramaData()
    {
	return currentPanoramaData;
    }
    
    public void setShowImage(Bitmap bit){
	// Frames go to the current plugin; null frames or no plugin are ignored.
	if(bit!=null&&this.curPlugin!=null){
	    this.curPlugin.setShowImage(bit);
	}
    }
    
    public void setShowImage(YuvFrame yuv){
	if(yuv!=null&&this.curPlugin!=null){
	    this.curPlugin.setShowImage(yuv);
	}
    }
    
    
    
    /**
     * Absolute heading: the same converted value goes to gesture and model so they agree. If
     * either is null, the call does nothing.
     */
    public void setHLookAt(float degrees)
    {
	if (gesture != null && model != null)
	{
	    gesture.yaw = SphereMath.degreesToYaw(degrees);
	    model.yaw = SphereMath.degreesToYaw(degrees);
	}
    }
    
    public void setVLookAt(float pitch)
    {
	if (gesture != null && model != null)
	{
	    // Example: 30 degrees becomes about 0.5236 radians in both gesture and model.
	    gesture.pitch = (float) Math.toRadians(pitch);
	    model.pitch = (float) Math.toRadians(pitch);
	}
    }
    
    /**
     * Relative turn that changes gesture only, using Math.toRadians rather than degreesToYaw.
     * Example: 10 degrees adds about 0.1745 to yaw.
     */
    public void setGHLookAt(float degrees)
    {
	if (gesture != null)
	{
	    gesture.yaw += (float) Math.toRadians(degrees);
	}
    }
    
    public void setGVLookAt(float pitch)
    {
	if (gesture != null)
	{
	    // Adds to the gesture pitch only; the model is left unchanged.
	    gesture.pitch += (float) Math.toRadians(pitch);
	}
    }
    
    public void setFov(float fovy)
    {
	if (gesture != null && model != null)
	{
	    gesture.setFovy(fovy);
	    // The field of view is stored as given, without conversion.
	    model.fov= fovy;
	}
    }
    
    public void setFovMin(float fovmin)
    {
	if (this.currentPanoramaData != null&&this.currentPanoramaData.imageViewData != null)
	{
	    // Writes into the scene's own data object, so the limit stays with that scene if loadPano
	    // selects it again.
	    this.currentPanoramaData.imageViewData.fovmin = fovmin;
	}
    }
    
    public void setFovMax(float fovmax)
    {
	if (this.currentPanoramaData != null&&this.currentPanoramaData.imageViewData != null)
	{
	    this.currentPanoramaData.imageViewData.fovmax = fovmax;
	}
    }
    
    @Override
    public void release()
    {
	// Unlike loadPano, this releases every music player, including the shared track. It reads
	// plugindic, so initPlayer must have run.
	super.release();
	this.model = null;
	this.flatTouch = null;
	musicManager.releaseAll();
	((VideoPlugin) plugindic.get("video")).release();
    }
    
    
    public Plugin getCurPlugin()
    {
	return curPlugin;
    }
    
    public boolean GetVideoHardcodecs()
    {
	// False for every other plugin, WVideoPlugin included.
	if (this.curPlugin != null && this.curPlugin instanceof VideoPlugin)
	{
	    return ((VideoPlugin) this.curPlugin).GetVideoHardcodecs();
	}
	return false;
    }
    
    @Override
    protected void draw()
    {
	// Both video plugins wrap the base draw in startdraw and enddraw; all other plugins draw
	// plainly.
	if (this.curPlugin != null && this.curPlugin instanceof VideoPlugin)
	{
	    VideoPlugin videoplugin = ((VideoPlugin) this.curPlugin);
	    videoplugin.startdraw();
	    super.draw();
	    videoplugin.enddraw();
	}
	else if (this.curPlugin != null
		&& this.curPlugin instanceof WVideoPlugin)
	{
	    WVideoPlugin videoplugin = ((WVideoPlugin) this.curPlugin);
	    videoplugin.startdraw();
	    super.draw();
	    videoplugin.enddraw();
	}
	else
	{
	    super.draw();
	}
    }
    
    @Override
    public void renderModeType(ViewModeType viewmodeType)
    {
	// Hotspots render only once settings are loaded and a model exists, and never in the plane,
	// line-flat or wide-angle modes; triggers render every time.
	if (managerData != null && managerData.settings != null)
	{
	    if (hotspotManager != null&& model!=null)
	    {
		// hotspots are not drawn in the flat, line-flat and wide-angle modes
		if (!(model.viewMode == ViewMode.VIEWMODE_PLANE||model.viewMode == ViewMode.VIEWMODEL_LINEFLAT||model.viewMode == ViewMode.VIEWMODEL_WIDE_ANGLE))
		{
		    hotspotManager.Render(viewmodeType);
		}
	    }
	}
	this.triggerDetector.render(viewmodeType);
    }
    
    public void notifyPanoOnLoaded()
    {
	// The listener is read when the post runs, not when it is queued, so a listener set or cleared
	// in between decides who receives the callback.
	PanoPlayer.handler.post(new Runnable()
	    {
		@Override
		public void run()
		{
		    if (listener != null)
		    {
			listener.PanoPlayOnLoaded();
		    }
		    
		}
		
	    });
    }
    
    private void notifyPanoOnEnter(final PanoramaData data)
    {
	PanoPlayer.handler.post(new Runnable()
	    {
		@Override
		public void run()
		{
		    if (listener != null)
		    {
			listener.PanoPlayOnEnter(data);
		    }
		    
		}
	    });
    }
    
    private void notifyPanoOnLeave(final PanoramaData data)
    {
	PanoPlayer.handler.post(new Runnable()
	    {
		@Override
		public void run()
		{
		    if (listener != null)
		    {
			listener.PanoPlayOnLeave(data);
		    }
		    
		}
	    });
    }
    
    /**
     * setManagerData posts the first four error codes and playCurrentPano posts the calibration
     * code.
     */
    public void notifyPanoPlayOnError(final PanoPlayerErrorCode errorcode)
    {
	
	PanoPlayer.handler.post(new Runnable()
	    {
		
		@Override
		public void run()
		{
		    if (listener != null)
		    {
			listener.PanoPlayOnError(errorcode);
		    }
		}
	    });
    }
  
    /**
     * Status values for the video plugin's listener.
     */
    public static enum PanoVideoPluginStatus
    {
	VIDEO_STATUS_PLAYING, // 播放中
	VIDEO_STATUS_PAUSE, // 暂停播放
	VIDEO_STATUS_STOP, // 停止播放
	VIDEO_STATUS_FINISH, // 播放完毕
	VIDEO_STATUS_BUFFER_EMPTY, // 视频资源为空
	VIDEO_STATUS_HW_TO_AVCODEC, // 硬解失败
	VIDEO_STATUS_PREPARED, // 初始化完成
	VIDEO_STATUS_UNPREPARED // 未完成初始化
    }
    
    /**
     * Codes delivered through PanoPlayOnError, always posted to the main thread.
     */
    public static enum PanoPlayerErrorCode
    {
	PANO_PLAY_SUCCESS, // 播放成功
	PANO_PLAY_MANAGER_DATA_IS_EMPTY, // 文件格式错误（例如非*.json文件）或下载不完整
	PANO_SETTING_DATA_IS_EMPTY, // json文件中没有setting相关数据
	PANO_PANORAMALIST_IS_EMPTY, // json文件中没有image相关数据
	PANO_PLAY_URL_IS_EMPTY, // image中没有url参数
        PANO_IMAGE_LOAD_ERROR, // 执行image加载过程中产生的错误
        PANO_LACK_CALIBRATION // 缺少标注数据
    }
    
    public static enum PanoPlayerErrorStatus
    {
	/** 网络链接异常*/
	ERRORSTATUS_NERWORK,
	/** 视频格式或版本错误或打开错误*/
	ERRORSTATUS_FORMAT
    }
}
