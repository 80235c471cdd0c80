/*
 * Publishes each lifecycle callback as an ActivityEvent on lifeSubject, always after the
 * superclass call. It also calls pk.a().a(this) in onCreate and pk.a().b(this) in onDestroy.
 * bindUntilEvent turns that event stream into a transformer that ends a source observable at a
 * chosen lifecycle event.
 */
package com.selrono.base.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selrono.base.enums.ActivityEvent;

import me.yokeyword.fragmentation.SupportActivity;
import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import unnamed.pk;

/**
 * Rx事件绑定基Activity
 */

public class RxAppCompatActivity extends SupportActivity {
    protected final PublishSubject<ActivityEvent> lifeSubject = PublishSubject.create();

    /**
     * takeUntil completes the source at the first matching event emitted after subscription.
     * PublishSubject replays nothing, so binding to CREATE after onCreate has passed never ends
     * the source this way.
     */
    public <T> Observable.Transformer<T, T> bindUntilEvent(final ActivityEvent bindEvent) {

        final Observable observable = lifeSubject.filter(new Func1<ActivityEvent, Boolean>() {
            @Override
            public Boolean call(ActivityEvent activityEvent) {
                return activityEvent.equals(bindEvent);
            }
        });

        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(observable);
            }
        };

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pk.a().a(this);
        lifeSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifeSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifeSubject.onNext(ActivityEvent.START);
    }


    @Override
    public void onPause() {
        super.onPause();
        lifeSubject.onNext(ActivityEvent.PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifeSubject.onNext(ActivityEvent.STOP);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pk.a().b(this);
        // DESTORY is emitted last, after super.onDestroy and the pk.a().b call.
        lifeSubject.onNext(ActivityEvent.DESTORY);

    }
}
