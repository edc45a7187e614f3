/*
 * Empty generic adapter type that QuickAutoScrollViewPager accepts as its page adapter.
 */
package me.cysaria.widget;

public abstract class QuickAdapter<T> extends ObservableAdapter {

}
