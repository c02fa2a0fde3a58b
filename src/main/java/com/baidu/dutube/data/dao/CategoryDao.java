/*
 * Keeps the Category table for the current language in step with lists supplied by callers and
 * with a bundled JSON default. Four static prepared statements are built lazily on first use and
 * re-bound before every run with the language from LanguageSettings and any other values, so each
 * query and the delete-by-language touch only rows of that language. Lookups by id feed the
 * lastUpdate and maxPage getters and setters. saveAll either inserts a first list or merges a new
 * list into the stored one through syncOrder, while replaceAll deletes and recreates rows. SQL
 * failures are printed and not rethrown.
 */
package com.baidu.dutube.data.dao;

import android.text.TextUtils;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LanguageSettings;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulate the Category database operation.
 */
public class CategoryDao {
    /**
     * Built once by prepareOrderedQuery and shared by every call; holder 0 is the language.
     */
    static PreparedQuery<Category> orderedByLanguageQuery;

    /**
     * Holder 0 is the language and holder 1 the added flag.
     */
    static PreparedQuery<Category> addedQuery;

    /**
     * Deletes every row whose language matches holder 0; it runs before a language's rows are
     * rebuilt.
     */
    static PreparedDelete<Category> deleteByLanguageStatement;

    /**
     * Holder 0 is the language and holder 1 the id_number, numbered in the order the where clauses
     * add them.
     */
    static PreparedQuery<Category> byIdQuery;

    /**
     * Builds byIdQuery only while it is still null, so later calls reuse one statement; the
     * SelectArgs are empty placeholders that queryById fills before each run.
     */
    private static void prepareByIdQuery() throws SQLException {
        if (byIdQuery == null) {
            SelectArg languageArg = new SelectArg();
            SelectArg idArg = new SelectArg();
            QueryBuilder<Category, Integer> queryBuilder =
                    DatabaseHelper.getInstance().getCategoryDao().queryBuilder();

            Where<Category, Integer> where = queryBuilder.where();
            where.eq("language", languageArg);
            where.and();
            where.eq("id_number", idArg);
            byIdQuery = queryBuilder.prepare();
        }
    }

    private static void prepareOrderedQuery() throws SQLException {
        if (orderedByLanguageQuery == null) {
            SelectArg languageArg = new SelectArg();
            QueryBuilder<Category, Integer> queryBuilder =
                    DatabaseHelper.getInstance().getCategoryDao().queryBuilder();
            Where<Category, Integer> where = queryBuilder.where();

            where.eq("language", languageArg);

            // Ascending order_number returns rows in the positions saveAll and syncOrder assign
            // (0, 1, 2, ...).
            queryBuilder.orderBy("order_number", true);
            orderedByLanguageQuery = queryBuilder.prepare();
        }
    }

    private static void prepareAddedQuery() throws SQLException {
        if (addedQuery == null) {
            SelectArg languageArg = new SelectArg();
            SelectArg addArg = new SelectArg();
            QueryBuilder<Category, Integer> queryBuilder =
                    DatabaseHelper.getInstance().getCategoryDao().queryBuilder();
            Where<Category, Integer> where = queryBuilder.where();
            where.eq("language", languageArg)
                    .and()
                    .eq("added", addArg);

            queryBuilder.orderBy("order_number", true);
            addedQuery = queryBuilder.prepare();
        }
    }

    /**
     * Only the language is tested, so running it clears all categories of the bound language,
     * added or not.
     */
    private static void prepareDeleteStatement() throws SQLException {
        if (deleteByLanguageStatement == null) {
            SelectArg languageArg = new SelectArg();
            DeleteBuilder<Category, Integer> deleteBuilder =
                    DatabaseHelper.getInstance().getCategoryDao().deleteBuilder();
            Where<Category, Integer> where = deleteBuilder.where();
            where.eq("language", languageArg);
            deleteByLanguageStatement = deleteBuilder.prepare();
        }
    }

    /**
     * Reads the row for the current language; gives 0 when no row matches or the lookup failed.
     */
    public static long getLastUpdate(int idNumber) {
        Category category = findById(idNumber);
        return category != null ? category.lastUpdate : 0L;
    }

    public static int getMaxPage(int idNumber) {
        Category category = findById(idNumber);
        return category != null ? category.maxPage : 0;
    }

    /**
     * getCategoryDao can throw before queryById runs; that case is caught here and gives null.
     */
    public static Category findById(int id) {
        Category item = null;
        try {
            item = queryById(DatabaseHelper.getInstance().getCategoryDao(), id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns only the first match; null when nothing matches or an SQLException occurs.
     */
    public static Category queryById(Dao<Category, Integer> dao, int id) {
        try {
            if (byIdQuery == null) {
                prepareByIdQuery();
            }
            // The language is read at call time, so after a language change the same id resolves
            // to that language's row.
            byIdQuery.setArgumentHolderValue(0, LanguageSettings.getLanguage());
            byIdQuery.setArgumentHolderValue(1, id);

            List<Category> list = dao.query(byIdQuery);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the current time in milliseconds since the epoch; does nothing if no row has this id
     * in the current language.
     */
    public static void touchLastUpdate(int id) {
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            Category category = queryById(dao, id);
            if (category != null) {
                category.lastUpdate = System.currentTimeMillis();
                dao.update(category);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read-modify-update as touchLastUpdate; an unknown id is ignored.
     */
    public static void setMaxPage(int id, int max) {
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            Category category = queryById(dao, id);
            if (category != null) {
                category.maxPage = max;
                dao.update(category);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query fails, and an empty list when the language
     * has no rows.
     */
    public static List<Category> queryAll() {
        List<Category> categoryList = null;
        try {
            if (orderedByLanguageQuery == null) {
                prepareOrderedQuery();
            }
            orderedByLanguageQuery.setArgumentHolderValue(0, LanguageSettings.getLanguage());

            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            categoryList = dao.query(orderedByLanguageQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Lists either the added or the not-added categories of the current language, ordered by
     * order_number; null on failure.
     */
    public static List<Category> queryByAdded(boolean added) {
        List<Category> categoryList = null;
        try {
            if (addedQuery == null) {
                prepareAddedQuery();
            }
            addedQuery.setArgumentHolderValue(0, LanguageSettings.getLanguage());
            addedQuery.setArgumentHolderValue(1, added);

            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            categoryList = dao.query(addedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Updates row by row. An SQLException stops the loop, keeps the rows already updated and
     * returns false; an empty list returns true.
     */
    public static boolean updateAll(List<Category> categories) {
        if (categories == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        boolean result = false;
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            for (Category category : categories) {
                dao.update(category);
            }
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With no stored rows for the current language, the list is inserted with orderNumber set to
     * its index (0, 1, 2, ...); otherwise it is merged through syncOrder. Returns true whenever
     * categories is non-null, even after a printed SQLException.
     */
    public static boolean saveAll(List<Category> categories, String language) {
        boolean result = false;
        if (categories != null) {
            try {
                Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
                // queryAll gives null on failure, which is handled like an empty table and leads
                // to plain inserts.
                List<Category> loadedCategories = queryAll();
                if (loadedCategories == null || loadedCategories.size() == 0) {

                    for (int i=0, size=categories.size(); i<size; ++i) {
                        Category category = categories.get(i);
                        category.orderNumber = i;
                        dao.create(category);
                    }
                } else {
                    syncOrder(dao, loadedCategories, categories);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    /**
     * Merges usrList into the stored rows in loadList, changing both lists in place. Example:
     * stored [A, C, D], new [A, B, C]. The orders become A=0, B=1, C=2. A and C are matched and
     * dropped from usrList, and D is deleted from the table and from loadList. B is then inserted
     * at index 1, giving [A, B, C]. Finally every row of the language is deleted and these three
     * are created again.
     */
    private static void syncOrder(Dao<Category, Integer> dao, List<Category> loadList, List<Category> usrList) {
        try {
            // result categories
            int size = usrList.size();
            for (int i=0; i<size; ++i) {
                Category category = usrList.get(i);
                if (category != null) {
                    category.orderNumber = i;
                }
            }

            // find the local tag one
            Category tagCategory = null;
            // With several tagged entries the last one wins, since the loop does not break.
            for (Category category : usrList) {
                if (category.tag == 1) {
                    tagCategory = category;
                }
            }

            // find diff
            for (Category loadCategory : new ArrayList<Category>(loadList)) {
                // indexOf relies on Category.equals to match a stored row with a new one.
                int index = usrList.indexOf(loadCategory);
                if (index < 0) {
                    // Gone from usrList: left out of the rebuild below too.
                    dao.delete(loadCategory);
                    loadList.remove(loadCategory);
                } else {
                    int updateResult = 0;
                    // The tagged category is the one stored row deleted even though it is still
                    // wanted. If that delete removes a row, the entry stays in usrList so the
                    // caller's copy is written back.
                    if (tagCategory != null && tagCategory.equals(loadCategory)) {
                        updateResult = dao.delete(loadCategory);
                    }
                    // Matched entries leave usrList, so only new ones and a deleted tagged one are
                    // inserted below. Stored entries keep the orderNumber they were loaded with.
                    if (updateResult < 1) {
                        usrList.remove(index);
                    }
                }
            }
            if (tagCategory != null) {
                // Drops the stored copy equal to the tagged one, so only the caller's copy from
                // usrList ends up in the rebuilt list.
                loadList.remove(tagCategory);
            }

            // save all
            if (usrList.size() > 0) {
                // If every new entry was already stored, nothing is written and the stored order
                // stays as loaded. Otherwise each entry is inserted at its orderNumber in usrList
                // order. add needs that number to be at most the list's current size, or it throws
                // IndexOutOfBoundsException, which the SQLException handler does not catch.
                for (Category category : usrList) {
                    loadList.add(category.orderNumber, category);
                }
                // The language's rows are all deleted and the whole merged list created again, so
                // unchanged stored rows are rewritten too.
                if (deleteByLanguageStatement == null) {
                    prepareDeleteStatement();
                }
                String language = LanguageSettings.getLanguage();
                deleteByLanguageStatement.setArgumentHolderValue(0, language);
                dao.delete(deleteByLanguageStatement);

                for (Category category : loadList) {
                    // An empty language leaves each category's own language field as it was.
                    if (!TextUtils.isEmpty(language)) {
                        category.language = language;
                    }
                    dao.create(category);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * With clearAll, the rows of the language from LanguageSettings are deleted first, even when a
     * different language is passed for stamping; a null or empty language keeps each category's
     * own field. Only an SQLException yields false. Any other exception is printed and still
     * returns true, and rows created before a failure stay.
     */
    public static boolean replaceAll(List<Category> categories,
                                     String language, boolean clearAll) {
        if (categories == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        boolean result = false;
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            if (clearAll) {
                if (deleteByLanguageStatement == null) {
                    prepareDeleteStatement();
                }
                deleteByLanguageStatement.setArgumentHolderValue(0, LanguageSettings.getLanguage());
                dao.delete(deleteByLanguageStatement);
            }

            for (Category category : categories) {
                if (!TextUtils.isEmpty(language)) {
                    category.language = language;
                }
                dao.create(category);
            }
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    /**
     * Builds the default list from the asset categories_<language>.json, whose root holds a
     * categories array, and replaces the current language's rows with it. A missing or unreadable
     * asset returns false before the table is touched.
     */
    private static boolean loadDefaultCategories() {
        String language = LanguageSettings.getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        InputStream inputStream = null;
        try {
            inputStream = MainApplication.getInstance().getAssets()
                    .open("categories_" + language + ".json");
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators, which the JSON parser does not need.
                stringBuffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        List<Category> categoryList = new ArrayList<Category>();
        try {
            JSONObject rootObject = new JSONObject(stringBuffer.toString());
            JSONArray categories = rootObject.getJSONArray("categories");
            int length = categories.length();
            int addedOrderIndex = 0;
            int unaddOrderIndex = 0;
            for (int i=0; i<length; ++i) {
                JSONObject entity = categories.getJSONObject(i);
                Category category = new Category();
                category.idNumber = entity.getInt("id_number");
                category.label = entity.getString("label");
                category.type = entity.getInt("type");
                category.allowEdit = entity.getBoolean("allow_edit");
                category.indicatorType = entity.getInt("indicator_type");
                category.added = entity.getBoolean("added");
                category.language = language;
                // Without order_number, added and not-added entries are numbered separately:
                // added, added, not added gives 0, 1 and 0.
                if (entity.has("order_number")) {
                    category.orderNumber = entity.getInt("order_number");
                } else {
                    category.orderNumber = category.added ? addedOrderIndex++ : unaddOrderIndex++;
                }
                categoryList.add(category);
            }
        } catch (JSONException e) {
            // On a parse error the entries read before it are kept, and they still replace the
            // table below.
            e.printStackTrace();
        }

        // The null language keeps the language set while parsing, and clearAll deletes the current
        // language's rows first.
        return replaceAll(categoryList, null, true);
    }
}
