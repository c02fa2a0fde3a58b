/*
 * Callback contract for one ad load: a start signal, then either the parsed result or a failure
 * message, each with a status code.
 */
package com.daldato.common.dufamily.core.helper;

import com.daldato.common.dufamily.core.AdListener;

/**
 * Receives the result of one ad load and passes it on to its listener.
 */
public interface AdCallback<T> {
    void onStart();

    void onSuccess(int statusCode, T t);

    void onFailure(int statusCode, String msg);

    void setListener(AdListener<T> listener);
}
