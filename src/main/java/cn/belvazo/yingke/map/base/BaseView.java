package cn.belvazo.yingke.map.base;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface BaseView<T> {

    /**
     * MapPoiPresenter calls this from its constructor to attach itself to the view.
     */
    void setPresenter(T presenter);

}
