/*
 * Wraps a ShareSDK OnekeyShare panel for subclasses. The constructor builds a panel with a
 * copy-link entry and share callbacks, share fills in content and shows it, and showShare builds a
 * fresh panel aimed at one platform. Share outcomes are posted to the caller's Handler as empty
 * messages. Subclasses supply the copy-link action and a lastChance hook that can edit parameters
 * just before each platform shares. A default image is copied once from assets to the image cache,
 * so shares without an image URL have a local picture.
 */
package cn.belvazo.yingke.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 分享工具类
 */
public abstract class ShareUtils {
    private Context context;
    public OnekeyShare oks;
    private ClipboardManager clip;
    private Handler mhandler;
    /**
     * Message codes posted to the handler by the constructor's panel; showShare takes its own
     * codes instead.
     */
    public final int share_Complete = 4;
    public final int share_Error = 5;
    public final int share_Cancel = 6;
    public ShareUtils(Context con,Handler handler) {
        context = con;
        mhandler = handler;
        // Starts the default-image copy first; it runs on a pool thread, and the constructor does
        // not wait for it.
        saveLocalCacheSharePic();//保存分享图片到本地
        clip = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
        ShareSDK.initSDK(con);
        oks = new OnekeyShare();
        View.OnClickListener fzlistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FZ_onClick(clip);
            }
        };
        // Adds a custom copy-link entry whose click hands the clipboard to the subclass's
        // FZ_onClick.
        oks.setCustomerLogo(BitmapFactory.decodeResource(con.getResources(), R.drawable.fz), "复制链接", fzlistener);
        oks.setCallback(  new PlatformActionListener() {

            @Override
            public void onError(Platform paramPlatform, int arg1, Throwable paramThrowable) {
                mhandler.sendEmptyMessage(share_Error);
            }

            @Override
            public void onComplete(Platform paramPlatform, int arg1,
                                   HashMap<String, Object> paramHashMap) {
                // A completed share on the ShortMessage platform posts no message, while errors
                // and cancels on it still do.
                if (!paramPlatform.getName().equals("ShortMessage")) {
                    mhandler.sendEmptyMessage(share_Complete);
                }
            }

            @Override
            public void onCancel(Platform paramPlatform, int arg1) {
                mhandler.sendEmptyMessage(share_Cancel);
            }
        });
        // Called per platform just before sharing, so subclasses can change the params for that
        // platform.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramShareParams) {
                lastChance(platform,paramShareParams);
            }
        });


    }



    public abstract void EWM_onClick();

    public abstract void lastChance(Platform platform, Platform.ShareParams paramShareParams);

    public abstract void FZ_onClick(ClipboardManager clip) ;

    /**
     * A null or empty imagepath shares the local default image instead of a web image.
     */
    public void share(String text, String url, String title, String imagepath) {
        // Reuses the current oks, which is the constructor's panel unless showShare has since
        // replaced it. After that, share loses the copy-link entry and posts showShare's message
        // codes.
        oks.disableSSOWhenAuthorize();

        oks.setText(text);
        oks.setUrl(url);
        oks.setTitle(title);
        oks.setTitleUrl(url);
        if(imagepath != null && !imagepath.equals("")){
            oks.setImageUrl(imagepath);//网络图片
        }else{
            oks.setImagePath(MyApplication.IMGCACHEPATH+ File.separator+ "share_pic.jpg");//本地路径+名称
        }

        oks.setSilent(true);
        oks.show(context);
    }

    /**
     * 保存默认分享图片到本地
     */
    public void saveLocalCacheSharePic() {
        File bitmapFile = new File(MyApplication.IMGCACHEPATH,"share_pic.jpg");
        // Returns at once when the cached file already exists, so later instances skip the copy.
        if(bitmapFile.exists()){
            return;
        }
        ThreadManager.getPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                try {
                    File file = new File(MyApplication.IMGCACHEPATH);
                    if(!file.exists()){
                        file.mkdirs();
                    }
                    File bitmapFile = new File(MyApplication.IMGCACHEPATH,"share_pic.jpg");
                    bitmapFile.createNewFile();

                    //获取流
                    in = context.getAssets().open("share_pic.jpg");
                    out = new FileOutputStream(bitmapFile);

                    byte[] bytes = new byte[1024];
                    int read = 0;
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((read = in.read(bytes)) > 0){
                        out.write(bytes, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Flushes output before closing both streams; any IOException here is only
                    // printed.
                    try {
                        if (out != null) {
                            out.flush();
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }



    public void showShare( String platform,final int error,final int complete,final int cancel,final String title,String text,String url,String imagepath) {
        // Replaces the shared oks field with a new panel that has no copy-link entry and reports
        // through the error, complete and cancel codes given here.
        oks = new OnekeyShare();
        oks.setCallback(  new PlatformActionListener() {

            @Override
            public void onError(Platform paramPlatform, int arg1, Throwable paramThrowable) {
                mhandler.sendEmptyMessage(error);
            }

            @Override
            public void onComplete(Platform paramPlatform, int arg1,
                                   HashMap<String, Object> paramHashMap) {
                if (!paramPlatform.getName().equals("ShortMessage")) {
                    mhandler.sendEmptyMessage(complete);
                }
            }

            @Override
            public void onCancel(Platform paramPlatform, int arg1) {
                mhandler.sendEmptyMessage(cancel);
            }
        });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramShareParams) {
                lastChance(platform,paramShareParams);
            }
        });
        // A null platform is not set, and it then matches neither branch below, so the panel shows
        // with no content.
        if(platform!=null){
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();

        // Content is filled in only for Wechat and WechatMoments, and the same way for both.
        // imagepath must not be null on these paths. For any other platform the panel gets no
        // text, URL, title or image.
        if(ShareSDK.getPlatform(Wechat.NAME).getName().equals(platform)){
            oks.setText(text);
            oks.setUrl(url);
            oks.setTitle(title);
            oks.setTitleUrl(url);
            if(!imagepath.equals("")){
                oks.setImageUrl(imagepath);//网络图片
            }else{
                oks.setImagePath(MyApplication.IMGCACHEPATH+ File.separator+ "share_pic.jpg");//本地路径+名称
            }
            oks.setSilent(true);
        }else if(ShareSDK.getPlatform(WechatMoments.NAME).getName().equals(platform)){
            oks.setText(text);
            oks.setUrl(url);
            oks.setTitle(title);
            oks.setTitleUrl(url);
            if(!imagepath.equals("")){
                oks.setImageUrl(imagepath);//网络图片
            }else{
                oks.setImagePath(MyApplication.IMGCACHEPATH+ File.separator+ "share_pic.jpg");//本地路径+名称
            }
            oks.setSilent(true);
        }

        oks.show(context);
    }
}
