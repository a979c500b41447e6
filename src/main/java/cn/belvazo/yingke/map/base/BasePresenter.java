package cn.belvazo.yingke.map.base;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface BasePresenter {

    /**
     * Entry point where the presenter runs the view's setup sequence.
     */
    void onPresenterStart();

}
