/*
 * Inflates a layout once per holder and offers chained setters that fill its views by id. Every
 * setter finds its view through getView, which looks up convertView once per id and caches the
 * result in a SparseArray, so repeated calls skip findViewById. Each setter returns the holder, so
 * calls chain, and getConvertView hands out the inflated root for a dialog to show.
 */
package cn.belvazo.yingke.view.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 对话框布局的 ViewHolder：按 id 缓存控件，设置文字、图片、网页和点击
 */
public class DialogViewHolder {

    /**
     * Filled lazily by getView; an id missing from the layout stores null, which reads as a miss,
     * so it is looked up again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;

    private DialogViewHolder(Context context, int layoutId) {
        this.context = context;
        // Inflated with no parent, so the root's XML layout params are not applied here; whoever
        // shows the view places it.
        convertView = View.inflate(context, layoutId, null);
    }

    public static DialogViewHolder get(Context context, int layoutId) {
        return new DialogViewHolder(context, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type is only checked at the caller's assignment, so passing the id
        // of an ImageView to setText throws ClassCastException there.
        return (T) view;
    }

    public DialogViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** 用 Glide 显示网络图片 */
    public DialogViewHolder setImage(int viewId, String url) {
        ImageView iv = getView(viewId);
        // Glide loads asynchronously through the holder's Context and fills iv when the image
        // arrives.
        Glide.with(context).load(url).into(iv);
        return this;
    }

    public DialogViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /** 在 WebView 中打开网址 */
    public DialogViewHolder setWeb(int viewId, String url) {
        WebView web = getView(viewId);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
        return this;
    }

    public DialogViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public DialogViewHolder setVisible(int viewId, boolean visible) {
        // Hiding uses GONE, so the view also gives up its space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
