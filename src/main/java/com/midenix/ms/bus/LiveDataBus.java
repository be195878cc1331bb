/*
 * Keeps one BusLiveData per string key behind a single instance: with() creates the channel on
 * first use and hands back that same object later, whatever type the caller names.
 */
package com.midenix.ms.bus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内的消息总线：同一个 key 总是得到同一个 LiveData，在主线程 setValue 的值会送到这个 key 的观察者。
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<?>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        // The method is synchronized, so two threads asking for a new key at once still share one
        // channel.
        if (!bus.containsKey(key)) {
            bus.put(key, new BusLiveData<T>());
        }
        return (MutableLiveData<T>) bus.get(key);
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    /**
     * 观察者只收到注册之后发出的值，之前发出的旧值不会在注册时再送一次。
     */
    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // Example: after two setValue calls version is 2, so start is 2; the replay on
            // registration fails 2 > 2 and is dropped, and the next setValue makes version 3 and
            // is delivered.
            final int start = version;
            super.observe(owner, new Observer<T>() {
                @Override
                public void onChanged(T t) {
                    if (version > start) {
                        observer.onChanged(t);
                    }
                }
            });
        }
    }
}
