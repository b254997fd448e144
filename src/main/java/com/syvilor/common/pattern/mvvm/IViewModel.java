package com.syvilor.common.pattern.mvvm;

import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

/**
 * des:viewModel标准
 */
public interface IViewModel extends LifecycleObserver {

    /**
     * As a LifecycleObserver, it can be added to an owner's lifecycle, as the MVVM base classes
     * do.
     */
    void onViewCreated();

    /**
     * 作用域内持久化（配置变化时恢复）
     *
     * @param outState Bundle
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 作用域内持久化（配置变化时恢复）
     *
     * @param savedInstanceState Bundle
     */
    void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * 加入参数(此将存回scope内 配置变化时不丢失)
     */
    void putParams(Bundle params);

    /**
     * 参与依赖注解的对象
     * {@link Object}
     *
     * @return targetObjList
     */
    Object[] getInjectObject();
}
