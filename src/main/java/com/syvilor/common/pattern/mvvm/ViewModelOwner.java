/*
 * Contract for a view that exposes its view model and its observers.
 */
package com.syvilor.common.pattern.mvvm;

/**
 * des:view拥有ViewModel
 */
public interface ViewModelOwner<VM extends IViewModel> {

    VM getViewModel();

    void onViewModelObserver();
}
