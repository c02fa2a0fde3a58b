package com.daldato.common.dufamily.core;

/**
 * Listener for banner and list ad data.
 */
public interface AdListener<T> {
	/**
	 * List data may carry code -1 when it comes from the bundled asset.
	 */
	public void onBannerData(final int code, final T t);

	public void onBannerError(final int statusCode, final String msg);
	
	public void onListData(final int code, final T t);
	
	public void onListError(final int code, final String msg);
}
