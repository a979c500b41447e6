package cn.belvazo.yingke.view.circlePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择器：竖直排列的文字，中间一行为选中项。拖动或甩动后停在最近的一项，
 * 停下时通知 OnItemSelectedListener。totalScrollY 是相对 initPosition 的滚动距离。
 */
public class CircleLoopView extends View {

    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SMOOTH_SCROLL = 2000;
    static final int MSG_ITEM_SELECTED = 3000;
    private static final int ITEMS_VISIBLE = 7;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SMOOTH_SCROLL:
                    smoothScroll();
                    break;
                case MSG_ITEM_SELECTED:
                    if (onItemSelectedListener != null) {
                        post(new OnItemSelectedRunnable(CircleLoopView.this));
                    }
                    break;
            }
        }
    };

    List<String> items = new ArrayList<>();
    int totalScrollY;
    boolean isLoop = true;
    float lineSpacingMultiplier = 2.0f;
    int maxTextHeight;
    int initPosition;
    OnItemSelectedListener onItemSelectedListener;

    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();
    private float lastY;

    public CircleLoopView(Context context) {
        this(context, null);
    }

    public CircleLoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        setTextSize(16 * sp);
        paintCenter.setColor(Color.rgb(0x31, 0x31, 0x31));
        paintOuter.setColor(Color.rgb(0xAF, 0xAF, 0xAF));
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(Color.rgb(0xD5, 0xD5, 0xD5));
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    /** 文字大小（像素） */
    public void setTextSize(float px) {
        paintCenter.setTextSize(px);
        paintOuter.setTextSize(px);
        Rect bounds = new Rect();
        paintCenter.getTextBounds("星期0", 0, 3, bounds);
        maxTextHeight = Math.max(bounds.height(), (int) px);
        requestLayout();
    }

    public void setCenterTextColor(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        paintLine.setColor(color);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 1.0f) {
            lineSpacingMultiplier = multiplier;
            requestLayout();
        }
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        if (initPosition >= this.items.size()) {
            initPosition = Math.max(0, this.items.size() - 1);
        }
        totalScrollY = 0;
        invalidate();
    }

    public List<String> getItems() {
        return items;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCurrentItem(int position) {
        cancelFuture();
        if (items.isEmpty()) {
            initPosition = 0;
        } else {
            initPosition = Math.max(0, Math.min(items.size() - 1, position));
        }
        totalScrollY = 0;
        invalidate();
    }

    /** 当前选中项的下标，没有数据时为 -1 */
    public int getSelectedItem() {
        int size = items.size();
        if (size == 0) {
            return -1;
        }
        int change = Math.round(totalScrollY / itemHeight());
        int index = initPosition + change;
        if (isLoop) {
            index = ((index % size) + size) % size;
        } else {
            index = Math.max(0, Math.min(size - 1, index));
        }
        return index;
    }

    float itemHeight() {
        return lineSpacingMultiplier * maxTextHeight;
    }

    synchronized void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** 按甩动速度惯性滚动 */
    synchronized void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
    }

    /** 停到最近的一项 */
    synchronized void smoothScroll() {
        cancelFuture();
        if (executor.isShutdown()) {
            return;
        }
        float h = itemHeight();
        final int target = Math.round(totalScrollY / h) * (int) h;
        future = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                synchronized (CircleLoopView.this) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    int diff = target - totalScrollY;
                    if (Math.abs(diff) <= 1) {
                        totalScrollY = target;
                        cancelFuture();
                        handler.sendEmptyMessage(MSG_INVALIDATE);
                        handler.sendEmptyMessage(MSG_ITEM_SELECTED);
                        return;
                    }
                    int step = (int) (diff * 0.1f);
                    if (step == 0) {
                        step = diff > 0 ? 1 : -1;
                    }
                    totalScrollY += step;
                    handler.sendEmptyMessage(MSG_INVALIDATE);
                }
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += (int) dy;
                if (!isLoop) {
                    float h = itemHeight();
                    int top = (int) (-initPosition * h);
                    int bottom = (int) ((items.size() - 1 - initPosition) * h);
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * ITEMS_VISIBLE);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paintLine);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paintLine);
        int size = items.size();
        if (size == 0) {
            return;
        }
        int change = (int) Math.floor(totalScrollY / h);
        float offset = totalScrollY - change * h;
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + change + i;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * h - offset;
            float baseline = y + maxTextHeight / 2f - paintCenter.descent() / 2f;
            boolean center = Math.abs(y - centerY) < h / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, baseline, center ? paintCenter : paintOuter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }
}
