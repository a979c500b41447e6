/*
 * Abstract activity whose whole content is a LoadingPage that swaps between loading, error, empty
 * and success views. The loading, error and empty views each carry a title bar customised from the
 * fields set by SetParameter, and their back button calls layout_return, while the success view
 * comes from oncreateSuccessed. Subclasses call show with a state string once their data arrives,
 * and use http to send GET requests, where only the latest handler is kept and an unfinished
 * earlier request is cancelled.
 */
package cn.belvazo.yingke.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.UIUtils;
import cn.belvazo.yingke.view.LoadingPage;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * @Description [抽取的基类BaseActivity，根据状态显示加载中、错误、空数据和成功页面]
 */


public abstract class BaseActivity extends FragmentActivity {
    /**
     * @Description 当前http请求的句柄，发起新请求时会取消未完成的前一个
     */
    public HttpHandler<String> http_handler = null;

    /**
     * @Description 参数配置，
     */
    public String layout_name = "";
    /**
     * Sentinel meaning keep the layout's own value; 10 is none of View.VISIBLE (0), INVISIBLE (4)
     * or GONE (8), so it cannot clash with a visibility, but a colour or resource id equal to 10
     * is also treated as the default.
     */
    public int DeFault = 10;
    /**
     * Drawable resource id for the title bar background, applied with setBackgroundResource.
     */
    public int layout_bg = DeFault;
    /**
     * layout_line and layout_back hold View visibility constants passed straight to setVisibility;
     * for example View.GONE (8) hides the line or the back arrow.
     */
    public int layout_line = DeFault;
    public int layout_back = DeFault;
    /**
     * A colour value, not a resource id, since it is given directly to setTextColor.
     */
    public int layout_name_color = DeFault;

    /**
     * @param layout_name       页面名字
     * @param layout_bg         页面layout背景
     * @param layout_line       页面titleBar下的划线
     * @param layout_back       页面返回的左箭头
     * @param layout_name_color 页面title_name
     * @Description 动态页面title设置，传DeFault表示使用默认值
     */
    public void SetParameter(String layout_name, int layout_bg, int layout_line, int layout_back, int layout_name_color) {
        // Values are only stored and are read inside the oncreate callbacks below, so views built
        // before this call keep their earlier title settings.
        this.layout_name = layout_name;
        this.layout_bg = layout_bg;
        this.layout_line = layout_line;
        this.layout_back = layout_back;
        this.layout_name_color = layout_name_color;
    }

    // 抽取的页面
    private LoadingPage loadingPage;

    // 创建成功的放回页面都交给子类完成
    public abstract View oncreateSuccessed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous LoadingPage delegates the success view to this activity and builds the
        // other three from layout resources, each with the same title bar customisation.
        loadingPage = new LoadingPage(UIUtils.getContext()) {

            @Override
            public View oncreateSuccessed() {
                return BaseActivity.this.oncreateSuccessed();
            }

            @Override
            public View oncreateLoading() {
                // 加载中Layout
                View loading_view = View.inflate(getContext(), R.layout.layout_loading, null);
                TextView title_tv = (TextView) loading_view.findViewById(R.id.title_bar_centre);
                // An empty layout_name keeps the layout's own title text; a null name from
                // SetParameter would throw here because equals is called on it.
                if (!BaseActivity.this.layout_name.equals("")) {
                    title_tv.setText(BaseActivity.this.layout_name);
                }
                if (BaseActivity.this.layout_name_color != BaseActivity.this.DeFault) {
                    title_tv.setTextColor(BaseActivity.this.layout_name_color);
                }
                RelativeLayout RelativeLayout1 = (RelativeLayout) loading_view
                        .findViewById(R.id.RelativeLayout1);
                if (BaseActivity.this.layout_bg != BaseActivity.this.DeFault) {
                    RelativeLayout1.setBackgroundResource(BaseActivity.this.layout_bg);
                }
                View line = (View) loading_view.findViewById(R.id.title_line);
                if (BaseActivity.this.layout_line != BaseActivity.this.DeFault) {
                    line.setVisibility(BaseActivity.this.layout_line);
                }
                TextView back = (TextView) loading_view.findViewById(R.id.title_bar_left);
                if (BaseActivity.this.layout_back != BaseActivity.this.DeFault) {
                    back.setVisibility(BaseActivity.this.layout_back);
                }
                // The back button calls layout_return whether or not its visibility was
                // customised, so each subclass decides what going back does.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_return();
                    }
                });
                return loading_view;
            }

            @Override
            public View oncreateError() {
                // 加载错误Layout
                View error_view = View.inflate(getContext(), R.layout.layout_error, null);
                TextView title_tv = (TextView) error_view.findViewById(R.id.title_bar_centre);
                if (!BaseActivity.this.layout_name.equals("")) {
                    title_tv.setText(BaseActivity.this.layout_name);
                }
                if (BaseActivity.this.layout_name_color != BaseActivity.this.DeFault) {
                    title_tv.setTextColor(BaseActivity.this.layout_name_color);
                }
                RelativeLayout RelativeLayout1 = (RelativeLayout) error_view
                        .findViewById(R.id.RelativeLayout1);
                if (BaseActivity.this.layout_bg != BaseActivity.this.DeFault) {
                    RelativeLayout1.setBackgroundResource(BaseActivity.this.layout_bg);
                }
                View line = (View) error_view.findViewById(R.id.title_line);
                if (BaseActivity.this.layout_line != BaseActivity.this.DeFault) {
                    line.setVisibility(BaseActivity.this.layout_line);
                }
                TextView back = (TextView) error_view.findViewById(R.id.title_bar_left);
                if (BaseActivity.this.layout_back != BaseActivity.this.DeFault) {
                    back.setVisibility(BaseActivity.this.layout_back);
                }
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_return();
                    }
                });
                return error_view;
            }

            @Override
            public View oncreateEmpty() {
                // 空数据Layout
                View empty_view = View.inflate(getContext(), R.layout.layout_empty, null);
                TextView tv = (TextView) empty_view.findViewById(R.id.empty_tv);
                // content is the text from setEmpty_content, read at the moment the empty view is
                // built.
                if (!BaseActivity.this.content.equals("")) {
                    tv.setText(BaseActivity.this.content);
                }
                TextView title_tv = (TextView) empty_view.findViewById(R.id.title_bar_centre);
                if (!BaseActivity.this.layout_name.equals("")) {
                    title_tv.setText(BaseActivity.this.layout_name);
                }
                if (BaseActivity.this.layout_name_color != BaseActivity.this.DeFault) {
                    title_tv.setTextColor(BaseActivity.this.layout_name_color);
                }
                RelativeLayout RelativeLayout1 = (RelativeLayout) empty_view
                        .findViewById(R.id.RelativeLayout1);
                if (BaseActivity.this.layout_bg != BaseActivity.this.DeFault) {
                    RelativeLayout1.setBackgroundResource(BaseActivity.this.layout_bg);
                }
                View line = (View) empty_view.findViewById(R.id.title_line);
                if (BaseActivity.this.layout_line != BaseActivity.this.DeFault) {
                    line.setVisibility(BaseActivity.this.layout_line);
                }
                TextView back = (TextView) empty_view.findViewById(R.id.title_bar_left);
                if (BaseActivity.this.layout_back != BaseActivity.this.DeFault) {
                    back.setVisibility(BaseActivity.this.layout_back);
                }
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_return();
                    }
                });
                return empty_view;
            }
        };
        // The LoadingPage is the activity's entire content view; calling setContentView again
        // would replace it and the state switching with it.
        setContentView(loadingPage);
    }

    // http请求
    private HttpUtils http = new HttpUtils();
    //一些参数
    private String content = "";

    /**
     * @param str 没有数据提示内容
     */
    public void setEmpty_content(String str) {
        this.content = str;
    }

    /**
     * 参数类型
     */
    public void show(String type) {
        // Does nothing before onCreate; only the exact strings "empty", "loading", "error" and
        // "sucess" (spelt this way) switch state, any other string is ignored and null throws.
        if (loadingPage != null) {
            if (type.equals("empty")) {
                loadingPage.show(LoadingPage.ResultState.RESULTSTATE_EMPTY);
            } else if (type.equals("loading")) {
                loadingPage.show(LoadingPage.ResultState.RESULTSTATE_LOADING);
            } else if (type.equals("error")) {
                loadingPage.show(LoadingPage.ResultState.RESULTSTATE_ERROR);
            } else if (type.equals("sucess")) {
                loadingPage.show(LoadingPage.ResultState.RESULTSTATE_SUCCESS);
            }
        }
    }

    /**
     * @param path     网络地址
     * @param callBack 网络请求成功的行为，子类实现
     * @Description 网络请求，句柄保存在http_handler中，发起前取消未完成的上一个请求
     */
    @SuppressWarnings("rawtypes")
    public void http(String path, RequestCallBack callBack) {
        if (http_handler != null) {
            // A handler already in FAILURE, SUCCESS or CANCELLED needs no cancel; any other state,
            // such as a request still in progress, is cancelled before the new one starts.
            if (http_handler.getState() == HttpHandler.State.FAILURE || http_handler.getState() == HttpHandler.State.SUCCESS || http_handler.getState() == HttpHandler.State.CANCELLED) {
                //已结束的请求无需取消
            } else {
                http_handler.cancel();//取消未完成的请求
            }
        }
        // Cache expiry is set to zero before every send so repeated GETs of the same path are
        // fetched again instead of answered from the xUtils cache.
        http.configDefaultHttpCacheExpiry(0);
        // The new handler replaces the old one, so only the most recent request can be cancelled
        // by the next call.
        http_handler = http.send(HttpRequest.HttpMethod.GET, path, callBack);
    }

    /**
     * @Description titlebar点击左键，返回
     */
    public abstract void layout_return();
}
