/*
 * Contract for an object that keeps observers and tells each of them about data changes.
 */
package com.galrotra.foundation.components.data;

public interface DataOwner {
    
    void addObserver(DataObserver observer);
    
    void removeObserver(DataObserver observer);
    
    void notifyDataChanged();

}
