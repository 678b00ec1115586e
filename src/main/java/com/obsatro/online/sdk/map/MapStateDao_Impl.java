/*
 * Stores, reads and deletes MapState rows in the map_state table through a Room database. An
 * insert binds each MapState field to one column of an INSERT OR REPLACE statement, turning lists
 * and settings objects into strings with the MapStateDataConverters instances held as fields. A
 * read runs the matching SELECT and uses the same converters in reverse. Rows are located by
 * nativeMapHandle for both deletion and lookup. Writes run inside a database transaction, and each
 * pooled statement or cursor is released in a finally block.
 */
package com.obsatro.online.sdk.map;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("all")
public final class MapStateDao_Impl implements MapStateDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor. It holds the insert SQL and the binding of a MapState to its
   * twelve parameters.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMapState;

  /**
   * Compiled delete statement shared across calls. Each use must acquire it and release it
   * afterwards.
   */
  private final SharedSQLiteStatement __deletePreparedStmt;

  /**
   * There is one converter per non-primitive column. The insert and the query use the same
   * converter for a column, so a stored string reads back as the same type.
   */
  private final MapStateDataConverters.MarkersDataConverter __markersDataConverter = new MapStateDataConverters.MarkersDataConverter();

  private final MapStateDataConverters.OverlaysDataConverter __overlaysDataConverter = new MapStateDataConverters.OverlaysDataConverter();

  private final MapStateDataConverters.RoutesDataConverter __routesDataConverter = new MapStateDataConverters.RoutesDataConverter();

  private final MapStateDataConverters.GesturesConfigurationDataConverter __gesturesConfigurationDataConverter = new MapStateDataConverters.GesturesConfigurationDataConverter();

  private final MapStateDataConverters.ChevronDataConverter __chevronDataConverter = new MapStateDataConverters.ChevronDataConverter();

  private final MapStateDataConverters.TrafficSelectedStateModelDataConverter __trafficSelectedStateModelDataConverter = new MapStateDataConverters.TrafficSelectedStateModelDataConverter();

  private final MapStateDataConverters.MapTrackingScreenPositionConverter __mapTrackingScreenPositionConverter = new MapStateDataConverters.MapTrackingScreenPositionConverter();

  public MapStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapState = new EntityInsertionAdapter<MapState>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new MapState gets a fresh id from SQLite.
        // A non-zero id such as 5 replaces the existing row 5 because of OR REPLACE, or is
        // inserted as 5 if no such row exists.
        return "INSERT OR REPLACE INTO `map_state`(`id`,`markers`,`overlays`,`routes`,`gesturesConfiguration`,`chevrons`,`trafficSelectedState`,`trackingPosition`,`gpsIndicator`,`gpsIndicatorType`,`myLocationEnabled`,`nativeMapHandle`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapState value) {
        // Parameter indexes follow the column order in the INSERT above. Moving a column means
        // shifting every later index.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __markersDataConverter.fromMarkers(value.markers);
        // Android's statement binding rejects null in bindString, so a null converter result is
        // bound as NULL instead.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __overlaysDataConverter.fromOverlays(value.overlays);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __routesDataConverter.fromRoutes(value.routes);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __gesturesConfigurationDataConverter.fromGesturesConfiguration(value.gesturesConfiguration);
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __chevronDataConverter.fromChevrons(value.chevrons);
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __trafficSelectedStateModelDataConverter.fromObj(value.trafficSelectedState);
        if (_tmp_5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __mapTrackingScreenPositionConverter.fromMapTrackingScreenPosition(value.trackingPosition);
        if (_tmp_6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_6);
        }
        if (value.gpsIndicator == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.gpsIndicator);
        }
        if (value.gpsIndicatorType == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.gpsIndicatorType);
        }
        final int _tmp_7;
        // The flag is stored as an integer column, 1 for true and 0 for false.
        _tmp_7 = value.myLocationEnabled ? 1 : 0;
        stmt.bindLong(11, _tmp_7);
        stmt.bindLong(12, value.nativeMapHandle);
      }
    };
    this.__deletePreparedStmt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with the given handle, whether there are zero, one or several.
        final String _query = "DELETE FROM map_state WHERE nativeMapHandle = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertMapState(final MapState mapState) {
    // The insert commits only if it completes. An exception skips setTransactionSuccessful, so
    // endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMapState.insert(mapState);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMapStates(final long nativeMapHandle) {
    final SupportSQLiteStatement _stmt = __deletePreparedStmt.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, nativeMapHandle);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, also when the delete throws, so the shared statement
      // can be acquired again.
      __deletePreparedStmt.release(_stmt);
    }
  }

  @Override
  public MapState getMapStates(final long nativeMapHandle) {
    final String _sql = "SELECT * FROM map_state WHERE nativeMapHandle = ?";
    // Takes a pooled query with one argument slot. It goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nativeMapHandle);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name first, so a missing column throws before any value
      // is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkers = _cursor.getColumnIndexOrThrow("markers");
      final int _cursorIndexOfOverlays = _cursor.getColumnIndexOrThrow("overlays");
      final int _cursorIndexOfRoutes = _cursor.getColumnIndexOrThrow("routes");
      final int _cursorIndexOfGesturesConfiguration = _cursor.getColumnIndexOrThrow("gesturesConfiguration");
      final int _cursorIndexOfChevrons = _cursor.getColumnIndexOrThrow("chevrons");
      final int _cursorIndexOfTrafficSelectedState = _cursor.getColumnIndexOrThrow("trafficSelectedState");
      final int _cursorIndexOfTrackingPosition = _cursor.getColumnIndexOrThrow("trackingPosition");
      final int _cursorIndexOfGpsIndicator = _cursor.getColumnIndexOrThrow("gpsIndicator");
      final int _cursorIndexOfGpsIndicatorType = _cursor.getColumnIndexOrThrow("gpsIndicatorType");
      final int _cursorIndexOfMyLocationEnabled = _cursor.getColumnIndexOrThrow("myLocationEnabled");
      final int _cursorIndexOfNativeMapHandle = _cursor.getColumnIndexOrThrow("nativeMapHandle");
      final MapState _result;
      // Only the first matching row is read. With no ORDER BY, the query does not fix which row
      // that is when several share a handle.
      if(_cursor.moveToFirst()) {
        _result = new MapState();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMarkers);
        _result.markers = __markersDataConverter.toMarkers(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOverlays);
        _result.overlays = __overlaysDataConverter.toOverlays(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRoutes);
        _result.routes = __routesDataConverter.toRoutes(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfGesturesConfiguration);
        _result.gesturesConfiguration = __gesturesConfigurationDataConverter.toGesturesConfiguration(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfChevrons);
        _result.chevrons = __chevronDataConverter.toChevrons(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTrafficSelectedState);
        _result.trafficSelectedState = __trafficSelectedStateModelDataConverter.toObj(_tmp_5);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTrackingPosition);
        _result.trackingPosition = __mapTrackingScreenPositionConverter.toMapTrackingScreenPosition(_tmp_6);
        _result.gpsIndicator = _cursor.getString(_cursorIndexOfGpsIndicator);
        _result.gpsIndicatorType = _cursor.getString(_cursorIndexOfGpsIndicatorType);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMyLocationEnabled);
        // Any non-zero stored value reads back as true.
        _result.myLocationEnabled = _tmp_7 != 0;
        _result.nativeMapHandle = _cursor.getLong(_cursorIndexOfNativeMapHandle);
      } else {
        // When no row matches the handle, the result is null rather than an empty MapState.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when a column lookup or converter
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
