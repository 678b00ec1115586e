/*
 * Implements MapDatabase on a Room database named mapDb, storing and reading MapState entries by
 * map handle. Each operation builds the database anew through getMapStateDao and then calls that
 * DAO.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;

import androidx.room.Room;

import com.obsatro.online.sdk.common.util.Contextable;

import timber.log.Timber;

class RoomMapDatabase implements Contextable, MapDatabase {

    public static final String DB_NAME = "mapDb";

    private Context context;

    public RoomMapDatabase(Context context) {
        this.context = context;
    }

    private MapStateDao getMapStateDao() {
        // allowMainThreadQueries lets these calls run on whichever thread makes them.
        // fallbackToDestructiveMigration drops and recreates the tables when the schema version
        // changes without a migration, which discards the stored states.
        return Room.databaseBuilder(getContext(), MapStateDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
                .mapStateDao();
    }

    @Override
    public void insertMapState(MapState mapState) {
        Timber.v("insertMapState(mapState = " + mapState + ")");
        getMapStateDao().insertMapState(mapState);
    }

    @Override
    public void deleteMapStates(long mapHandle) {
        Timber.v("deleteMapStates()");
        getMapStateDao().deleteMapStates(mapHandle);
    }

    @Override
    public MapState getMapStates(long mapHandle) {
        return getMapStateDao().getMapStates(mapHandle);
    }

    @Override
    public Context getContext() {
        return context;
    }
}
