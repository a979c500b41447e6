/*
 * Shows a three-step guide overlay of stacked images that the user flips through with horizontal
 * flings. initUI inflates the layout into this view, keeps the three images and sets up a
 * GestureDetector. onTouchEvent feeds every touch to that detector. index tracks the current step:
 * a left fling animates to the next image, a right fling to the previous one, and a left fling on
 * the last image hides the whole guide.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.belvazo.yingke.R;

/**
 * 房源详情引导界面
 */
public class HouseDetailGuide extends RelativeLayout {

    private View view;
    private GestureDetector detector;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    /**
     * Current step, from 0 to 2; the left fling that hides the guide raises it to 3.
     */
    private int index = 0;

    public HouseDetailGuide(Context context) {
        super(context);
        initUI(context);
    }

    public HouseDetailGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public HouseDetailGuide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    public void initUI(Context context) {
        // With this as root, the layout is attached here and inflate returns this view itself, so
        // view.setVisibility later hides the whole guide.
        view = View.inflate(getContext(), R.layout.guide_housedetail, this);
        image1 = (ImageView) view.findViewById(R.id.guide_iv1);
        image2 = (ImageView) view.findViewById(R.id.guide_iv2);
        image3 = (ImageView) view.findViewById(R.id.guide_iv3);
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                //右滑返回
                if (e2.getRawX() - e1.getRawX() > 0) {
                    // On the first step nothing animates; the first image just stays visible.
                    if (index == 0) {
                        image1.setVisibility(View.VISIBLE);
                    } else if (index == 1) {
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.INVISIBLE);
                        image1.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pre_in));
                        image2.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.next_out));
                    } else if (index == 2) {
                        image1.setVisibility(View.INVISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.VISIBLE);
                        image2.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pre_in));
                        image3.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.next_out));
                    }
                    // Clamped at 0, so extra right flings on the first step stay there.
                    index--;
                    if (index < 0) {
                        index = 0;
                    }
                }
                //左滑切换
                if (e2.getRawX() - e1.getRawX() < 0) {
                    if (index == 0) {
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.INVISIBLE);
                        image1.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pre_out));
                        image2.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.next_in));
                    } else if (index == 1) {
                        image1.setVisibility(View.INVISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.VISIBLE);
                        image2.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pre_out));
                        image3.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.next_in));
                    } else if (index == 2) {
                        view.setVisibility(View.GONE);
                    }
                    // No upper clamp: at 3 a left fling matches no branch and only increments
                    // further.
                    index++;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }

        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, including the down event, goes to the detector, which needs the whole
        // gesture to recognise a fling.
        detector.onTouchEvent(event);
        // Returning true consumes every touch, so this view keeps the gesture and the touches do
        // not pass to views beneath it.
        return true;
    }
}
