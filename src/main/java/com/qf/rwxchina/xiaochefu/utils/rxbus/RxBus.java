package com.qf.rwxchina.xiaochefu.utils.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus. Events reach subscribers of their type on the posting thread.
 */
public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
