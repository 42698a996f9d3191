package shen.eService.SinhalaNotation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import shen.eService.SinhalaNotation.models.CategoryModel;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.models.SubscribeModel;

/**
 * Each method opens the database and closes it before returning, so no SQLiteDatabase reference is
 * meant to outlive a single call.
 */
public class DBHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;
    // Database Name
    private static final String DATABASE_NAME = "NewsDb";

    // Table names
    private static final String TABLE_NEWS = "news";
    private static final String TABLE_CATEGORIES = "categories";
    private static final String TABLE_SUBSCRIBES = "subscribes";

    // Table News Columns names
    private static final String KEY_NEWS_ID = "news_id";
    private static final String KEY_NEWS_TITLE = "news_title";
    private static final String KEY_NEWS_DESCRIPTION = "news_description";
    private static final String KEY_NEWS_CAT_ID = "news_cat_id";
    private static final String KEY_NEWS_CAT_NAME = "news_cat_name";
    private static final String KEY_NEWS_TYPE = "news_type";
    private static final String KEY_NEWS_VIDEO_YOUTUBE = "news_video_youtube";
    private static final String KEY_NEWS_VIDEO_URL = "news_video_url";
    private static final String KEY_NEWS_AUDIO_URL = "news_audio_url";
    private static final String KEY_NEWS_IMAGE = "news_image";
    private static final String KEY_NEWS_DATE = "news_date";
    private static final String KEY_NEWS_VISITED = "news_visited";

    // Common columns for tables
    private static final String KEY_ID = "id";
    private static final String KEY_BOOKMARK = "is_bookmark";

    // Categories Table Column names
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_CATEGORY_NAME = "category_name";
    private static final String KEY_CATEGORY_SLUG = "category_slug";
    private static final String KEY_CATEGORY_IMAGE = "category_image";
    private static final String KEY_CATEGORY_ORDER = "category_order";
    private static final String KEY_CATEGORY_SHOW_IN_APPTAB = "category_show_in_apptab";
    private static final String KEY_CATEGORY_IMMUNITY = "category_immunity";

    // NEWS column string array
    private static final String[] COLUMNS_NEWS = {KEY_ID,KEY_NEWS_ID,KEY_NEWS_TITLE,KEY_NEWS_DESCRIPTION,KEY_NEWS_CAT_ID,
            KEY_NEWS_CAT_NAME,KEY_NEWS_TYPE,KEY_NEWS_VIDEO_YOUTUBE,KEY_NEWS_VIDEO_URL,
            KEY_NEWS_AUDIO_URL,KEY_NEWS_IMAGE,KEY_NEWS_DATE, KEY_NEWS_VISITED, KEY_BOOKMARK};
    // CAT column string array
    private static final String[] COLUMNS_CATS = {KEY_ID,KEY_CATEGORY_ID,KEY_CATEGORY_NAME,KEY_CATEGORY_SLUG,
            KEY_CATEGORY_IMAGE,KEY_CATEGORY_ORDER,KEY_CATEGORY_SHOW_IN_APPTAB, KEY_CATEGORY_IMMUNITY};

    // Subscription Table Column names
    private static final String[] COLUMNS_SUBSCRIBES = {KEY_ID,KEY_CATEGORY_ID,KEY_CATEGORY_NAME};

    /**
     * Passing DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade when an older file on the
     * device holds a lower version.
     */
    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // -- NEWS
        // News Table Create Statement
        String CREATE_NEWS_TABLE =
                "CREATE TABLE " + TABLE_NEWS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NEWS_ID + " TEXT, "
                + KEY_NEWS_TITLE + " TEXT,"
                + KEY_NEWS_DESCRIPTION + " TEXT,"
                + KEY_NEWS_CAT_ID + " TEXT,"
                + KEY_NEWS_CAT_NAME + " TEXT,"
                + KEY_NEWS_TYPE + " TEXT,"
                + KEY_NEWS_VIDEO_YOUTUBE + " TEXT,"
                + KEY_NEWS_VIDEO_URL + " TEXT,"
                + KEY_NEWS_AUDIO_URL + " TEXT,"
                + KEY_NEWS_IMAGE + " TEXT,"
                + KEY_NEWS_DATE + " TEXT,"
                + KEY_NEWS_VISITED + " TEXT,"
                + KEY_BOOKMARK + " TEXT)";

        // create news table
        db.execSQL(CREATE_NEWS_TABLE);

        // -- Categories
        // Cats Table Create Statement
        String CREATE_CATEGORIES_TABLE =
                "CREATE TABLE " + TABLE_CATEGORIES + " ("
                        + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + KEY_CATEGORY_ID + " TEXT, "
                        + KEY_CATEGORY_NAME + " TEXT,"
                        + KEY_CATEGORY_SLUG + " TEXT,"
                        + KEY_CATEGORY_IMAGE + " TEXT,"
                        + KEY_CATEGORY_ORDER + " TEXT,"
                        + KEY_CATEGORY_SHOW_IN_APPTAB + " TEXT,"
                        + KEY_CATEGORY_IMMUNITY + " TEXT)";
        // create categories table
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // -- Subscriptions
        String CREATE_SUBSCRIBES_TABLE =
                "CREATE TABLE " + TABLE_SUBSCRIBES + " ("
                        + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + KEY_CATEGORY_ID + " TEXT, "
                        + KEY_CATEGORY_NAME + " TEXT)";
        // create subscribes table
        db.execSQL(CREATE_SUBSCRIBES_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
        // Every upgrade drops all three tables and rebuilds them through onCreate, so cached news,
        // bookmarks, categories and subscriptions are lost whenever DATABASE_VERSION rises.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBSCRIBES);

        // Create tables again
        onCreate(db);
    }

    // NEWS METHODS

    // Adding News
    public void addNews(NewsModel news) {
        //for logging
        Log.d("addNewsToDb", news.toString());

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // news_id has no UNIQUE constraint, so inserting the same id twice stores two rows;
        // callers check existNews before adding.
        values.put(KEY_NEWS_ID, news.getNewsId());
        values.put(KEY_NEWS_TITLE, news.getNewsTitle());
        values.put(KEY_NEWS_DESCRIPTION, news.getNewsDescription());
        values.put(KEY_NEWS_CAT_ID, news.getNewsCatId());
        values.put(KEY_NEWS_CAT_NAME, news.getNewsCatName());
        values.put(KEY_NEWS_TYPE, news.getNewsType());
        values.put(KEY_NEWS_VIDEO_YOUTUBE, news.getNewsVideoYoutube());
        values.put(KEY_NEWS_VIDEO_URL, news.getNewsVideoUrl());
        values.put(KEY_NEWS_AUDIO_URL, news.getNewsAudioUrl());
        values.put(KEY_NEWS_IMAGE, news.getNewsImage());
        values.put(KEY_NEWS_DATE, news.getNewsDate());
        values.put(KEY_NEWS_VISITED, news.getNewsVisited());
        values.put(KEY_BOOKMARK, news.getIsBookmark());

        // 3. insert
        try{
            // insert returns -1 on failure and does not throw, and that result is discarded, so a
            // failed write goes unnoticed.
            db.insert(TABLE_NEWS, null, values);
        }finally {
            // 4. close DB
            db.close();
        }
    }

    // Get single News by news_id
    public NewsModel getSingleNews(String newsId) {

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor = db.query(TABLE_NEWS,
                COLUMNS_NEWS, // b. column names
                "news_id = ?", // c. selections
                new String[] { newsId}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit

        NewsModel news = new NewsModel();

        // moveToFirst returns false when no row has news_id equal to newsId, and the getString
        // calls below then throw because the cursor is not on a row; only call this after
        // existNews returned true.
        try{ // 3. if we got results get the first one
            cursor.moveToFirst();

            // 4. build NewsModel object
            news.setNewsId(cursor.getString(1));
            news.setNewsTitle(cursor.getString(2));
            news.setNewsDescription(cursor.getString(3));
            news.setNewsCatId(cursor.getString(4));
            news.setNewsCatName(cursor.getString(5));
            news.setNewsType(cursor.getString(6));
            news.setNewsVideoYoutube(cursor.getString(7));
            news.setNewsVideoUrl(cursor.getString(8));
            news.setNewsAudioUrl(cursor.getString(9));
            news.setNewsImage(cursor.getString(10));
            news.setNewsDate(cursor.getString(11));
            news.setNewsVisited(cursor.getString(12));
            news.setIsBookmark(cursor.getString(13));

        }finally {
            cursor.close();
        }

        // close DB
        db.close();

        // log
        Log.d("getSingleNews", news.toString());

        return news;
    }

    // Get All News
    public List<NewsModel> getAllNews(boolean isBookmark) {
        List<NewsModel> listNews = new LinkedList<>();

        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_NEWS;
        // Bookmark state is stored as text, so the filter compares against the string '1', not the
        // integer 1.
        if (isBookmark) { query = query + " WHERE is_bookmark = '1'"; }

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        NewsModel news = null;

        // 3. go over each row, build news and add it to list
        try{
            if (cursor.moveToFirst()) {
                do {
                    news = new NewsModel();
                    // Column 0 is the AUTOINCREMENT id, read as text and parsed back to int;
                    // getSingleNews never sets it, so only rows from this method carry their local
                    // id.
                    news.setId(Integer.parseInt(cursor.getString(0)));
                    news.setNewsId(cursor.getString(1));
                    news.setNewsTitle(cursor.getString(2));
                    news.setNewsDescription(cursor.getString(3));
                    news.setNewsCatId(cursor.getString(4));
                    news.setNewsCatName(cursor.getString(5));
                    news.setNewsType(cursor.getString(6));
                    news.setNewsVideoYoutube(cursor.getString(7));
                    news.setNewsVideoUrl(cursor.getString(8));
                    news.setNewsAudioUrl(cursor.getString(9));
                    news.setNewsImage(cursor.getString(10));
                    news.setNewsDate(cursor.getString(11));
                    news.setNewsVisited(cursor.getString(12));
                    news.setIsBookmark(cursor.getString(13));

                    // Add news to list
                    listNews.add(news);
                } while (cursor.moveToNext());
            }
        }
        finally {
            cursor.close();
        }

        // log
        Log.d("getAllNews()", listNews.toString());

        // The database closes only after the cursor has closed in the finally block above; if
        // reading throws, this line is skipped.
        db.close(); // close DB

        return listNews;
    }

    // Truncate News Table
    public void truncateTableNews() {
        // 1. get reference to DB
        SQLiteDatabase db = this.getReadableDatabase();

        // A plain delete is used because SQLite has no TRUNCATE; the AUTOINCREMENT counter keeps
        // rising, so new ids do not start again at 1.
        try {
            // TRUNCATE TABLE
            db.execSQL("delete from "+ TABLE_NEWS);
        }
        finally {
            db.close();
        }
    }

    // Check if single news with newsid exist
    public boolean existNews(String newsId) {
        boolean isExist = false;

        // 1. build query
        String query = "SELECT * FROM news WHERE news_id = ?";

        // 2. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        // 3. check if exist
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(newsId)});

            // Only the row count is read, so one or many rows with this news_id both return true.
            if (cursor.getCount() > 0) {
                isExist = true;
            }

        } finally {
            // If rawQuery throws, cursor is still null here and close throws a
            // NullPointerException that hides the first exception.
            cursor.close();
        }

        db.close(); // close DB
        Log.d("existNews", String.valueOf(isExist));
        return isExist;
    }

    // Deleting Single News
    public void deleteNewsSingle(String newsId) {
        // get reference of the News DB
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // delete News by col[news_id]
            db.delete(TABLE_NEWS,
                    "news_id = ?",
                    new String[]{newsId});
        }
        finally {
            db.close();
        }

        Log.d("deleted Single News=", newsId);
    }

    // Updating Single News
    public void updateNewsSingle(NewsModel news) {
        //for logging
        Log.d("UpdateNewsSingle", news.toString());

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_NEWS_TITLE, news.getNewsTitle());
        values.put(KEY_NEWS_DESCRIPTION, news.getNewsDescription());
        values.put(KEY_NEWS_CAT_ID, news.getNewsCatId());
        values.put(KEY_NEWS_CAT_NAME, news.getNewsCatName());
        values.put(KEY_NEWS_TYPE, news.getNewsType());
        values.put(KEY_NEWS_VIDEO_YOUTUBE, news.getNewsVideoYoutube());
        values.put(KEY_NEWS_VIDEO_URL, news.getNewsVideoUrl());
        values.put(KEY_NEWS_AUDIO_URL, news.getNewsAudioUrl());
        values.put(KEY_NEWS_IMAGE, news.getNewsImage());
        values.put(KEY_NEWS_DATE, news.getNewsDate());
        values.put(KEY_NEWS_VISITED, news.getNewsVisited());
        values.put(KEY_BOOKMARK, news.getIsBookmark());

        // 3. update
        try{
        // news_id is not among the values set, so an update only rewrites content for rows already
        // holding that id; if none match, nothing is inserted.
        db.update(TABLE_NEWS, // table
                    values, // column/value
                    "news_id = ?", // selections
                    new String[]{String.valueOf(news.getNewsId())}); // selection args
        }finally {
            // 4. close DB
            db.close();
        }
    }

    // -- CATEGORIES TABLE

    // Adding Cat
    public void addCat(CategoryModel cat) {
        // for logging
        Log.d("addCatToDb", cat.toString());

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // category_id is not unique in the schema, so a repeated insert makes a duplicate row;
        // existCat is the guard.
        values.put(KEY_CATEGORY_ID, cat.getCategoryId());
        values.put(KEY_CATEGORY_NAME, cat.getCategoryName());
        values.put(KEY_CATEGORY_SLUG, cat.getCategorySlug());
        values.put(KEY_CATEGORY_IMAGE, cat.getCategoryImage());
        values.put(KEY_CATEGORY_ORDER, cat.getCategoryOrder());
        values.put(KEY_CATEGORY_SHOW_IN_APPTAB, cat.getCategoryShowInApptab());
        values.put(KEY_CATEGORY_IMMUNITY, cat.getCategoryImmunity());

        // 3. insert
        try{
            db.insert(TABLE_CATEGORIES, null, values);
        }finally {
            // 4. close
            db.close();
        }
    }

    // Get single Cat by id
    public CategoryModel getCat(String catId) {

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
                db.query(TABLE_CATEGORIES,
                        COLUMNS_CATS, // b. column names
                        "category_id = ?", // c. selections
                        new String[] { catId }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        CategoryModel cat = new CategoryModel();

        // With no matching category_id the cursor stays before the first row and getString throws,
        // so callers need existCat to be true first.
        try{
            // 3. if we got results get the first one
            cursor.moveToFirst();

            // 4. build Cat object
            cat.setCategoryId(cursor.getString(1));
            cat.setCategoryName(cursor.getString(2));
            cat.setCategorySlug(cursor.getString(3));
            cat.setCategoryImage(cursor.getString(4));
            cat.setCategoryOrder(cursor.getString(5));
            cat.setCategoryShowInApptab(cursor.getString(6));
            cat.setCategoryImmunity(cursor.getString(7));
        }finally {
            cursor.close();
        }

        // 5. close DB
        db.close();

        // for logging
        Log.d("getCat", cat.toString());

        return cat;
    }

    // Get All Cats
    public List<CategoryModel> getAllCats(boolean showInAppTab) {
        List<CategoryModel> listCats = new LinkedList<>();

        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_CATEGORIES + " WHERE category_immunity = '0'";
        // The app-tab query replaces the immunity filter rather than adding to it, so with
        // showInAppTab true a category whose immunity is not '0' can still be returned.
        if (showInAppTab) { query = "SELECT  * FROM " + TABLE_CATEGORIES + " WHERE category_show_in_apptab = '1'"; }

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // 3. go over each row, build CategoryModel and add it to list
        CategoryModel cat = null;
        try{
            if (cursor.moveToFirst()) {
                do {
                    cat = new CategoryModel();

                    // Column 0 is the local AUTOINCREMENT id, parsed from its text form; getCat
                    // leaves it unset.
                    cat.setId(Integer.parseInt(cursor.getString(0)));
                    cat.setCategoryId(cursor.getString(1));
                    cat.setCategoryName(cursor.getString(2));
                    cat.setCategorySlug(cursor.getString(3));
                    cat.setCategoryImage(cursor.getString(4));
                    cat.setCategoryOrder(cursor.getString(5));
                    cat.setCategoryShowInApptab(cursor.getString(6));
                    cat.setCategoryImmunity(cursor.getString(7));

                    // Add cat to list
                    listCats.add(cat);
                } while (cursor.moveToNext());
            }
        }finally {
            cursor.close();
        }

        // log
        Log.d("getAllCats()", listCats.toString());

        db.close(); // close DB

        return listCats;
    }

    // Truncate Cats Table
    public void truncateTableCats() {
        // 1. get reference to DB
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // TRUNCATE TABLE
            db.execSQL("delete from "+ TABLE_CATEGORIES);
        }
        finally {
            db.close();
        }
    }

    // Check if single cat with catid exist
    public boolean existCat(String idCat) {
        boolean isExist = false;

        // 1. build query
        String query = "SELECT * FROM categories WHERE category_id = ?";

        // 2. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        // 3. check if exist
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(idCat)});

            if (cursor.getCount() > 0) {
                isExist = true;
            }
        }finally {
            // cursor is null here when rawQuery threw, and close then throws in its place.
            cursor.close();
        }

        db.close(); // close DB

        Log.d("existCat", String.valueOf(isExist));

        return isExist;
    }

    // Deleting Single cat
    public void deleteCat(String catId) {
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // delete cat by col[category_id]
            db.delete(TABLE_CATEGORIES,
                    "category_id = ?",
                    new String[]{catId});
        }finally {
            db.close();
        }

        Log.d("deleted cat=", catId);
    }

    // Updating Cat
    public void updateCat(CategoryModel cat) {
        //for logging
        Log.d("updateCat", cat.toString());

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_NAME, cat.getCategoryName());
        values.put(KEY_CATEGORY_SLUG, cat.getCategorySlug());
        values.put(KEY_CATEGORY_IMAGE, cat.getCategoryImage());
        values.put(KEY_CATEGORY_ORDER, cat.getCategoryOrder());
        values.put(KEY_CATEGORY_SHOW_IN_APPTAB, cat.getCategoryShowInApptab());
        values.put(KEY_CATEGORY_IMMUNITY, cat.getCategoryImmunity());

        // 3. update
        try{
            // Rows with no matching category_id are left as they are; this never inserts a new
            // category.
            db.update(TABLE_CATEGORIES, //table
                    values, // column/value
                    "category_id = ?", // selections
                    new String[]{String.valueOf(cat.getCategoryId())}); // selection args
        }finally {
            // 4. close
            db.close();
        }
    }

    // TABLE SUBSCRIBES

    // Adding To Subscribes
    public void addToSubscribes(SubscribeModel subscribes) {
        // for logging
        Log.d("addCatToSubscribes", subscribes.toString());

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // Subscriptions are not unique per category_id; calling this twice adds two rows, and
        // deleteFromSubscribes removes all of them.
        values.put(KEY_CATEGORY_ID, subscribes.getCategoryId());
        values.put(KEY_CATEGORY_NAME, subscribes.getCategoryName());

        // 3. insert
        try{
            db.insert(TABLE_SUBSCRIBES, // table
                    null, //nullColumnHack
                    values); // key/value -> column/value
        }finally {
            // 4. close
            db.close();
        }
    }

    // Deleting Single from Subscribes
    public void deleteFromSubscribes(String catId) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.delete(TABLE_SUBSCRIBES,
                    "category_id = ?",
                    new String[]{catId});
        }finally {
            db.close();
        }

        Log.d("deleted cat from subsc", catId);
    }

    // Truncate Subscribe Table
    public void truncateTableSubscribes() {
        // 1. get reference to DB
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // TRUNCATE TABLE
            db.execSQL("delete FROM "+ TABLE_SUBSCRIBES);
        }finally {
            db.close();
        }
    }

    // Check if cat is subscribed
    public boolean isSubscribed(String catId) {
        boolean isSubscribed = false;

        String query = "SELECT * FROM subscribes WHERE category_id = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(catId)});
            if (cursor.getCount() > 0) {
                isSubscribed = true;
            }

        }finally {
            // A failed rawQuery leaves cursor null, so this close throws in place of the original
            // exception.
            cursor.close();
        }

        db.close(); // close DB

        Log.d("isSubscribed", String.valueOf(isSubscribed));

        return isSubscribed;
    }
}
