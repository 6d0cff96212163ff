/*
 * Stores and reads rows of the videos table through Room's low-level APIs. Each VideoEntity
 * becomes fourteen bound columns on the way in and is rebuilt from a cursor on the way out. The
 * constructor prepares one insert adapter and reusable update and delete statements. The update
 * and delete methods each acquire their statement, run it inside a database transaction, mark the
 * transaction successful, then end it and release the statement; insert wraps the adapter in a
 * transaction the same way. The read methods bind arguments to a pooled query, copy every cursor
 * row into a new VideoEntity, and always close the cursor and release the query in a finally
 * block.
 */
package com.fenviren.dj.dalvivo_check_control.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no row data of its own; its only state is the database handle and the statements built
 * once in the constructor, which every call shares.
 */
public final class VideoDaoImpl implements VideoDao {
  /**
   * Every method goes through this handle, both for transactions around writes and for running the
   * SELECT queries.
   */
  private final RoomDatabase database;

  /**
   * Turns one VideoEntity into a bound INSERT and runs it; reused for each insert call.
   */
  private final EntityInsertionAdapter videoInsertionAdapter;

  /**
   * Reusable UPDATE that sets the completed flag for every row with a given taskNo.
   */
  private final SharedSQLiteStatement updateCompletedStatement;

  /**
   * Reusable UPDATE that rewrites content, uploading and pause for rows matching a localPath; it
   * backs updateProgress despite its name.
   */
  private final SharedSQLiteStatement updateContentStatement;

  /**
   * Reusable DELETE keyed on localPath; acquired and released once per deleteByLocalPath call.
   */
  private final SharedSQLiteStatement deleteByLocalPathStatement;

  /**
   * Runs no SQL itself; it only supplies the SQL text for each adapter and statement, so a bad
   * statement shows up on first use rather than here.
   */
  public VideoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.videoInsertionAdapter = new EntityInsertionAdapter<VideoEntity>(database) {
      @Override
      public String createQuery() {
        // The fourteen placeholders are filled by position in bind below, so the column list here
        // and the index order there must change together. OR REPLACE means a row that collides
        // with an existing key or unique value replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `videos`(`videoId`,`taskNo`,`carId`,`plateNum`,`carType`,`completedTime`,`localPath`,`coverImgPath`,`cleanBefore`,`uploading`,`completed`,`pause`,`videoIndex`,`content`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoEntity value) {
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        if (value.getTaskNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskNo());
        }
        if (value.getCarId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCarId());
        }
        if (value.getPlateNum() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPlateNum());
        }
        if (value.getCarType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCarType());
        }
        // completedTime is a primitive long, so it needs no null check; the read queries sort on
        // this column.
        stmt.bindLong(6, value.getCompletedTime());
        if (value.getLocalPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalPath());
        }
        if (value.getCoverImgPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCoverImgPath());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the read methods turn them back with a nonzero test, so
        // any stored value other than 0 reads as true.
        _tmp = value.isCleanBefore() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUploading() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isCompleted() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isPause() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        // videoIndex is an int widened to long for binding, so it cannot lose precision here.
        stmt.bindLong(13, value.getVideoIndex());
        if (value.getContent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContent());
        }
      }
    };
    this.updateCompletedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches by taskNo, so one call can change many rows, or none if no row has that taskNo.
        return "UPDATE videos SET completed = ? WHERE taskNo = ?";
      }
    };
    this.updateContentStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder order is content, uploading, pause, localPath, which differs from the
        // parameter order of updateProgress; the indexes used there follow this string, not the
        // method signature.
        return "UPDATE videos SET content = ?, uploading =?, pause = ? WHERE localPath = ?";
      }
    };
    // The delete-by-task statement is created but never kept or used
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM videos WHERE taskNo = ?";
      }
    };
    this.deleteByLocalPathStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Can remove several rows if more than one shares the same localPath.
        return "DELETE FROM videos WHERE localPath = ?";
      }
    };
  }

  @Override
  public long insert(VideoEntity video) {
    database.beginTransaction();
    try {
      // If the insert throws, the transaction is never marked successful and the finally block
      // rolls it back.
      long _result = videoInsertionAdapter.insertAndReturnId(video);
      // Must come before endTransaction; without it, ending the transaction discards the insert.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteByLocalPath(String localPath) {
    // The shared statement is taken before the transaction starts and handed back only after the
    // transaction ends, so it is not reused while this call still needs it.
    final SupportSQLiteStatement _stmt = deleteByLocalPathStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null path is bound as NULL; in SQL "localPath = NULL" is never true, so a null argument
      // deletes nothing and the method returns 0.
      if (localPath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, localPath);
      }
      // executeUpdateDelete reports the number of rows changed, which becomes the return value.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      // Releasing in finally returns the statement for reuse even when the delete threw.
      deleteByLocalPathStatement.release(_stmt);
    }
  }

  @Override
  public List<VideoEntity> getByTaskNo(String taskNo) {
    final String _sql = "SELECT * FROM videos WHERE taskNo = ?";
    // Takes a pooled query object sized for one argument; it must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskNo);
    }
    // Runs without an explicit transaction; the cursor is read fully before it is closed below.
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the table lacks any of these columns, so a renamed column fails here rather than
      // producing wrong values.
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfTaskNo = _cursor.getColumnIndexOrThrow("taskNo");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfPlateNum = _cursor.getColumnIndexOrThrow("plateNum");
      final int _cursorIndexOfCarType = _cursor.getColumnIndexOrThrow("carType");
      final int _cursorIndexOfCompletedTime = _cursor.getColumnIndexOrThrow("completedTime");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfCoverImgPath = _cursor.getColumnIndexOrThrow("coverImgPath");
      final int _cursorIndexOfCleanBefore = _cursor.getColumnIndexOrThrow("cleanBefore");
      final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("uploading");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfPause = _cursor.getColumnIndexOrThrow("pause");
      final int _cursorIndexOfVideoIndex = _cursor.getColumnIndexOrThrow("videoIndex");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      // getCount sizes the list up front, so it holds exactly one entry per matching row without
      // growing.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext both advances and ends the loop
      // when rows run out.
      while (_cursor.moveToNext()) {
        final VideoEntity _item;
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final String _tmpTaskNo;
        _tmpTaskNo = _cursor.getString(_cursorIndexOfTaskNo);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        final String _tmpPlateNum;
        _tmpPlateNum = _cursor.getString(_cursorIndexOfPlateNum);
        final String _tmpCarType;
        _tmpCarType = _cursor.getString(_cursorIndexOfCarType);
        final long _tmpCompletedTime;
        _tmpCompletedTime = _cursor.getLong(_cursorIndexOfCompletedTime);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        final String _tmpCoverImgPath;
        _tmpCoverImgPath = _cursor.getString(_cursorIndexOfCoverImgPath);
        final boolean _tmpCleanBefore;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCleanBefore);
        // Reverses the 1/0 encoding used on insert: 0 becomes false, anything else true.
        _tmpCleanBefore = _tmp != 0;
        final boolean _tmpUploading;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploading);
        _tmpUploading = _tmp_1 != 0;
        final boolean _tmpCompleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp_2 != 0;
        final boolean _tmpPause;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPause);
        _tmpPause = _tmp_3 != 0;
        final int _tmpVideoIndex;
        _tmpVideoIndex = _cursor.getInt(_cursorIndexOfVideoIndex);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        // Arguments must follow the constructor's parameter order; a swap between two String or
        // two boolean fields would still compile but put values in the wrong fields.
        _item = new VideoEntity(_tmpVideoId,_tmpTaskNo,_tmpCarId,_tmpPlateNum,_tmpCarType,_tmpCompletedTime,_tmpLocalPath,_tmpCoverImgPath,_tmpCleanBefore,_tmpUploading,_tmpCompleted,_tmpPause,_tmpVideoIndex,_tmpContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both happen even when
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateCompleted(String taskNo, boolean completed) {
    final SupportSQLiteStatement _stmt = updateCompletedStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // Stored as 1 or 0 to match the encoding used by insert and the read queries.
      _tmp = completed ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (taskNo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskNo);
      }
      // The count of updated rows is dropped; a taskNo with no rows completes without error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateCompletedStatement.release(_stmt);
    }
  }

  @Override
  public List<VideoEntity> getLatestCompleted(boolean completed) {
    // Example: with matching rows at completedTime 100, 300 and 200, DESC puts 300 first and LIMIT
    // 1 keeps only that row. Rows with equal completedTime have no defined order among themselves.
    final String _sql = "SELECT * FROM videos WHERE completed = ? ORDER BY completedTime DESC  LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = completed ? 1 : 0;
    // The flag is bound as 1 or 0, so it compares equal only to rows stored with that same value.
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfTaskNo = _cursor.getColumnIndexOrThrow("taskNo");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfPlateNum = _cursor.getColumnIndexOrThrow("plateNum");
      final int _cursorIndexOfCarType = _cursor.getColumnIndexOrThrow("carType");
      final int _cursorIndexOfCompletedTime = _cursor.getColumnIndexOrThrow("completedTime");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfCoverImgPath = _cursor.getColumnIndexOrThrow("coverImgPath");
      final int _cursorIndexOfCleanBefore = _cursor.getColumnIndexOrThrow("cleanBefore");
      final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("uploading");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfPause = _cursor.getColumnIndexOrThrow("pause");
      final int _cursorIndexOfVideoIndex = _cursor.getColumnIndexOrThrow("videoIndex");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      // getCount here is 0 or 1 because of LIMIT 1.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoEntity _item;
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final String _tmpTaskNo;
        _tmpTaskNo = _cursor.getString(_cursorIndexOfTaskNo);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        final String _tmpPlateNum;
        _tmpPlateNum = _cursor.getString(_cursorIndexOfPlateNum);
        final String _tmpCarType;
        _tmpCarType = _cursor.getString(_cursorIndexOfCarType);
        final long _tmpCompletedTime;
        _tmpCompletedTime = _cursor.getLong(_cursorIndexOfCompletedTime);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        final String _tmpCoverImgPath;
        _tmpCoverImgPath = _cursor.getString(_cursorIndexOfCoverImgPath);
        final boolean _tmpCleanBefore;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCleanBefore);
        _tmpCleanBefore = _tmp_1 != 0;
        final boolean _tmpUploading;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUploading);
        _tmpUploading = _tmp_2 != 0;
        final boolean _tmpCompleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp_3 != 0;
        final boolean _tmpPause;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPause);
        _tmpPause = _tmp_4 != 0;
        final int _tmpVideoIndex;
        _tmpVideoIndex = _cursor.getInt(_cursorIndexOfVideoIndex);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        // Builds the entity from the same fourteen columns in the same order as the other read
        // methods.
        _item = new VideoEntity(_tmpVideoId,_tmpTaskNo,_tmpCarId,_tmpPlateNum,_tmpCarType,_tmpCompletedTime,_tmpLocalPath,_tmpCoverImgPath,_tmpCleanBefore,_tmpUploading,_tmpCompleted,_tmpPause,_tmpVideoIndex,_tmpContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateProgress(String content, boolean uploading, String localPath, boolean pause) {
    final SupportSQLiteStatement _stmt = updateContentStatement.acquire();
    database.beginTransaction();
    try {
      // Indexes follow the placeholders in the UPDATE text: 1 content, 2 uploading, 3 pause, 4
      // localPath, even though pause is the last parameter.
      int _argIndex = 1;
      // A null content writes SQL NULL into the content column rather than leaving it unchanged.
      if (content == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, content);
      }
      _argIndex = 2;
      final int _tmp;
      _tmp = uploading ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 3;
      final int _tmp_1;
      _tmp_1 = pause ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_1);
      _argIndex = 4;
      if (localPath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, localPath);
      }
      // The number of rows changed is not checked or returned, so an unknown path succeeds
      // silently.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement goes back for reuse only after the transaction has ended.
      updateContentStatement.release(_stmt);
    }
  }

  @Override
  public List<VideoEntity> getCompletedPaused(boolean completed, boolean pause) {
    // Example: passing completed=false and pause=true binds 0 and 1, so only rows stored with
    // completed 0 and pause 1 qualify, and of those the one with the largest completedTime is
    // kept.
    final String _sql = "SELECT * FROM videos WHERE (completed = ? and pause = ?) ORDER BY completedTime DESC LIMIT 1 ";
    // Sized for two arguments because this query has two placeholders; the bind indexes below must
    // stay 1 and 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    _tmp = completed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = pause ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_1);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfTaskNo = _cursor.getColumnIndexOrThrow("taskNo");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfPlateNum = _cursor.getColumnIndexOrThrow("plateNum");
      final int _cursorIndexOfCarType = _cursor.getColumnIndexOrThrow("carType");
      final int _cursorIndexOfCompletedTime = _cursor.getColumnIndexOrThrow("completedTime");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfCoverImgPath = _cursor.getColumnIndexOrThrow("coverImgPath");
      final int _cursorIndexOfCleanBefore = _cursor.getColumnIndexOrThrow("cleanBefore");
      final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("uploading");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfPause = _cursor.getColumnIndexOrThrow("pause");
      final int _cursorIndexOfVideoIndex = _cursor.getColumnIndexOrThrow("videoIndex");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoEntity _item;
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final String _tmpTaskNo;
        _tmpTaskNo = _cursor.getString(_cursorIndexOfTaskNo);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        final String _tmpPlateNum;
        _tmpPlateNum = _cursor.getString(_cursorIndexOfPlateNum);
        final String _tmpCarType;
        _tmpCarType = _cursor.getString(_cursorIndexOfCarType);
        final long _tmpCompletedTime;
        _tmpCompletedTime = _cursor.getLong(_cursorIndexOfCompletedTime);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        final String _tmpCoverImgPath;
        _tmpCoverImgPath = _cursor.getString(_cursorIndexOfCoverImgPath);
        final boolean _tmpCleanBefore;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCleanBefore);
        _tmpCleanBefore = _tmp_2 != 0;
        final boolean _tmpUploading;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUploading);
        _tmpUploading = _tmp_3 != 0;
        final boolean _tmpCompleted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp_4 != 0;
        final boolean _tmpPause;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPause);
        _tmpPause = _tmp_5 != 0;
        final int _tmpVideoIndex;
        _tmpVideoIndex = _cursor.getInt(_cursorIndexOfVideoIndex);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item = new VideoEntity(_tmpVideoId,_tmpTaskNo,_tmpCarId,_tmpPlateNum,_tmpCarType,_tmpCompletedTime,_tmpLocalPath,_tmpCoverImgPath,_tmpCleanBefore,_tmpUploading,_tmpCompleted,_tmpPause,_tmpVideoIndex,_tmpContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoEntity> getByLocalPath(String localPath) {
    final String _sql = "SELECT * FROM videos WHERE localPath = ? LIMIT 1";
    // One argument for the single localPath placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds NULL, and "localPath = NULL" matches nothing, so the result is an empty
    // list.
    if (localPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localPath);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfTaskNo = _cursor.getColumnIndexOrThrow("taskNo");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfPlateNum = _cursor.getColumnIndexOrThrow("plateNum");
      final int _cursorIndexOfCarType = _cursor.getColumnIndexOrThrow("carType");
      final int _cursorIndexOfCompletedTime = _cursor.getColumnIndexOrThrow("completedTime");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfCoverImgPath = _cursor.getColumnIndexOrThrow("coverImgPath");
      final int _cursorIndexOfCleanBefore = _cursor.getColumnIndexOrThrow("cleanBefore");
      final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("uploading");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfPause = _cursor.getColumnIndexOrThrow("pause");
      final int _cursorIndexOfVideoIndex = _cursor.getColumnIndexOrThrow("videoIndex");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      // Holds 0 or 1 element because of LIMIT 1.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoEntity _item;
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final String _tmpTaskNo;
        _tmpTaskNo = _cursor.getString(_cursorIndexOfTaskNo);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        final String _tmpPlateNum;
        _tmpPlateNum = _cursor.getString(_cursorIndexOfPlateNum);
        final String _tmpCarType;
        _tmpCarType = _cursor.getString(_cursorIndexOfCarType);
        final long _tmpCompletedTime;
        _tmpCompletedTime = _cursor.getLong(_cursorIndexOfCompletedTime);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        final String _tmpCoverImgPath;
        _tmpCoverImgPath = _cursor.getString(_cursorIndexOfCoverImgPath);
        final boolean _tmpCleanBefore;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCleanBefore);
        _tmpCleanBefore = _tmp != 0;
        final boolean _tmpUploading;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploading);
        _tmpUploading = _tmp_1 != 0;
        final boolean _tmpCompleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp_2 != 0;
        final boolean _tmpPause;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPause);
        _tmpPause = _tmp_3 != 0;
        final int _tmpVideoIndex;
        _tmpVideoIndex = _cursor.getInt(_cursorIndexOfVideoIndex);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item = new VideoEntity(_tmpVideoId,_tmpTaskNo,_tmpCarId,_tmpPlateNum,_tmpCarType,_tmpCompletedTime,_tmpLocalPath,_tmpCoverImgPath,_tmpCleanBefore,_tmpUploading,_tmpCompleted,_tmpPause,_tmpVideoIndex,_tmpContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoEntity> getVideosList(boolean completed) {
    // Unlike getLatestCompleted, there is no LIMIT, so the whole matching set is loaded into
    // memory at once.
    final String _sql = "SELECT * FROM videos WHERE completed = ? ORDER BY completedTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = completed ? 1 : 0;
    // true binds 1 and false binds 0, matching how insert and updateCompleted store the flag.
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfTaskNo = _cursor.getColumnIndexOrThrow("taskNo");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfPlateNum = _cursor.getColumnIndexOrThrow("plateNum");
      final int _cursorIndexOfCarType = _cursor.getColumnIndexOrThrow("carType");
      final int _cursorIndexOfCompletedTime = _cursor.getColumnIndexOrThrow("completedTime");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfCoverImgPath = _cursor.getColumnIndexOrThrow("coverImgPath");
      final int _cursorIndexOfCleanBefore = _cursor.getColumnIndexOrThrow("cleanBefore");
      final int _cursorIndexOfUploading = _cursor.getColumnIndexOrThrow("uploading");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfPause = _cursor.getColumnIndexOrThrow("pause");
      final int _cursorIndexOfVideoIndex = _cursor.getColumnIndexOrThrow("videoIndex");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      // Pre-sized from getCount, which here can be any number of rows.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoEntity _item;
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final String _tmpTaskNo;
        _tmpTaskNo = _cursor.getString(_cursorIndexOfTaskNo);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        final String _tmpPlateNum;
        _tmpPlateNum = _cursor.getString(_cursorIndexOfPlateNum);
        final String _tmpCarType;
        _tmpCarType = _cursor.getString(_cursorIndexOfCarType);
        final long _tmpCompletedTime;
        _tmpCompletedTime = _cursor.getLong(_cursorIndexOfCompletedTime);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        final String _tmpCoverImgPath;
        _tmpCoverImgPath = _cursor.getString(_cursorIndexOfCoverImgPath);
        final boolean _tmpCleanBefore;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCleanBefore);
        _tmpCleanBefore = _tmp_1 != 0;
        final boolean _tmpUploading;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUploading);
        _tmpUploading = _tmp_2 != 0;
        final boolean _tmpCompleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp_3 != 0;
        final boolean _tmpPause;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPause);
        _tmpPause = _tmp_4 != 0;
        final int _tmpVideoIndex;
        _tmpVideoIndex = _cursor.getInt(_cursorIndexOfVideoIndex);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item = new VideoEntity(_tmpVideoId,_tmpTaskNo,_tmpCarId,_tmpPlateNum,_tmpCarType,_tmpCompletedTime,_tmpLocalPath,_tmpCoverImgPath,_tmpCleanBefore,_tmpUploading,_tmpCompleted,_tmpPause,_tmpVideoIndex,_tmpContent);
        _result.add(_item);
      }
      // An empty list, never null, comes back when no row has the requested flag.
      return _result;
    } finally {
      // Cleanup runs even when a column lookup or row read throws, so the pooled query is always
      // returned.
      _cursor.close();
      _statement.release();
    }
  }
}
