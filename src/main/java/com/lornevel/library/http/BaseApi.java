/*
 * Base class for HTTP API clients, built on Retrofit and RxJava. The constructor builds one
 * Retrofit instance from the host, converter factory, interceptor and timeouts that the subclass
 * supplies. Subclasses get service interfaces from create and pass the returned Observable of
 * OriginalModel to one of the three request methods. Each request method runs the call on an io
 * thread and reports on the main thread. A 200 status has its data string parsed into the target
 * type; any other status goes first to the subclass's handleBusinessError. Live subscriptions sit
 * in a shared list, which is pruned of disposed entries when a request is added and when a request
 * ends.
 */
package com.lornevel.library.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import com.lornevel.library.DebugConfig;
import com.lornevel.library.app.LogApplication;
import com.lornevel.library.http.fastjson.FastJsonConverterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit api 的基类
 */

public abstract class BaseApi {

    /**
     * Built once in the constructor, so every service returned by create shares the same OkHttp
     * client, converter and call adapter.
     */
    private Retrofit retrofit;
    /**
     * Holds only subscriptions made by the request methods. Entries are removed once isDisposed
     * reports true, so the list does not grow with finished calls.
     */
    private List<Disposable> disposables;

    /**
     * getHost, getConverterFactory and getInterceptor are called from here, before any subclass
     * field initializer or constructor body runs, so overrides must not depend on subclass
     * instance fields.
     */
    protected BaseApi() {
        this.disposables = new ArrayList<>(5);
        this.retrofit = new Retrofit.Builder().baseUrl(getHost()).addConverterFactory(createConverterFactory()).client(createOkHttpClient()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    /**
     * A null from getConverterFactory means the library's fastjson factory is used.
     */
    private Converter.Factory createConverterFactory() {
        Converter.Factory factory = getConverterFactory();
        if (factory == null) {
            factory = FastJsonConverterFactory.createDefault();
        }
        return factory;
    }

    /**
     * Timeouts are in seconds, 10 each by default. The subclass interceptor is added before the
     * debug logger, and OkHttp runs application interceptors in the order they are added, so the
     * logged request already carries the subclass interceptor's changes.
     */
    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        /*超时设置*/
        builder.readTimeout(getReadTimeout(), TimeUnit.SECONDS);
        builder.connectTimeout(getConnectTimeout(), TimeUnit.SECONDS);

        Interceptor interceptor = getInterceptor();
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        if (DebugConfig.DEBUG) {

            LorneVelLoggingInterceptor logging = new LorneVelLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        return builder.build();
    }

    protected int getReadTimeout() {
        return 10;
    }

    protected int getConnectTimeout() {
        return 10;
    }

    /**
     * May return null, in which case no extra interceptor is installed.
     */
    protected abstract Interceptor getInterceptor();

    protected abstract Converter.Factory getConverterFactory();

    /**
     * Called on the main thread for every non-200 status. Returning true marks the error as
     * handled, and the caller's callback is then not notified.
     */
    protected abstract boolean handleBusinessError(int status, String message);

    /**
     * Used as the Retrofit base URL. Retrofit rejects a base URL whose path does not end in '/'.
     */
    protected abstract String getHost();

    protected <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Removes entries through the iterator, because removing from the list inside a for-each loop
     * would throw ConcurrentModificationException.
     */
    private void removeDisposed() {
        Iterator<Disposable> iterator = disposables.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            if (disposable.isDisposed()) {
                iterator.remove();
            }
        }
    }

    /**
     * Prunes finished subscriptions first. The new one is added only if it is still live, so a
     * call that has already ended is never kept.
     */
    private void addDisposable(Disposable disposable) {
        //先清除已经完成的订阅
        Iterator<Disposable> iterator = disposables.iterator();
        while (iterator.hasNext()) {
            Disposable disposable1 = iterator.next();
            if (disposable1.isDisposed()) {
                iterator.remove();
            }
        }
        if (!disposable.isDisposed()) {
            disposables.add(disposable);
        }

    }

    /**
     * Subscribes and observes on the scheduler from Schedulers.io(), then delivers results on the
     * Android main thread. A null callback is allowed and only suppresses notification.
     */
    protected <T> Disposable request(Observable<OriginalModel> request, final ResultCallback<T> callback, final Class<T> clazz) {
        // unsubscribeOn makes disposal of the upstream call run on an io thread rather than on the
        // thread that calls dispose.
        final Disposable disposable = request.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OriginalModel>() {
            @Override
            public void accept(OriginalModel originalModel) {

                // Example: status 200 parses data into clazz and calls onSuccess. Status 401 calls
                // handleBusinessError(401, message), and only if that returns false does the
                // callback get onFailure(message).
                if (originalModel.status == OriginalModel.SUCCESS_CODE) {
                    if (callback != null) {
                        // An exception thrown here, for example when data does not fit clazz, is
                        // caught by RxJava and routed to the error consumer below, so the callback
                        // then gets the generic failure message.
                        callback.onSuccess(JSON.parseObject(originalModel.data, clazz));
                    }
                } else {
                    if (!handleBusinessError(originalModel.status, originalModel.message) && callback != null) {
                        callback.onFailure(originalModel.message);
                    }
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                logError(throwable);
                if (callback != null) {
                    // Only ConnectException gets the network message. Timeouts, HTTP error codes
                    // and parse failures all fall to the generic failure message.
                    if (throwable instanceof ConnectException) {
                        callback.onFailure("请检查网络情况");
                    } else {
                        callback.onFailure("请求失败");
                    }
                }
                // The subscription counts as disposed once it has terminated, so this prune drops
                // it from the list.
                removeDisposed();
            }
        }, new Action() {
            @Override
            public void run() {
                removeDisposed();
            }
        });
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Same flow as request, except that failures report a status code: the server's status for
     * business errors and -1 for transport or parse failures.
     */
    protected <T> Disposable requestWithCode(Observable<OriginalModel> request, final StatusCallback<T> callback, final Class<T> clazz) {
        final Disposable disposable = request.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OriginalModel>() {
            @Override
            public void accept(OriginalModel originalModel) {

                if (originalModel.status == OriginalModel.SUCCESS_CODE) {
                    if (callback != null) {
                        callback.onSuccess(JSON.parseObject(originalModel.data, clazz));
                    }
                } else {
                    if (!handleBusinessError(originalModel.status, originalModel.message) && callback != null) {
                        callback.onError(originalModel.status, originalModel.message);
                    }
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                logError(throwable);
                if (callback != null) {
                    if (throwable instanceof ConnectException) {
                        callback.onError(-1, "请检查网络情况");
                    } else {
                        callback.onError(-1, "请求失败");
                    }
                }
                removeDisposed();
            }
        }, new Action() {
            @Override
            public void run() {
                removeDisposed();
            }
        });
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Takes a TypeReference instead of a Class so that generic results such as a List of beans
     * keep their element type when parsed.
     */
    protected <T> Disposable requestWithType(Observable<OriginalModel> request, final ResultCallback<T> callback, final TypeReference<T> typeReference) {
        final Disposable disposable = request.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OriginalModel>() {
            @Override
            public void accept(OriginalModel originalModel) {

                if (originalModel.status == OriginalModel.SUCCESS_CODE) {
                    if (callback != null) {
                        callback.onSuccess(JSON.parseObject(originalModel.data, typeReference));
                    }
                } else {
                    if (!handleBusinessError(originalModel.status, originalModel.message) && callback != null) {
                        callback.onFailure(originalModel.message);
                    }
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                logError(throwable);
                if (callback != null) {
                    if (throwable instanceof ConnectException) {
                        callback.onFailure("请检查网络情况");
                    } else {
                        callback.onFailure("请求失败");
                    }
                }
                removeDisposed();
            }
        }, new Action() {
            @Override
            public void run() {
                removeDisposed();
            }
        });
        addDisposable(disposable);
        return disposable;
    }


    /**
     * Does nothing when no logger is set. A null throwable is logged as "NPE".
     */
    private void logError(Throwable throwable) {
        if (LogApplication.getLogger() != null) {
            LogApplication.getLogger().e(throwable == null ? "NPE" : throwable.getLocalizedMessage());
        }
    }

}
