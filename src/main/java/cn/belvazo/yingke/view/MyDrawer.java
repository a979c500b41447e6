/*
 * Sliding drawer that opens as soon as it is created and closes itself after five seconds if it is
 * still open. The drawer's open and close callbacks post messages to a shared handler: open hides
 * the handle image by giving it zero width, and close restores it to 25dp. While the drawer is
 * open, its touches go to a gesture detector that passes single taps to an optional listener and
 * closes the drawer on a rightward fling. The views found in init are shared by the listeners and
 * the handler.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.DensityUtil;

/**
 * 自动收缩的抽屉
 */
public class MyDrawer extends RelativeLayout {

    private View view;
    private SlidingDrawer my_drawer;
    private ImageView my_handle;
    private RelativeLayout my_content;
    /**
     * Message codes read from msg.what in the handler; TimeOut is only ever sent delayed, from
     * init.
     */
    private final int OPEN = 0;
    private final int CLOSE = 1;
    private final int TimeOut = 2;

    public MyDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyDrawer(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = View.inflate(getContext(), R.layout.view_drawer, this);
        my_drawer = (SlidingDrawer) view.findViewById(R.id.my_drawer);
        my_handle = (ImageView) view.findViewById(R.id.my_handle);
        my_content = (RelativeLayout) view.findViewById(R.id.my_content);

        // The drawer starts opening at once, and the delayed TimeOut message closes it five
        // seconds later only if it is still open then.
        my_drawer.animateOpen();
        // The handler already exists here because field initializers run before the constructor
        // body calls init.
        handler.sendEmptyMessageDelayed(TimeOut,5000);

        my_drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                handler.sendEmptyMessage(OPEN);
            }
        });

        my_drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                handler.sendEmptyMessage(CLOSE);
            }
        });

        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            /**
             * 单机事件
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mysetOnClickedListener != null) {
                    mysetOnClickedListener.OnClick(e);
                }
                return super.onSingleTapUp(e);
            }

            /**
             * 手势滑动事件
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A positive raw X difference means the finger moved right; OPEN keeps the handle
                // hidden while the close animation runs, and the close listener later posts CLOSE
                // to bring it back.
                if (e2.getRawX() - e1.getRawX() > 0) {
                    handler.sendEmptyMessage(OPEN);
                    my_drawer.animateClose();
                }

                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        my_drawer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while open consumes the event, so the drawer's own drag handling
                // is skipped and only taps and flings act on it; when closed, false lets the
                // drawer handle the touch as usual.
                if (my_drawer.isOpened()) {
                    detector.onTouchEvent(event);
                    return true;
                }
                return false;
            }
        });
    }

    private GestureDetector detector;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPEN:
                    // OPEN collapses the handle to zero width so it takes no space beside the open
                    // content.
                    ViewGroup.LayoutParams layoutParams = my_handle.getLayoutParams();
                    layoutParams.width = 0;
                    my_handle.setLayoutParams(layoutParams);
                    break;
                case CLOSE:
                    ViewGroup.LayoutParams layoutParams3 = my_handle.getLayoutParams();
                    // CLOSE gives the handle back a width of 25dp, converted to pixels for the
                    // current screen density.
                    layoutParams3.width = DensityUtil.dip2px(getContext(),
                            25);
                    my_handle.setLayoutParams(layoutParams3);
                    break;
                case TimeOut:
                    // The isOpened check keeps a drawer the user has already closed from being
                    // animated again.
                    if(my_drawer!=null&&my_drawer.isOpened()){
                        my_drawer.animateClose();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Optional; it is null until set, and taps are then ignored.
     */
    private SetOnMyClickedListener mysetOnClickedListener;

    public void setOnMyClickedListener(SetOnMyClickedListener setOnClickedListener) {
        this.mysetOnClickedListener = setOnClickedListener;
    }

    public interface SetOnMyClickedListener {
        public void OnClick(MotionEvent e);
    }
}
