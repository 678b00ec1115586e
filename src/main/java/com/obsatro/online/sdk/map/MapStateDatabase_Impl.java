/*
 * Room database implementation for the single map_state table. createOpenHelper wires a
 * RoomOpenHelper at schema version 9 whose delegate creates, drops and validates the table and
 * forwards create and open events to registered callbacks. The helper itself is built by the
 * configured SQLite open-helper factory. The invalidation tracker watches map_state,
 * clearAllTables empties it, and mapStateDao lazily creates one MapStateDao_Impl bound to this
 * database.
 */
package com.obsatro.online.sdk.map;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MapStateDatabase_Impl extends MapStateDatabase {
  // Volatile, so the unlocked read in mapStateDao sees a fully constructed DAO published by
  // another thread.
  private volatile MapStateDao _mapStateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 9 is the schema version; the two hash strings are the identity hashes Room checks against
    // room_master_table to decide whether an existing file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list must stay identical to validateMigration: every state field is nullable
        // TEXT, while myLocationEnabled and nativeMapHandle are NOT NULL INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `map_state` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markers` TEXT, `overlays` TEXT, `routes` TEXT, `gesturesConfiguration` TEXT, `chevrons` TEXT, `trafficSelectedState` TEXT, `trackingPosition` TEXT, `gpsIndicator` TEXT, `gpsIndicatorType` TEXT, `myLocationEnabled` INTEGER NOT NULL, `nativeMapHandle` INTEGER NOT NULL)");
        // Stores the schema identity hash in a one-row table so later opens can detect a schema
        // change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"97389e269275fe25d7a5cbc04fb3b3b6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `map_state`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The null check covers the case where no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so both see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of map_state to compare with what the file holds after
        // migrations. Each Column gives name, type, not-null flag and primary-key position, with
        // id at position 1 and all others at 0.
        final HashMap<String, TableInfo.Column> _columnsMapState = new HashMap<String, TableInfo.Column>(12);
        _columnsMapState.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMapState.put("markers", new TableInfo.Column("markers", "TEXT", false, 0));
        _columnsMapState.put("overlays", new TableInfo.Column("overlays", "TEXT", false, 0));
        _columnsMapState.put("routes", new TableInfo.Column("routes", "TEXT", false, 0));
        _columnsMapState.put("gesturesConfiguration", new TableInfo.Column("gesturesConfiguration", "TEXT", false, 0));
        _columnsMapState.put("chevrons", new TableInfo.Column("chevrons", "TEXT", false, 0));
        _columnsMapState.put("trafficSelectedState", new TableInfo.Column("trafficSelectedState", "TEXT", false, 0));
        _columnsMapState.put("trackingPosition", new TableInfo.Column("trackingPosition", "TEXT", false, 0));
        _columnsMapState.put("gpsIndicator", new TableInfo.Column("gpsIndicator", "TEXT", false, 0));
        _columnsMapState.put("gpsIndicatorType", new TableInfo.Column("gpsIndicatorType", "TEXT", false, 0));
        _columnsMapState.put("myLocationEnabled", new TableInfo.Column("myLocationEnabled", "INTEGER", true, 0));
        _columnsMapState.put("nativeMapHandle", new TableInfo.Column("nativeMapHandle", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMapState = new TableInfo("map_state", _columnsMapState, _foreignKeysMapState, _indicesMapState);
        final TableInfo _existingMapState = TableInfo.read(_db, "map_state");
        // Any difference, for example a migration that left myLocationEnabled nullable or dropped
        // the routes column, makes opening fail. The exception message carries both descriptions,
        // so the database never runs on a mismatched table.
        if (! _infoMapState.equals(_existingMapState)) {
          throw new IllegalStateException("Migration didn't properly handle map_state(com.obsatro.online.sdk.map.MapState).\n"
                  + " Expected:\n" + _infoMapState + "\n"
                  + " Found:\n" + _existingMapState);
        }
      }
    }, "97389e269275fe25d7a5cbc04fb3b3b6", "ada3b7069465d6c893064655a1697537");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only map_state is tracked, so observers hear of changes to this one table.
    return new InvalidationTracker(this, "map_state");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `map_state`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended: a full WAL checkpoint first. VACUUM follows only if
      // no outer transaction is still open, because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MapStateDao mapStateDao() {
    // Double-checked locking: the first check skips the lock once the DAO exists, and the second,
    // inside the lock, stops two threads from each creating one.
    if (_mapStateDao != null) {
      return _mapStateDao;
    } else {
      synchronized(this) {
        if(_mapStateDao == null) {
          _mapStateDao = new MapStateDao_Impl(this);
        }
        return _mapStateDao;
      }
    }
  }
}
