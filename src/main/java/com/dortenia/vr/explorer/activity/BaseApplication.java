/*
 * Application singleton that holds process-wide state for the explorer. onCreate publishes the
 * instance and creates the texture and handler-thread lists, so getInstance returns null and
 * adders do nothing until then. Textures and handler threads are registered while content is built
 * and released in bulk by clearTextures and quitHandler, while the video, picture and APK lists
 * are stored for other code to set and read. The Chinese-language flag is worked out once at
 * startup.
 */
package com.dortenia.vr.explorer.activity;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.HandlerThread;

import com.dortenia.vr.explorer.model.APKInfo;
import com.dortenia.vr.explorer.model.PicInfo;
import com.dortenia.vr.explorer.model.VideoInfo;
import com.dortenia.vr.explorer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.rajawali3d.materials.textures.Texture;

public class BaseApplication extends Application {
    /**
     * Set only in onCreate, so any earlier caller sees null.
     */
    private static BaseApplication mInstance = null;
    /**
     * Guarded by its own monitor in addTexture and clearTextures, so adding and clearing from
     * different threads do not interleave.
     */
    private List<Texture> mCurrentTextures;
    private List<HandlerThread> mHandlerList;
    private List<VideoInfo> mVideoInfoList;
    private List<PicInfo> mPicInfoList;
    private List<APKInfo> mAPKInfoList;
    private boolean mIsChinese = true;

    public static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mCurrentTextures = new ArrayList<Texture>();
        mHandlerList = new ArrayList<HandlerThread>();
        // Cached here and read through isChinese, so a locale change after startup is not picked
        // up until the process restarts.
        mIsChinese  = isLaunguageChinese();
    }

    /**
     * Recycles a live bitmap of every registered texture and detaches it, then empties the list,
     * all under the list's lock.
     */
    public void clearTextures() {
        LogUtils.logd("clearTextures");
        if (mCurrentTextures != null) {
            synchronized (mCurrentTextures) {
                for (Texture texture : mCurrentTextures) {
                    Bitmap bitmap = texture.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // The texture is detached even when its bitmap was already recycled or null,
                    // so no texture keeps a reference to a dead bitmap.
                    texture.setBitmap(null);
                }
                mCurrentTextures.clear();
            }
        }
    }

    public void addTexture(Texture texture) {
        if (mCurrentTextures != null) {
            synchronized (mCurrentTextures) {
                mCurrentTextures.add(texture);
            }
        }
    }

    public List<HandlerThread> getHandlerList() {
        return mHandlerList;
    }

    public void addHandlerThread(HandlerThread handlerThread) {
        if (mHandlerList != null) {
            mHandlerList.add(handlerThread);
        }
    }

    public void quitHandler() {
        LogUtils.logd("quitHandler");
        if (mHandlerList != null) {
            synchronized (mHandlerList) {
                // Each thread's looper is asked to stop, then the list is emptied so a second call
                // finds nothing to quit.
                for (HandlerThread handler : mHandlerList) {
                    handler.quit();
                }
                mHandlerList.clear();
            }
        }
    }

    public List<VideoInfo> getVideoInfoList() {
        return mVideoInfoList;
    }

    public void setVideoInfoList(List<VideoInfo> videoInfoList) {
        mVideoInfoList = videoInfoList;
    }

    public List<PicInfo> getPicInfoList() {
        return mPicInfoList;
    }

    public void setPicInfoList(List<PicInfo> picInfoList) {
        mPicInfoList = picInfoList;
    }

    public List<APKInfo> getAPKInfoList() {
        return mAPKInfoList;
    }

    public void setAPKInfoList(List<APKInfo> aPKInfoList) {
        this.mAPKInfoList = aPKInfoList;
    }

    public boolean isLaunguageChinese() {
        Configuration config = getResources().getConfiguration(); 
		Locale locale = config.locale;
        String language = locale.getLanguage();
        // Matches on the language code alone, so "zh" gives true whatever the region, and "en"
        // gives false.
        if(language.endsWith("zh") ){
        	return true;
        }
        return false;
    }

    /**
     * Returns the value fixed in onCreate rather than asking the configuration again.
     */
    public boolean isChinese() {
       return mIsChinese;
        
    }

}
