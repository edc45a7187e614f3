/*
 * Adapter base that keeps registered DataObservers in a list, with a duplicate registration kept
 * as a second entry.
 */
package me.cysaria.widget;

import java.util.ArrayList;

public abstract class ObservableAdapter extends AdapterBase {


    private ArrayList<DataObserver> observers = new ArrayList<>();

    public void registerObserver(DataObserver observer) {
        observers.add(observer);
    }

}
