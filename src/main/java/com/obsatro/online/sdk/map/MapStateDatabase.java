package com.obsatro.online.sdk.map;

import androidx.room.RoomDatabase;

/**
 * The database of saved map states (implemented by MapStateDatabase_Impl).
 */
abstract class MapStateDatabase extends RoomDatabase {

    /**
     * Room generates the implementation; the DAO is obtained only here.
     */
    abstract MapStateDao mapStateDao();
}
