package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.util.PresenterCache;

/**
 * This class is used for managing the lifecycle of a presenter in a view.
 * Presenters are kept in a cache so that they can be retrieved again while
 * the view is recreated.
 *
 * @param <C> The client type
 * @param <V> The view type
 * @param <P> The presenter type
 */
public class AlarmPresenterManager<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>> {

	private PresenterCache mPresenterCache;

	private V mView;

	private P mPresenter;
	
	private ViewProperties mViewProperties;

	public AlarmPresenterManager(V view, ViewProperties viewProperties) {
		this.mView = view;
		mViewProperties = viewProperties;
		
		create();
	}

	/**
	 * Reuses one presenter per view key. If this manager already holds a presenter, it is put back
	 * in the cache. Otherwise a cached one for the key is taken, and a new one is created only
	 * when the cache has none.
	 */
	public void create() {
		mPresenterCache = PresenterCache.getInstance();

		if(mPresenter != null) {
			mPresenterCache.cache(mView.getPresenterKey(), mPresenter);
		} else {
			mPresenter = (P) mPresenterCache.get(mView.getPresenterKey());
			
			if(mPresenter == null) {
				mPresenter = mView.createPresenter();
				
				if(mPresenter != null) {
					// onCreate runs only for a newly created presenter, never for one taken from
					// the cache.
					mPresenter.onCreate();
					mPresenterCache.cache(mView.getPresenterKey(), mPresenter);
				}
			}
		}
	}

	public void attachToView() {
		if(mPresenter != null) {
			mPresenter.attachView(mView, mViewProperties);
			mPresenter.onViewCreated();
		}
	}

	public void onViewPaused() {
		if (mPresenter != null) {
			mPresenter.onPause();
		}
	}

	public void onViewStopped() {
		if (mPresenter != null) {
			mPresenter.onStop();
		}
	}

	public void onViewResumed() {
		if (mPresenter != null) {
			mPresenter.onResume();
		}
	}

	public void onViewStarted() {
		if (mPresenter != null) {
			mPresenter.onStart();
		}
	}

	public void detachFromView() {
		if(mPresenter != null) {
			mPresenter.onDestroyView();
			mPresenter.detachView();
		}
	}

	/**
	 * The cache entry is removed before mView is cleared because the key comes from the view. A
	 * second call finds mView null and skips the removal.
	 */
	public void destroy() {
		if(mPresenter != null) {
			mPresenter.onDestroy();
		}

		if(mPresenterCache != null && mView != null) {
			mPresenterCache.remove(mView.getPresenterKey());
		}

		mView = null;
	}
	
	public P getPresenter() {
		return mPresenter;
	}

}
