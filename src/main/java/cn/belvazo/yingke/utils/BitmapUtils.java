/*
 * Loads an image file into a Bitmap, downsampling it during decoding when the file is large, and
 * writes Bitmaps as JPEG files into the app's image cache directory. The public static lists and
 * flags can be changed by any caller; neither method here reads them.
 */
package cn.belvazo.yingke.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.belvazo.yingke.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 位图操作的utils类
 */

public class BitmapUtils {
    public static List<Bitmap> bmp = new ArrayList<>();
    public static ArrayList<String> drr = new ArrayList<>();
    public static int max;
    public static boolean act_bool = true;


    /**
     * Returns null when the file does not exist. maxSize is a limit in kilobytes, 1024 when absent
     * or not positive; only files larger than maxSize[0]*1024 bytes are downsampled, smaller ones
     * decode at full size.
     */
    public static Bitmap massPressImgSize(String srcPath, int ...maxSize) throws IOException {
        File file = new File(srcPath);
        if (!file.exists()){
            return null;
        }
        if (maxSize == null || maxSize.length<=0 || maxSize[0] <=0){
            maxSize = new int[]{1024};
        }
        long size = file.length();
        // 压缩图片等比例缩放
        if (size > maxSize[0] * 1024) {
            BufferedInputStream ins = new BufferedInputStream(
                    new FileInputStream(file));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // This pass reads only the dimensions and consumes the stream, so the file is reopened
            // for the real decode.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ins, null, opt);
            ins.close();
            int scale = 0;
            // 缩放比例求法：长边缩到不超过1000
            if (opt.outWidth > opt.outHeight) {
                while (opt.outWidth >> scale > 1000) {
                    scale++;
                }
            } else {
                while (opt.outHeight >> scale > 1000) {
                    scale++;
                }
            }
            // 重新赋图片流
            BufferedInputStream ins1 = new BufferedInputStream(
                    new FileInputStream(new File(srcPath)));
            opt.inSampleSize = (int) Math.pow(2.0D, scale);
            opt.inJustDecodeBounds = false;
            try {
                return BitmapFactory.decodeStream(ins1, null, opt);
            } finally {
                ins1.close();
            }
        }else{
            return BitmapFactory.decodeFile(srcPath);
        }
    }

    /**
     * 保存到图片缓存目录
     * @param bm
     * @param picName
     */
    public static File saveBitmap(Bitmap bm, String picName) {
        // Creates the cache directory if needed and replaces any same-named file; saves at JPEG
        // quality 100 and returns the file, or null when opening or writing it throws.
        File dir = new File(MyApplication.IMGCACHEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            //创建要保存图片的文件，已存在则先删除
            File f = new File(MyApplication.IMGCACHEPATH, picName);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return f;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
