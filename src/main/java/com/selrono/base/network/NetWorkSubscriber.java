/*
 * Abstract RxJava Subscriber base for streams that emit NetWordResult values.
 */
package com.selrono.base.network;

import rx.Subscriber;

public abstract class NetWorkSubscriber extends Subscriber<NetWordResult> {
}
