package com.norvezo.common.base;

/**
 * Base presenter in the model view presenter (MVP) pattern, holding the attached view.
 * Call detachView() when the view goes away.
 *
 * @param <T> the attached view type
 */
public class BasePresenter<T extends MvpView> {
  /**
   * Null before attachView is called and again after detachView.
   */
  private T mvpView;

  public final T getMvpView() {
    return this.mvpView;
  }

  public void attachView(T mvpView) {
    this.mvpView = mvpView;
  }

  public void detachView() {
    this.mvpView = null;
  }

  public final boolean isViewAttached() {
    return this.mvpView != null;
  }

  /**
   * The message tells callers to attach a view before asking the presenter for data.
   */
  public static final class MvpViewNotAttachedException extends RuntimeException {
    public MvpViewNotAttachedException() {
      super("Please call Presenter.attachView(MvpView) before requesting data to the Presenter");
    }
  }
}
