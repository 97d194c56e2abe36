/*
 * Stores download task records in the SQLite table downloadtask and maps them to and from
 * CustomerDownloadTaskData. onCreate and onUpgrade2 build the schema, and doInsert and doUpdate
 * turn a record into column values. saveOrUpdate tries an update by _id first and inserts only
 * when none matched. Reads go through queryByHash, which asks for the columns array and hands the
 * cursor to fromCursor, so the two must list columns in the same order. Observers hear of changes
 * through notifyChange after every saveOrUpdate and after an update that marks the task complete.
 */
package app.wallpaper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrorix.common.lib.data.download.CustomerDownloadTaskData;

public class DownloadTaskTable extends BaseTable implements DownloadTaskDao {
    private final Logger logger;
    /**
     * The projection used for reads. fromCursor reads by position, so inserting or reordering a
     * name here means changing fromCursor at the same place.
     */
    private static final String[] columns = {
            "_id", "_sequence", "_hash", "_name", "_download",
            "_file_path", "_file_url", "_file_length", "_file_hash",
            "_zip_path", "_zip_url", "_zip_length", "_zip_hash",
            "_total_length", "_short_hash", "_type", "_search",
            "_author", "_description",
            "_money", "_time", "_save_hash", "_diy_id",
            "_preview_count", "_percent", "_complete_time", "_is_complete",
            "_retry_time", "_retry_name", "_like", "_status", "_download_type",
                "_download_param", "_version"
                ,"_horizontal_file_path", "_horizontal_file_url", "_horizontal_file_length", "_horizontal_file_hash"
    };

    private static final String[] summaryColumns = {
            "_id", "_is_complete"
    };

    public  DownloadTaskTable() {
        super(TableName.downloadtask);
        logger = LoggerFactory.getLogger(getClass());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
          // Dropping first makes onCreate a full reset: when onUpgrade2 calls it, any existing
          // rows are lost.
          String sql = "drop table if exists downloadtask";
          db.execSQL(sql);
          // This schema already has every column that onUpgrade2 adds, so a fresh database needs
          // no upgrade steps. _enable exists here but is neither written nor read in this class.
          sql = "create table if not exists downloadtask (_id int primary key,_sequence int,_time long,_hash varchar(32),_name varchar(600),_download int,_file_path varchar(64),_file_url varchar(128),_file_length int,_file_hash varchar(32),_zip_path varchar(64),_zip_url varchar(128),_zip_length int,_zip_hash varchar(32),_total_length int,_enable int,_short_hash varchar(64),_type varchar(32),_search varchar(64),_download_type varchar(64),_download_param varchar(64),_save_hash varchar(64),_diy_id varchar(64),_author varchar(100),_horizontal_file_path varchar(64),_horizontal_file_url varchar(128),_horizontal_file_length int,_horizontal_file_hash varchar(32),_description varchar(600),_money int,_preview_count int,_complete_time long,_percent int,_is_complete int,_retry_time long,_retry_name varchar(512),_like int,_status int,_version int)";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
       // newVersion is only logged; which steps run depends on oldVersion alone.
       logger.debug("[onUpgrade(...)] [old:{}] [new:{}]", oldVersion, newVersion);
        String sql;
        // Databases at version 19 or older are rebuilt empty instead of migrated.
        if(oldVersion<=19){
            onCreate(db);
        }
        else{
            // The steps are not exclusive: each runs when oldVersion is below its threshold. An
            // upgrade from 22 therefore adds _status, _version, the four horizontal columns and
            // the two retry columns, in that order.
            if (oldVersion < 21) {
                //if not exits,it is ok also.
                sql = "alter table downloadtask add _is_complete int";
                // An ALTER that fails, for example because the column already exists, is logged
                // and the upgrade continues with the next step.
                try {
                    db.execSQL(sql);
                }
                catch (Exception e){
                    logger.error(LogTag.nibaogang,e);
                }
            }
            if (oldVersion < 22) {
                //if not exits,it is ok also.
                sql = "alter table downloadtask add _like int";
                try {
                    db.execSQL(sql);
                }
                catch (Exception e){
                    logger.error(LogTag.nibaogang,e);
                }
            }
            if (oldVersion < 23) {
                //if not exits,it is ok also.
                sql = "alter table downloadtask add _status int";
                try {
                    db.execSQL(sql);
                }
                catch (Exception e){
                    logger.error(LogTag.nibaogang,e);
                }
            }
            if (oldVersion < 25) {
                //if not exits,it is ok also.
                sql = "alter table downloadtask add _version int";
                try {
                    db.execSQL(sql);
                }
                catch (Exception e){
                    logger.error(LogTag.nibaogang,e);
                }
            }

            if (oldVersion < 29) {
                //if not exits,it is ok also.
                try {
                    sql = "alter table downloadtask add _horizontal_file_path varchar(64)";
                    db.execSQL(sql);
                    sql = "alter table downloadtask add _horizontal_file_url varchar(128)";
                    db.execSQL(sql);
                    sql = "alter table downloadtask add _horizontal_file_length int";
                    db.execSQL(sql);
                    sql = "alter table downloadtask add _horizontal_file_hash varchar(32)";
                    db.execSQL(sql);
                }
                catch (Exception e){
                    logger.error(LogTag.nibaogang,e);
                }
            }
            if (oldVersion < 37) {
                //if not exits,it is ok also.
                try {
                    sql = "alter table downloadtask add _retry_time long";
                    db.execSQL(sql);
                    sql = "alter table downloadtask add _retry_name varchar(512)";
                    db.execSQL(sql);
                }
                catch (Exception e){
                    logger.error(LogTag.nibaogang,e);
                }
            }
        }
    }
    
    /**
     * Writes every column except _sequence and _time. getFile, getZip and getHorizontalFile are
     * dereferenced directly, so each must return an object.
     */
    private void doInsert(CustomerDownloadTaskData taskData){
        logger.info("========= insert id:{} like:{} status:{} ", taskData.getId(),taskData.getLike(),taskData.getStatus());
        ContentValues values = new ContentValues();
        values.put("_id", taskData.getId());
        values.put("_hash", taskData.getHash());
        values.put("_name", taskData.getName());
        values.put("_download", taskData.getDownload());
        values.put("_file_path", taskData.getFile().getPath());
        values.put("_file_url", taskData.getFile().getUrl());
        values.put("_file_length", taskData.getFile().getLength());
        values.put("_file_hash", taskData.getFile().getHash());
        values.put("_zip_path", taskData.getZip().getPath());
        values.put("_zip_url", taskData.getZip().getUrl());
        values.put("_zip_length", taskData.getZip().getLength());
        values.put("_zip_hash", taskData.getZip().getHash());
        values.put("_total_length",taskData.getTotalLength());
        values.put("_short_hash", taskData.getShortHash());
        values.put("_type", taskData.getType());
        values.put("_search", taskData.getSearch());
        values.put("_download_type", taskData.getDownloadType());
        values.put("_download_param", taskData.getDownloadParam());
        values.put("_save_hash", taskData.getSaveHash());
        values.put("_diy_id", taskData.getDiyId());
        values.put("_author", taskData.getAuthor());
        values.put("_description", taskData.getDescription());
        values.put("_money", taskData.getMoney());
        values.put("_preview_count", taskData.getPreviewCount());
        values.put("_percent", taskData.getPercent());
        values.put("_complete_time", taskData.getCompleteTime());
        values.put("_is_complete", taskData.getIsComplete());
        values.put("_retry_time",taskData.getRetryTime());
        values.put("_retry_name", taskData.getRetryName());
        // Any like value other than "1", null included, is stored as "0".
        values.put("_like","1".equals(taskData.getLike()) ? "1" : "0");
        values.put("_status", taskData.getStatus());
        values.put("_version", taskData.getVersion());
        values.put("_horizontal_file_path", taskData.getHorizontalFile().getPath());
        values.put("_horizontal_file_url", taskData.getHorizontalFile().getUrl());
        values.put("_horizontal_file_length", taskData.getHorizontalFile().getLength());
        values.put("_horizontal_file_hash", taskData.getHorizontalFile().getHash());
        insert(getUri(), values);
    }
    
    @Override
    public int saveOrUpdate(CustomerDownloadTaskData taskData){
        // Notifies observers whether the row was updated or inserted.
        int ret = doUpdateOrInsert(taskData);
        notifyChange();
        return ret;
    }
    
    private int doUpdateOrInsert(CustomerDownloadTaskData taskData){
        logger.info("========= doUpdateOrInsert id:{} like:{} status:{} ", taskData.getId(),taskData.getLike(),taskData.getStatus());
        // Returns 2 for a nonzero doUpdate result, and 1 when doUpdate returned 0 and the record
        // was inserted instead; a new _id gives 1.
        int ret = 2;
        if ((doUpdate(taskData)) == 0) {
            doInsert(taskData);
            ret = 1;
        }    
        logger.info("========= doUpdateOrInsert id:{} like:{} status:{} result={} ", taskData.getId(),taskData.getLike(),taskData.getStatus(),ret);
        return ret;
    }

    @Override
    public int update(CustomerDownloadTaskData taskData) {
        // Returns doUpdate's result without inserting, so an _id with no row leaves the table
        // unchanged.
        int ret = doUpdate(taskData);
        // Observers hear of plain updates only when _is_complete is "1"; other writes stay silent.
        if("1".equals(taskData.getIsComplete())){
            notifyChange();
        }
        return ret;
    }
    
    /**
     * Uses the same column values as doInsert, applied to rows whose _id matches; the result feeds
     * the insert decision in doUpdateOrInsert.
     */
    private int doUpdate(CustomerDownloadTaskData taskData){
        logger.info("========= update id:{} like:{} status:{} ", taskData.getId(),taskData.getLike(),taskData.getStatus());
        ContentValues values = new ContentValues();
        values.put("_id", taskData.getId());
        values.put("_hash", taskData.getHash());
        values.put("_name", taskData.getName());
        values.put("_download", taskData.getDownload());
        values.put("_file_path", taskData.getFile().getPath());
        values.put("_file_url", taskData.getFile().getUrl());
        values.put("_file_length", taskData.getFile().getLength());
        values.put("_file_hash", taskData.getFile().getHash());
        values.put("_zip_path", taskData.getZip().getPath());
        values.put("_zip_url", taskData.getZip().getUrl());
        values.put("_zip_length", taskData.getZip().getLength());
        values.put("_zip_hash", taskData.getZip().getHash());
        values.put("_total_length",taskData.getTotalLength());
        values.put("_short_hash", taskData.getShortHash());
        values.put("_type", taskData.getType());
        values.put("_search", taskData.getSearch());
        values.put("_download_type", taskData.getDownloadType());
        values.put("_download_param", taskData.getDownloadParam());
        values.put("_save_hash", taskData.getSaveHash());
        values.put("_diy_id", taskData.getDiyId());
        values.put("_author", taskData.getAuthor());
        values.put("_description", taskData.getDescription());
        values.put("_money", taskData.getMoney());
        values.put("_preview_count", taskData.getPreviewCount());
        values.put("_percent", taskData.getPercent());
        values.put("_complete_time", taskData.getCompleteTime());
        values.put("_is_complete", taskData.getIsComplete());
        values.put("_retry_time",taskData.getRetryTime());
        values.put("_retry_name", taskData.getRetryName());
        values.put("_like","1".equals(taskData.getLike()) ? "1" : "0");
        values.put("_status", taskData.getStatus());
        values.put("_version", taskData.getVersion());
        values.put("_horizontal_file_path", taskData.getHorizontalFile().getPath());
        values.put("_horizontal_file_url", taskData.getHorizontalFile().getUrl());
        values.put("_horizontal_file_length", taskData.getHorizontalFile().getLength());
        values.put("_horizontal_file_hash", taskData.getHorizontalFile().getHash());
        // The id is passed as a bound argument, so a task id with no row yields 0 and triggers an
        // insert when reached through saveOrUpdate.
        return updateRows(getUri(),values,"_id = ?",new String[]{taskData.getId()});
    }
  

    /**
     * Expects a cursor positioned on a row and projected with columns. Each getString advances
     * index, so the calls must follow the projection order.
     */
    public CustomerDownloadTaskData fromCursor(Cursor cursor) {
    	CustomerDownloadTaskData taskData = new CustomerDownloadTaskData();
        int index = 0;
        taskData.setId(cursor.getString(index++));//taskId
        // _sequence is read only to move index past it; its value is dropped.
        cursor.getString(index++);//sequence
        taskData.setHash(cursor.getString(index++));
        taskData.setName(cursor.getString(index++));
        taskData.setDownload(cursor.getString(index++));
        taskData.getFile().setPath(cursor.getString(index++));//file_path
        taskData.getFile().setUrl(cursor.getString(index++));//file_url
        // Lengths are stored in int columns but read back as strings through getString.
        taskData.getFile().setLength(cursor.getString(index++));//file_length
        taskData.getFile().setHash(cursor.getString(index++));//hash_value
        taskData.getZip().setPath(cursor.getString(index++));//zip_path
        taskData.getZip().setUrl(cursor.getString(index++));//zip_url
        taskData.getZip().setLength(cursor.getString(index++));//zip_length
        taskData.getZip().setHash(cursor.getString(index++));//zip_hash
        taskData.setTotalLength(cursor.getString(index++));
        taskData.setShortHash(cursor.getString(index++));
        taskData.setType(cursor.getString(index++));
        taskData.setSearch(cursor.getString(index++));
        taskData.setAuthor(cursor.getString(index++));
        taskData.setDescription(cursor.getString(index++));
        taskData.setMoney(cursor.getString(index++));
        // _time is filled here, though doInsert and doUpdate never write it.
        taskData.setTime(cursor.getString(index++));
        taskData.setSaveHash(cursor.getString(index++));//save_hash
        taskData.setDiyId(cursor.getString(index++));//diy_zipHash_id
        taskData.setPreviewCount(cursor.getString(index++));
        taskData.setPercent(cursor.getString(index++));//percent
        taskData.setCompleteTime(cursor.getString(index++));//complete_time
        taskData.setIsComplete(cursor.getString(index++));
        taskData.setRetryTime(cursor.getString(index++));
        taskData.setRetryName(cursor.getString(index++));
        // For rows written by this class, like comes back as stored, "1" or "0".
        taskData.setLike(cursor.getString(index++));
        taskData.setStatus(cursor.getString(index++));//status
        taskData.setDownloadType(cursor.getString(index++));
        taskData.setDownloadParam(cursor.getString(index++));
        taskData.setVersion(cursor.getString(index++));
        taskData.getHorizontalFile().setPath(cursor.getString(index++));//horizontal_file_path
        taskData.getHorizontalFile().setUrl(cursor.getString(index++));//horizontal_file_url
        taskData.getHorizontalFile().setLength(cursor.getString(index++));//horizontal_file_length
        taskData.getHorizontalFile().setHash(cursor.getString(index++));//horizontal_file_hash
        return taskData;
    }

    @Override
    public  CustomerDownloadTaskData queryByHash(String hash) {
        // Only the first row with a matching _hash is returned; null means no match.
        Cursor cursor = query(getUri(), columns,"_hash = ?",new String[]{hash},null);
        try {
            if(cursor.moveToFirst()){
                return fromCursor(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void notifyChange(){
        // Uses the same getUri value that inserts, updates and queries in this class use.
        notifyObservers(getUri(), null);
    }
}
