/*
 * Empty marker type that PagerIndictor implements and ObservableAdapter collects.
 */
package me.cysaria.widget;

public interface DataObserver {
}
