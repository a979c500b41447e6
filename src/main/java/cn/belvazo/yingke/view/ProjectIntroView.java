/*
 * Renders rich intro text as a column of aligned TextViews with network images between the text
 * segments, inside a scroll view that can collapse to a fixed height. setData splits the input
 * into text segments and image URLs, then starts one background thread per image that reads only
 * the pixel size and posts it to imgHandle. When every image has answered, or a 10-second timeout
 * fires, updateUI rebuilds ll_root, sizes each image, loads it with Glide, and checkHeight shows
 * or hides the expand toggle. loadGeneration tags each setData round so late replies from an
 * earlier round are dropped, and onActivityDestroy stops further UI work.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.HtmlUtils;
import cn.belvazo.yingke.utils.ScreenUtils;

import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectIntroView extends LinearLayout {
    /**
     * Holds all generated text and image views; updateUI clears it on each rebuild.
     */
    private LinearLayout ll_root;
    private TextView tv_more;
    private RelativeLayout rel_more;
    private ImageView img_more;
    private ScrollView scrollView;
    /**
     * Text segments from the latest setData; segment i is followed by image i in the rendered
     * column.
     */
    private String[] result;
    /**
     * One entry per image URL, in the order the markers appear in the text; imgHandle updates the
     * entries in place.
     */
    private List<ImageInfo> imageInfoList = new ArrayList<>();


    public ProjectIntroView(Context context) {
        super(context);
        init();
    }

    public ProjectIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProjectIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProjectIntroView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private static final int checkImg = 1;
    private static final int checkImg_timeout = 2;

    /**
     * Count of size replies received in the current round; reaching imageInfoList.size() triggers
     * the rebuild.
     */
    private int checkCount = 0;
    /**
     * Incremented on each setData; every worker thread carries the value it started with in
     * msg.arg1.
     */
    private int loadGeneration = 0;
    /**
     * Whether the full height is shown; the rel_more click toggles it and checkHeight reads it.
     */
    private boolean isSpread = false;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view, where the worker threads' replies become UI changes.
     */
    private Handler imgHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroy) return;
            switch (msg.what) {
                case checkImg:
                    // Replies from an earlier setData round are ignored so they cannot raise
                    // checkCount for the current one.
                    if (msg.arg1 != loadGeneration) break;
                    ImageInfo imageInfo = (ImageInfo) msg.obj;
                    // Every entry with the same URL gets the size, so duplicate URLs share one
                    // measurement.
                    for (int i = 0; i < imageInfoList.size(); i++) {
                        if (imageInfoList.get(i).url.equals(imageInfo.url)) {
                            imageInfoList.get(i).width = imageInfo.width;
                            imageInfoList.get(i).height = imageInfo.height;
                        }
                    }
                    checkCount++;
                    if (checkCount == imageInfoList.size()) {
                        updateUI();
                    }
                    break;
                // Rebuilds with whatever sizes have arrived; images still at 0x0 are laid out as
                // WRAP_CONTENT.
                case checkImg_timeout:
                    updateUI();
                    break;
            }
        }
    };
    private boolean isDestroy = false;

    /**
     * Call from the host's teardown. After this, queued messages are dropped, and handleMessage
     * and updateUI return early even if worker threads still reply.
     */
    public void onActivityDestroy() {
        isDestroy = true;
        this.imgHandle.removeCallbacksAndMessages(null);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_project_intro_view, this);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        tv_more = (TextView) findViewById(R.id.tv_more);
        rel_more = (RelativeLayout) findViewById(R.id.rel_more);
        img_more = findViewById(R.id.img_more);

        rel_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling and then rechecking switches the scroll view between the collapsed
                // height and the full measured height.
                isSpread = !isSpread;
                checkHeight();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    /**
     * isData is false for entries whose URL is the noData placeholder; width and height stay 0
     * until a size reply arrives.
     */
    private class ImageInfo {
        public boolean isData;
        public String url;
        public int width;//图片宽度
        public int height;//图片高度
        public ImageInfo(boolean isData, String url) {
            this.isData = isData;
            this.url = url;
        }
    }

    public void setData(String projectIntro) {
        checkImg(projectIntro);
    }

    private void checkImg(String projectIntro) {
        // Starts a new round: the counter is cleared, the generation goes up, and the previous
        // timeout is replaced so only one 10-second fallback is pending.
        checkCount = 0;
        loadGeneration++;
        imgHandle.removeMessages(checkImg_timeout);
        imgHandle.sendEmptyMessageDelayed(checkImg_timeout, 10 * 1000);
        // With null input nothing is parsed, so only the timeout's updateUI runs, using whatever
        // result was left from before.
        if (projectIntro != null) {
            HashMap map = HtmlUtils.filtration_img(projectIntro);
            // A trailing _ is appended before splitting because split drops trailing empty
            // strings. For example, a_mytag_img_ becomes a_mytag_img__ and splits to [a, _]; the
            // next line cuts the last _ off, leaving [a, empty], so there is one segment per
            // marker plus one.
            result = (map.get("result") + "_").split("_mytag_img_");
            result[result.length - 1] = result[result.length - 1].substring(0, result[result.length - 1].lastIndexOf("_"));

            List<String> imageList = (List<String>) map.get("imgList");
            if (imageInfoList == null) {
                imageInfoList = new ArrayList();
            }
            imageInfoList.clear();
            for (String url : imageList) {
                // Entries named noData are still requested. The URL fails to parse, the thread
                // reports size 0x0, and checkCount still reaches the list size.
                imageInfoList.add(new ImageInfo(!url.equals("noData"), url));
            }
            // With no images no replies will come, so the UI is built at once.
            if (imageInfoList.size() == 0) {
                updateUI();
            } else {
                for (int i = 0; i < imageInfoList.size(); i++) {
                    loadImageFromNetwork(imageInfoList.get(i).url);
                }
            }
        }
    }

    //加载网络图片
    private void loadImageFromNetwork(final String urlPath) {
        // Captured on the calling thread so the reply is tagged with the round it belongs to, even
        // if setData runs again in the meantime.
        final int generation = loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageInfo localImageInfo = new ImageInfo(true, urlPath);
                HttpURLConnection conn = null;
                InputStream is = null;
                try {

                    URL url = new URL(urlPath);
                    conn = (HttpURLConnection) url.openConnection();
                    is = conn.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the image header is decoded, which fills outWidth and outHeight without
                    // allocating a bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    localImageInfo.width = options.outWidth;
                    localImageInfo.height = options.outHeight;
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Sent whether or not the download succeeded, so checkCount counts every thread
                // that was started.
                Message msg = new Message();
                msg.obj = localImageInfo;
                msg.what = checkImg;
                msg.arg1 = generation;
                imgHandle.sendMessage(msg);
            }
        }).start();
    }

    private void updateUI() {
        if (isDestroy) return;
        try{
            ll_root.setVisibility(View.VISIBLE);
            if (result != null) {
                ll_root.removeAllViews();
                // For each text segment i, its pieces are added first and then image i if there is
                // one; segments past the last image have no image after them.
                for (int i = 0; i < result.length; i++) {
                    // Each piece separated by _p_text_align becomes its own TextView.
                    String[] tmpjj = result[i].split("_p_text_align");
                    for (int j = 0; j < tmpjj.length; j++) {
                        LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        String strZY = tmpjj[j].replace("_left_", "").replace("_right_", "").replace("_center_", "").trim();
                        // An alignment marker at the very start sets the gravity. A piece without
                        // one takes the gravity from the previous piece's marker, or LEFT if that
                        // piece has none, and a first piece without one keeps the default gravity
                        // of new LayoutParams.
                        if (tmpjj[j].indexOf("_center_") == 0) {//顶格居中
                            lm.gravity = Gravity.CENTER;
                        } else if (tmpjj[j].indexOf("_right_") == 0) {//顶格右对齐
                            lm.gravity = Gravity.RIGHT;
                        } else if (tmpjj[j].indexOf("_left_") == 0) {//顶格左对齐
                            lm.gravity = Gravity.LEFT;
                        } else {
                            if (j != 0) {
                                String preString = tmpjj[j - 1];
                                if (preString.indexOf("_center_") == 0) {//顶格居中
                                    lm.gravity = Gravity.CENTER;
                                } else if (preString.indexOf("_right_") == 0) {//顶格右对齐
                                    lm.gravity = Gravity.RIGHT;
                                } else if (preString.indexOf("_left_") == 0) {//顶格左对齐
                                    lm.gravity = Gravity.LEFT;
                                } else {
                                    lm.gravity = Gravity.LEFT;
                                }
                            }
                        }
                        TextView textView = new TextView(getContext());
                        textView.setTextColor(Color.parseColor("#222222"));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setLineSpacing(DensityUtil.dip2px(getContext(), 4), 1f);
                        // The markers are removed wherever they appear, but the text is not
                        // trimmed, so inner whitespace and line breaks are kept.
                        textView.setText(tmpjj[j].replace("_left_", "").replace("_right_", "").replace("_center_", ""));

                        // Only the very first and the very last piece are dropped when blank, so
                        // leading and trailing empty paragraphs add no space.
                        boolean isFirstOrLast = ((i == 0 && j == 0) || (i == result.length - 1 && j == tmpjj.length - 1)) ? true : false;
                        if (isFirstOrLast) {//首位
                            String text = textView.getText().toString().trim();
                            // 首尾的空白段落不添加
                            if (!text.equals("") && !text.equals("\n")) {
                                ll_root.addView(textView, lm);
                            }
                        } else {
                            ll_root.addView(textView, lm);
                        }
                    }

                    // Images may use the screen width minus 10dp on each side.
                    int imgMaxWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 10) * 2;
                    // Image i belongs after segment i; placeholders, and indices past the end of
                    // the list, add no image.
                    if (imageInfoList != null && i < imageInfoList.size() && imageInfoList.get(i).isData) {
                        LayoutParams lp;
                        ImageInfo imageInfo = imageInfoList.get(i);
                        if (imageInfo.width != 0 && imageInfo.height != 0) {
                            int width = imageInfo.width;
                            int height = imageInfo.height;
                            // Wider images are scaled to the limit while keeping their aspect
                            // ratio: with a 1020px limit, 2040x1000 becomes 1020x500. The scaled
                            // size is written back to imageInfo.
                            if (width > imgMaxWidth) {
                                height = (int) (height * 1.0f / width * imgMaxWidth);
                                width = imgMaxWidth;
                                imageInfo.height = height;
                                imageInfo.width = width;
                            }
                            lp = new LayoutParams(width, height);
                        } else {
                            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        }
                        lp.gravity = Gravity.CENTER;

                        ImageView image = new ImageView(getContext());
                        // FIT_XY stretches the Glide result to the precomputed box, which already
                        // has the image's aspect ratio when its size is known.
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setLayoutParams(lp);
                        ll_root.addView(image);
                        Glide.with(getContext()).load(imageInfo.url).into(image);
                    }
                }
            }
            // Runs after each rebuild because the content height decides whether the toggle is
            // needed.
            checkHeight();
        }catch (Exception e){

        }

    }

    //检测更多是否显示
    private void checkHeight() {
        final int height = getResources().getDimensionPixelSize(R.dimen.project_intro_spread_height);
        // Measured with an exact width of screen minus 24dp and unbounded height, which gives the
        // full content height before the scroll view clips it.
        ll_root.measure(MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 24), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Content that fits within project_intro_spread_height needs no toggle, so the scroll view
        // just wraps it.
        if (ll_root.getMeasuredHeight() <= height) {
            rel_more.setVisibility(GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            scrollView.setLayoutParams(lp);
        } else {
            rel_more.setVisibility(VISIBLE);
            if (isSpread) {
                tv_more.setText("收起");
                img_more.setBackgroundResource(R.drawable.project_intro_up);
            } else {
                tv_more.setText("查看更多");
                img_more.setBackgroundResource(R.drawable.project_intro_down);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // Expanded shows all of the measured content; collapsed clips it to the fixed
            // dimension.
            if (isSpread) {
                lp.height = ll_root.getMeasuredHeight();
            } else {
                lp.height = height;
            }
            scrollView.setLayoutParams(lp);
        }
    }
}
