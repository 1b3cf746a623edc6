/*
 * Lets a caller add and remove listeners that hear when a load starts and when it finishes.
 * BaseStatusDataManager implements it.
 */
package com.vellenex.visonicalerts.data;

/**
 * Something that loads data and tells its callbacks when loading starts and finishes.
 */
public interface DataLoadingSubject {

    void addCallbacks(DataLoadingCallbacks callbacks);

    void removeCallbacks(DataLoadingCallbacks callbacks);

    interface DataLoadingCallbacks {
        void dataStartedLoading();

        void dataFinishedLoading();
    }
}
