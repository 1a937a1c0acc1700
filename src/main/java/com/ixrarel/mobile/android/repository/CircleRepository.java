/*
 * Contract for saving SendDynamic records and, by circle id, deleting them or changing their send
 * status.
 */
package com.ixrarel.mobile.android.repository;

import com.ixrarel.mobile.android.db.circle.SendDynamic;

public interface CircleRepository {

    boolean saveCircle(SendDynamic sendDynamic);

    boolean deleteCircle(String circleId);

    boolean updateCircleStatus(String circleId, int sendStatus);
}
