/*
 * Package-private callback contract for reporting progress, tagged results, messages, a failure
 * together with its final result, and the Future of the running work.
 */
package com.daldato.common.dufamily;

import java.util.concurrent.Future;

interface DuCallback<T> {
    void onProgress(double ver);

    void onResult(int tag, T result);

    void onMessage(int msgId, String msg);

    void onFailure(Exception e, T finalResult);

    void onFutureReady(Future<?> future);
}
