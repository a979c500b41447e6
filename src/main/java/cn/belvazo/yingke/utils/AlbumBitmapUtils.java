/*
 * Loads images into ImageViews off the UI thread through three layers: a memory LruCache, scaled
 * JPEG copies in the app cache directory named by md5 of the source path plus ".jpg", and an HTTP
 * download. Each display call tags the view with its path, shows a loading placeholder and queues
 * a Runnable. A looper thread takes one message per queued task, hands a task from getTask to a
 * fixed pool, then blocks on a semaphore that each task releases when it finishes. Results travel
 * in an ImgBeanHolder to mUIHandler, which draws them only if the view's tag still matches. In
 * scroll mode tasks wait in plans until runPlans queues them.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import cn.belvazo.yingke.view.photo.PhotoViewAttacher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/** 
 * ClassName: AlbumBitmapUtils    相册单例类
 */
public class AlbumBitmapUtils {
	private static AlbumBitmapUtils mInstance;
	
	private static final String TAG = "BitmapUtils";
	
	/**
	 * 加载图片集合
	 */
	public Map<String, Runnable> plans = new HashMap<String, Runnable>();
	
	private  Context mContext;
	
	/**
	 * 任务队列下载网络图片
	 */
	private  LinkedList<Runnable> mTaskQueue;
	/**
	 * High-priority queue for tasks whose scaled cache file already existed when they were queued;
	 * getTask drains it before mTaskQueue.
	 */
	private  LinkedList<Runnable> mTaskQueue2;

	// 信号量_UI Handle 等待线程池中的对象化;
	private Semaphore mSemaphorePoolThreadHandler = new Semaphore(0);
	// 信号量_限制线程池同时执行的任务数
	private Semaphore mSemaphoreThreadPool;
	/**
	 * 默认的线程数
	 */
	private static final int DEAFULT_THREAD_COUNT = 1;
	private ExecutorService mThreadPool;
	/**
	 * 轮询的线程
	 */
	private Thread mPoolThread;
	/**
	 * Created on mPoolThread, so it is null until that thread starts; addTask waits on
	 * mSemaphorePoolThreadHandler for it.
	 */
	private Handler mPoolThreadHandler;

	/**
	 * 运行在UI线程的handler，用于给ImageView设置图片
	 */
	private Handler mUIHandler = new Handler() {
		// Runs on the looper of the thread that built this instance, because the Handler was
		// created without an explicit Looper.
		@Override
		public void handleMessage(Message msg) {
			ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
			switch (msg.what) {
			// The tag check skips a result whose view has since been given another path, so a
			// reused list row never shows a stale image.
			case LOAD_BITMAP_SUCCESS:
				// 获得ImageView
				String path = (String) holder.imageView.getTag();
				// 设置图片||检测虚图是否被回收了
				if (holder.path.equals(path)) {
					holder.imageView.setImageBitmap(holder.bitmap);
					// mAttacher is set only by the PhotoViewAttacher variant of display; the list
					// variant leaves it null.
					if (holder.mAttacher != null) {
						holder.mAttacher.update();
					}
				}
				break;
			case LOAD_BITMAP_FAIL:
				// Same tag check as success: a stale failure must not replace the image of a newer
				// request.
				if (!holder.path.equals(holder.imageView.getTag())) {
					break;
				}
				// Failure placeholder precedence: drawable, then bitmap, then resource id, else
				// resource 0, which clears the view.
				if (mLoadedFailDrawable != null) {  // 使用默认加载失败图片
					holder.imageView.setImageDrawable(mLoadedFailDrawable);
				} else if (mLoadedFailBitmap != null) { // 使用默认加载失败图片
					holder.imageView.setImageBitmap(mLoadedFailBitmap);
				} else if (mLoadedFailImgId != -1) {  // 使用指定的加载失败图片id
					holder.imageView.setImageResource(mLoadedFailImgId);
				} else {   // 加载失败图片释放imgeView
					holder.imageView.setImageResource(0);
				}
				break;
			}
		}
	};
	
	/** ========================== 默认图片 ========================= */
	// 加载中的默认图片drawable
	private Drawable mLoadingDrawable;
	// 加载中的默认图片bitmap图片
	private Bitmap mLoadingBitmap;
	// 加载失败的默认图片drawable
	private Drawable mLoadedFailDrawable;
	// 加载失败的默认图片bitmap图片
	private Bitmap mLoadedFailBitmap;
	// 加载中的默认图片的id
	private int mLoadingImgId = -1;
	// 加载失败的默认图片的id
	private int mLoadedFailImgId = -1;
	
	// 加载图片成功
	private static final int LOAD_BITMAP_SUCCESS = 0;
	// 加载图片失败
	private static final int LOAD_BITMAP_FAIL = 1;

	/**
	 * Keys are md5(path) + ".jpg", the same string used as the cache file name, so memory and disk
	 * entries line up.
	 */
	private LruCache<String, Bitmap> mLruCache;

	/**
	 * FIFO serves the oldest queued task and LIFO the newest; the public constructor picks FIFO,
	 * overriding this default.
	 */
	private Type mType = Type.LIFO;

	private String SDPATH;  // 缓存路径

	public enum Type {
		FIFO, LIFO;
	}

	/** ======================= 执行策略 ======================== */

	private AlbumBitmapUtils(int threadCount, Type type, Context context) {
		// The cache directory is created before init so later file writes under SDPATH have a
		// parent.
		mContext = context;
		SDPATH = getCacheDirectoryPath(mContext, true);
		// 缓存文件
		File file = new File(SDPATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		init(threadCount, type);
	}

	/**
	 * One worker thread and FIFO order, so loads run one at a time in request order.
	 */
	public AlbumBitmapUtils(Context context){
		mContext = context;
		SDPATH = getCacheDirectoryPath(mContext, true);
		// 缓存文件
		File file = new File(SDPATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		init( DEAFULT_THREAD_COUNT, Type.FIFO);
	}
	
	

	/**
	 * 初始化
	 * 
	 * @param threadCount
	 * @param type
	 */
	private void init(int threadCount, Type type) {
		// loop thread
		initBackThread();

		// init lrucache
		// get max available memory
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Budget in bytes, one eighth of the heap limit; for example a 256 MB heap gives 32 MB of
		// bitmaps.
		int memory = maxMemory / 8;
		mLruCache = new LruCache<String, Bitmap>(memory) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times rows, the same unit as the byte budget above.
				return value.getRowBytes() * value.getHeight();
			}
		};

		// create thread pool
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		mTaskQueue = new LinkedList<Runnable>();
		mTaskQueue2 = new LinkedList<Runnable>();
		this.mType = type;

		// One permit per pool thread; the looper takes a permit after each dispatch and every task
		// gives one back at its end.
		mSemaphoreThreadPool = new Semaphore(threadCount);
	}

	private void initBackThread() {
		mPoolThread = new Thread() {
			@Override
			public void run() {
				// A Looper must be prepared on this thread before the Handler below is created on
				// it.
				Looper.prepare();
				mPoolThreadHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Each message dispatches exactly one task, so messages and queued tasks
						// stay paired one to one and the task is picked at dispatch time.
						mThreadPool.execute(getTask());
						try {
							// Blocks the looper until a permit is free; with one thread the first
							// dispatch takes the only permit and the second task is handed to the
							// pool but the looper then waits for the first task's release.
							mSemaphoreThreadPool.acquire();
						} catch (InterruptedException e) {

						}
					}
				};
				// releaseSemaphore
				mSemaphorePoolThreadHandler.release();
				// Loops for the thread's life, so the handler keeps receiving messages.
				Looper.loop();
			}
		};
		mPoolThread.start();
	}

	/**
	 * 从任务队列取出一个方法
	 * 
	 * @return
	 */
	private synchronized Runnable getTask() {
		// The high-priority queue is always served first; mTaskQueue is read only when it is
		// empty.
		if (mTaskQueue2.size() > 0) {
			if (mType == Type.FIFO) {
				return mTaskQueue2.removeFirst();
			} else if (mType == Type.LIFO) {
				if (mTaskQueue2.size() <= 0) {
					LogUtils.e("linkedList  ::size  = 0");
				}
				return mTaskQueue2.size() <= 0 ? new Runnable() {
					@Override
					public void run() {

					}
				} : mTaskQueue2.removeLast();
			}
		} else {
			if (mType == Type.FIFO) {
				return mTaskQueue.removeFirst();
			} else if (mType == Type.LIFO) {
				if (mTaskQueue.size() <= 0) {
					LogUtils.e("linkedList  ::size  = 0");
				}
				// In LIFO mode an empty queue yields a no-op Runnable rather than an exception.
				return mTaskQueue.size() <= 0 ? new Runnable() {
					@Override
					public void run() {

					}
				} : mTaskQueue.removeLast();
			}
		}
		return null;
	}

	/**
	 * 配置加载中图片
	 * 
	 * @param loadingDrawable
	 */
	public void configLoadingImg(Drawable loadingDrawable) {
		// Placeholder settings are read by showLoadingImg on every display call; the drawable wins
		// over the bitmap, which wins over the id.
		mLoadingDrawable = loadingDrawable;
	}

	/**
	 * 配置加载中图片
	 * 
	 * @param loadingBitmap
	 */
	public void configLoadingImg(Bitmap loadingBitmap) {
		mLoadingBitmap = loadingBitmap;
	}

	/**
	 * 配置加载中图片id
	 * 
	 * @param loadingImgId
	 */
	public void configLoadingImg(int loadingImgId) {
		mLoadingImgId = loadingImgId;
	}

	/**
	 * 配置加载失败图片
	 * 
	 * @param loadedFailDrawable
	 */
	public void configLoadedFailImg(Drawable loadedFailDrawable) {
		// Failure settings are read by mUIHandler with the same drawable, bitmap, id precedence.
		mLoadedFailDrawable = loadedFailDrawable;
	}

	/**
	 * 配置加载失败图片
	 * 
	 * @param loadedFailBitmap
	 */
	public void configLoadedFailImg(Bitmap loadedFailBitmap) {
		mLoadedFailBitmap = loadedFailBitmap;
	}

	/**
	 * 配置加载失败图片id
	 * 
	 * @param loadedFailImgId
	 */
	public void configLoadedFailImg(int loadedFailImgId) {
		mLoadedFailImgId = loadedFailImgId;
	}

	
	/**
	 *  网络图片下载
	 * @param imgUrl httpUrl
	 * @param path 文件名
	 * @return
	 */
	private  boolean downloadImg(String imgUrl, final String path) {
		// path is a file name under SDPATH; the result is true when the file exists afterwards.
		boolean isSuccess = false;
		HttpClient client = null;
		// 本地已有缓存文件则直接返回
		if (fileIsExists(path)) {
			isSuccess = true;
			return isSuccess;
		}
		// 输入流
		InputStream inputStream = null;
		// 输出流
		FileOutputStream outputStream = null;
		// 输出文件
		File file = new File(SDPATH, path);
		try {
			client = new DefaultHttpClient();
			HttpGet get = new HttpGet(imgUrl);
			// A response with no entity leaves isSuccess false.
			HttpEntity entity = client.execute(get).getEntity();
			if (entity != null) {
				inputStream = entity.getContent();
				outputStream = new FileOutputStream(file);
				int length = -1;
				// Copies the body to disk in 1 KB chunks.
				byte[] b = new byte[1024];
				while ((length = inputStream.read(b)) != -1) {
					outputStream.write(b, 0, length);
				}
				outputStream.flush();
				isSuccess = true;
			}
		} catch (Exception e) {
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception or missing entity leaves isSuccess false, and the partial file is
			// deleted so fileIsExists won't take it as a cache hit.
			if (!isSuccess && file.exists()) {
				file.delete();
			}
			if (client != null) {
				// Each call builds its own client and shuts its connections down here.
				client.getConnectionManager().shutdown();
			}
		}
		return isSuccess;
	}
	
	
	/**
	 *  文件是否存在
	 * @param imgUrl
	 * @return
	 */
	public  boolean fileIsExists(String imgUrl) {
		// The argument is resolved as a name inside SDPATH; the directory is recreated first if it
		// was removed.
		try {
			//文件命名规则
			File f = new File(SDPATH);
			if(!f.exists()){
				f.mkdirs() ;
			}
			f = new File(SDPATH, imgUrl);
			if (!f.exists()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 *  更从文件获取Bitmap
	 * @param path 文件路径
	 * @param iv
	 * @param isDif 是否按自定义规则
	 * @return
	 */
	private Bitmap getBitmapFromFile(String path, ImageView iv, boolean isDif) {
		Bitmap bm = null;
		File file = null;
		// The path is first tried as given and falls back to SDPATH when that file is empty or
		// missing.
		file = new File(path);
		
		// File.length() returns 0 for a missing file, which is what sends a bare cache name to
		// SDPATH.
		if(file.length() == 0){
			file = new File(SDPATH + "/" + path);
		}
		// Files up to 256000 bytes decode at full size; larger ones are downsampled.
		if (file.length() > 256000) { //及其压缩图片大小范围
			// 加载图片:缩放图片
			try {
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				// Reads only the dimensions, consuming the stream, so a second stream is opened
				// for the real decode.
				Bitmap bit = BitmapFactory.decodeStream(bis, null, option);
				bis.close();
				// 缩放图片===========================
				int scale = 0;
				if (option.outWidth > option.outHeight) { // 横屏
					// Finds the smallest power of two that brings the longer side to 1000 or less;
					// width 4000 gives 4000, 2000, 1000, stopping at scale 2 and inSampleSize 4.
					while ((option.outWidth >> scale) > 1000) {
						scale++;
					}

					BufferedInputStream bis3 = new BufferedInputStream(new FileInputStream(file));
					// 缩放bit
					option.inSampleSize = (int) Math.pow(2.0d, scale);
					// 真实加载bit
					option.inJustDecodeBounds = false;
					bit = BitmapFactory.decodeStream(bis3, null, option);
					bis3.close();
					bm = bit;
				} else {
					while ((option.outHeight >> scale) > 1000) {
						scale++;
					}
					BufferedInputStream bis3 = new BufferedInputStream(new FileInputStream(file));
					// 缩放bit
					option.inSampleSize = (int) Math.pow(2.0d, scale);
					// 真实加载bit
					option.inJustDecodeBounds = false;
					bm = BitmapFactory.decodeStream(bis3, null, option);
					bis3.close();

					// 压缩后保存到缓存目录，再从缓存文件解码
					File scaleFile = new File(SDPATH,  md5(path) + ".jpg");
					String scalePath = new File(SDPATH,  md5(path) + ".jpg").getAbsolutePath();
					FileOutputStream fos = new FileOutputStream(scaleFile);
					bm.compress(Bitmap.CompressFormat.JPEG, 80,  fos);
					fos.close();
					bm = BitmapFactory.decodeFile(scaleFile.getAbsolutePath());
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e("BitmapUtils  文件解析出错");
			}
		} else {
			bm = BitmapFactory.decodeFile(file.getAbsolutePath());
		}

		return bm;
	}

	
	/**
	 *  显示ListView下的图片
	 * @param imageView
	 * @param path
	 */
	public  void display(final ImageView imageView, final String path) {
		// The tag is what mUIHandler compares against when the result arrives.
		imageView.setTag(path);
		showLoadingImg(imageView);
		
		// This name only decides the queue: a task whose scaled file exists goes to the
		// high-priority queue.
		String scaleName = md5(path) + ".jpg";  // 使用了缓存位置及文件夹路径加密算法 
		File scaleFile = new File(SDPATH,  scaleName);
		addTask(new Runnable() {
			@Override
			public void run() {
				String path1 = md5(path) + ".jpg";
				Bitmap bm = getBitmapFromLruCache(path1);
				String type = "内存";
				if (bm == null) {
					File f = new File(SDPATH, path1);
					// Builds the scaled copy from path read as a local file; saveCacheFile writes
					// nothing when that file cannot be decoded.
					if (!f.exists()) {   // 保存压缩图片
						saveCacheFile(path);
					}
					try {
						bm = revitionImageSize(SDPATH + "/" + path1);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					if (bm != null) {
						type = "本地";
						addBitmapToLruCache(path1, bm);
					} else {
						// If no local copy decoded, path is fetched as a URL into the same cache
						// name and decoded again.
						downloadImg(path, path1);
						try {
							bm = revitionImageSize(SDPATH + "/" + path1);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} 
				// Logs where the bitmap came from: memory or local file.
				LogUtils.i(type);
				ImgBeanHolder holder = new ImgBeanHolder();
				holder.bitmap = bm;
				holder.imageView = imageView;
				holder.path = path;
				Message msg = new Message();
				msg.obj = holder;
				if(bm != null && imageView != null){
					msg.what = LOAD_BITMAP_SUCCESS;
					mUIHandler.sendMessage(msg);
				}else{
					if(imageView == null){
						Log.e(TAG, "ImageView不能为空!!!");
					}else{
						msg.what = LOAD_BITMAP_FAIL;
						mUIHandler.sendMessage(msg);
					}
				}
				// Returns the permit taken by the looper after dispatching this task, letting the
				// next message run.
				mSemaphoreThreadPool.release();
			}
		}, scaleFile.exists());
	}
	
	/**
	 *  保存缓存文件
	 * @param path 文件路径
	 */
	private void saveCacheFile(String path) {
		try {
			String path1 = md5(path) + ".jpg";
			// Scales the source by revitionImageSize, writes it as quality-100 JPEG under the md5
			// name, then recycles it because only the file is needed.
			Bitmap scaleBitmap = revitionImageSize(path);
			if (scaleBitmap != null) {
				FileOutputStream fos = new FileOutputStream(new File(SDPATH, path1));
				scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100,  fos);
				fos.close();
				scaleBitmap.recycle();   // 添加此项可以多减少即时的Java堆内存消耗
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 *  根据路径缩放图片
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		Bitmap bm = null;
		File file = new File(path);
		// Files of 200 * 1024 = 204800 bytes or less decode at full size.
		if (file.length() > 200 * 1024) {
			// 加载图片:缩放图片
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			Bitmap bit = BitmapFactory.decodeStream(bis, null, option);
			bis.close();
			// 缩放图片===========================
			int scale = 0;
			Bitmap bitm = null;
			if (option.outWidth > option.outHeight) { // 横屏
				while ((option.outWidth >> scale) > 800) {
					scale++;
				}

				BufferedInputStream bis3 = new BufferedInputStream(new FileInputStream(new File(path)));
				// 缩放bit
				option.inSampleSize = (int) Math.pow(2.0d, scale);
				// 真实加载bit
				option.inJustDecodeBounds = false;
				bit = BitmapFactory.decodeStream(bis3, null, option);
				bis3.close();
			} else {
				// Target is 800 on the longer side; height 3000 gives 3000, 1500, 750, so scale 2
				// and inSampleSize 4.
				while ((option.outHeight >> scale) > 800) {
					scale++;
				}
				BufferedInputStream bis3 = new BufferedInputStream(new FileInputStream(new File(path)));
				// 缩放bit
				option.inSampleSize = (int) Math.pow(2.0d, scale);
				// 真实加载bit
				option.inJustDecodeBounds = false;
				bitm = BitmapFactory.decodeStream(bis3, null, option);
				bis3.close();
				bit = bitm;
			}
			bm = bit;
		} else {
			bm = BitmapFactory.decodeFile(path);
		}
		return bm;
	}
	
	/**
	 *  添加任务到堆栈中
	 * @param runnable
	 * @param isHasFile 是否有加载文件, true 为优先级高任务队列
	 */
	private synchronized void addTask(Runnable runnable, boolean isHasFile) {
		// Priority is fixed at enqueue time from whether the scaled file existed then.
		if(isHasFile){
			mTaskQueue2.add(runnable);
		}else{
			mTaskQueue.add(runnable);
		}
		try {
			// Waits for the looper thread to publish its handler; the method holds the lock while
			// waiting, so other callers queue behind it.
			if (mPoolThreadHandler == null) {
				mSemaphorePoolThreadHandler.acquire();
			}
		} catch (InterruptedException e) {

		}
		// One message per queued task; the handler ignores the what value.
		mPoolThreadHandler.sendEmptyMessage(0x110);
	}

	
	/**
	  * @param url  图片路径
	  * @param imageView 图片加载空间
	  * @param mAttacher  图片支持缩放的核心类
	  * @param isScroll 是否是滑动-- 滑动使用计划任务,停止后再执行任务(为了防止面积过小的图片显示失败 )
	  */
	public void display(final String url, final ImageView imageView, final PhotoViewAttacher mAttacher , boolean isScroll) {
		imageView.setTag(url);
		// While scrolling the task is only stored in plans keyed by url and runs after runPlans; a
		// url already waiting keeps its first task and view.
		if(isScroll){
			if( plans.get(url) == null ){
				showLoadingImg(imageView);
				plans.put(url, new Runnable() {
					@Override
					public void run() {
						String path1 = md5(url) + ".jpg";
						Bitmap bm = getBitmapFromLruCache(path1);
						if (bm == null) {
							File f = new File(SDPATH, path1);
							if (f.exists()) {
								bm = getBitmapFromFile(f.getAbsolutePath(), imageView, false);
							} else if(url.indexOf("http") != 0){
								bm = getBitmapFromFile(url, imageView, true);
							}
							
							if (bm != null) {
								addBitmapToLruCache(path1, bm);
							} else {
								downloadImg(url, path1);
								// The bare cache name resolves to SDPATH through
								// getBitmapFromFile's length-0 fallback.
								bm = getBitmapFromFile(path1, imageView, true);
							}
						} 
						ImgBeanHolder holder = new ImgBeanHolder();
						holder.bitmap = bm;
						holder.imageView = imageView;
						holder.mAttacher = mAttacher;
						holder.path = url;
						Message msg = new Message();
						msg.obj = holder;
						if(bm != null && imageView != null){
							msg.what = LOAD_BITMAP_SUCCESS;
							mUIHandler.sendMessage(msg);
						}else{
							if(imageView == null){
								Log.e(TAG, "ImageView不能为空!!!");
							}else{
								msg.what = LOAD_BITMAP_FAIL;
								mUIHandler.sendMessage(msg);
							}
						}
						mSemaphoreThreadPool.release();
					}
				});
			}
		}else{
			showLoadingImg(imageView);
			addTask(new Runnable() {
				@Override
				public void run() {
					String path1 = md5(url) + ".jpg";
					Bitmap bm = getBitmapFromLruCache(path1);
					if (bm == null) {
						File f = new File(SDPATH, path1);
						if (f.exists()) {
							// Passes the bare cache name, again relying on the SDPATH fallback
							// inside getBitmapFromFile.
							bm = getBitmapFromFile(path1, imageView, false);
						} else if(url.indexOf("http") != 0){
							bm = getBitmapFromFile(url, imageView, true);
						}
						
						if (bm != null) {
							addBitmapToLruCache(path1, bm);
						} else {
							downloadImg(url, path1);
							bm = getBitmapFromFile(path1, imageView, true);
						}
					} 
					ImgBeanHolder holder = new ImgBeanHolder();
					holder.bitmap = bm;
					holder.imageView = imageView;
					holder.mAttacher = mAttacher;
					holder.path = url;
					Message msg = new Message();
					msg.obj = holder;
					if(bm != null && imageView != null){
						msg.what = LOAD_BITMAP_SUCCESS;
						mUIHandler.sendMessage(msg);
					}else{
						if(imageView == null){
							Log.e(TAG, "ImageView不能为空!!!");
						}else{
							msg.what = LOAD_BITMAP_FAIL;
							mUIHandler.sendMessage(msg);
						}
					}
					mSemaphoreThreadPool.release();
				}
			});
		}
		
	}
	
	/**
	 *  运行计划任务
	 */
	public void runPlans(List<String> imaStrList){
		// Queues the waiting tasks for the listed urls in list order on the normal queue.
		for(int plan = 0; plan < imaStrList.size(); plan++){
			Runnable run = plans.get(imaStrList.get(plan));
			if(run != null){
				addTask(run);
				plans.remove(imaStrList.get(plan));
			}
			
		}
		// Tasks for urls not in the list are dropped; their views keep the loading placeholder
		// until displayed again.
		plans.clear();
	}
	/**
	 *  显示加载中图片
	 */
	private void showLoadingImg(ImageView imageView) {
		// Loading placeholder precedence: drawable, then bitmap, then resource id, else resource 0
		// clears the view.
		if (mLoadingDrawable != null) {  // 使用默认加载中图片
			imageView.setImageDrawable(mLoadingDrawable);
		} else if (mLoadingBitmap != null) {  // 使用默认加载中图片
			imageView.setImageBitmap(mLoadingBitmap);
		} else if (mLoadingImgId != -1) {  // 使用指定的加载中图片id
			imageView.setImageResource(mLoadingImgId);
		} else {   // 默认加载中图片释放imageView
			imageView.setImageResource(0);
		}
	}
	
	/**
	 * Always uses the normal-priority queue.
	 */
	private synchronized void addTask(Runnable runnable) {
		mTaskQueue.add(runnable);
		try {
			if (mPoolThreadHandler == null) {
				mSemaphorePoolThreadHandler.acquire();
			}
		} catch (InterruptedException e) {

		}
		mPoolThreadHandler.sendEmptyMessage(0x110);
	}

	/**
	 * 转换文件大小
	 * 
	 * @param size
	 * @return B/KB/MB/GB
	 */
	public static String convertFileSize(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			// Above 100 units the decimal is dropped: 150 MB gives "150 MB", while 1536 bytes
			// gives "1.5 KB".
			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else {
			return String.format("%d B", size);
		}
	}

	/**
	 * 获取缓存目录的路径
	 * 
	 * @return
	 */
	public String getSDPath() {
		return SDPATH;
	}
	
	/**
	 *  缓存bitmap
	 * @param key
	 * @param bm
	 */
	protected void addBitmapToLruCache(String key, Bitmap bm) {
		// LruCache evicts least recently used entries once the summed sizeOf exceeds the budget
		// set in init.
		mLruCache.put(key, bm);
	}
	
	
	private Bitmap getBitmapFromLruCache(String key) {
		return mLruCache.get(key);
	}

	/**
	 *  图片选择器的ImageView持有类
	 */
	private class ImgBeanHolder {
		/**
		 * Carries a result from a pool thread to mUIHandler on the UI side.
		 */
		Bitmap bitmap;
		ImageView imageView;
		String path;
		PhotoViewAttacher mAttacher;
	}

	
	
	
	
	  /** 
     * 采用MessageDigest来获得字节编码 
     * md5 加密 
     * @param info  要加密的文件名称  |  完整路径
     * @return 32位编码  -- 十六进制值
     */  
    public static String md5(String info) {  
    	try {  
			// getBytes uses the platform default charset, so the digest and file name depend on it
			// for non-ASCII paths; the result is null if MD5 is unavailable.
			return bytes2hex02(MessageDigest.getInstance("md5").digest(info.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
    }  
    
    /**
     *  直接将字节编程十六进制
     * @param bytes
     * @return
     */
    public static String bytes2hex02(byte[] bytes) {  
        StringBuilder sb = new StringBuilder();  
        String tmp = null;  
        for (byte b : bytes) {  
            // 将每个字节与0xFF进行与运算，然后借助于Integer转化为16进制  
            tmp = Integer.toHexString(0xFF & b);  
            // Pads single-digit bytes, so 0x0A becomes "0a" and a 16-byte digest always gives 32
            // characters.
            if (tmp.length() == 1) {// 每个字节8位，转为16进制需要2个16进制位  
                tmp = "0" + tmp;  
            }  
            sb.append(tmp);  
        }  
        return sb.toString();  
          
    }  
	
	/**
	 *   获取缓存文件夹路径 
	 * @param context 上下文
	 * @param preferExternal  优先使用SD_Card
	 * @return 
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File appCacheDir;
		String externalStorageState = "";
		// If the state query throws, the empty state keeps the code off external storage.
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
		} catch (IncompatibleClassChangeError e) {
		}
		// External cache is used only when asked for and the storage reports "mounted".
		if(preferExternal && "mounted".equals(externalStorageState)) {
			appCacheDir = context.getExternalCacheDir();
		}else {
			appCacheDir = null;
		}
		if (null == appCacheDir) {
			appCacheDir = context.getCacheDir();
		}
		// Last resort: builds the internal cache path from the package name.
		if (null == appCacheDir) {
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

	/**
	 * 获取缓存文件夹路径
	 * @param context
	 * @param preferExternal 多使用外部存储
	 * @return
	 */
	public static String getCacheDirectoryPath(Context context, boolean preferExternal) {
		File cacheDirectory = getCacheDirectory(context, preferExternal);
		return cacheDirectory.getAbsolutePath();
	}
	
}
