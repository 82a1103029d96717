/*
 * Stand-in for xUtils 2's DbUtils, written from the app's calls; the real library is not served by any
 * registry. Stores beans in Android's SQLite (SQLiteOpenHelper / SQLiteDatabase) with parameterised
 * statements: one table per bean class, named after the class (dots become underscores); a column for
 * every instance field of a simple type (numbers, boolean, char, String, byte[]), named by its
 * @Id/@Column column() or else by the field name; the primary key is the @Id field (else a field named
 * "id" or "_id"), AUTOINCREMENT when it is an int or long, and an id of 0 is then given by SQLite.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    /** One open helper per database file, shared by every DbUtils on it. */
    private static final Map<String, SQLiteOpenHelper> HELPERS = new HashMap<String, SQLiteOpenHelper>();
    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private final SQLiteOpenHelper helper;
    private boolean allowTransaction;

    private DbUtils(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static DbUtils create(Context context, String dbName) {
        synchronized (HELPERS) {
            SQLiteOpenHelper helper = HELPERS.get(dbName);
            if (helper == null) {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                helper = new SQLiteOpenHelper(app, dbName, null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // tables are made per bean class by createTableIfNotExist
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                HELPERS.put(dbName, helper);
            }
            return new DbUtils(helper);
        }
    }

    /** Whether saveAll and deleteAll run in one transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        try {
            database().execSQL(table.createSql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** All rows of the selector's table, as beans; an empty list when the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Table table = table(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        try {
            SQLiteDatabase db = database();
            // A table that does not exist yet gives an empty list here, unlike xUtils 2, where
            // findAll returns null in that case.
            if (!tableExists(db, table)) {
                return result;
            }
            Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table.name) + selector.getOrderBy(), null);
            try {
                while (cursor.moveToNext()) {
                    result.add((T) table.read(cursor));
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts a bean with no id yet (and gives it its new id), else replaces the row with its id. */
    public void saveOrUpdate(Object entity) throws DbException {
        Table table = table(entity.getClass());
        if (table.id == null || table.hasNoId(entity)) {
            saveBindingId(entity);
            return;
        }
        createTableIfNotExist(entity.getClass());
        try {
            database().replaceOrThrow(table.name, null, table.values(entity, true));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the bean and sets its autoincrement id to the new row's id. */
    public boolean saveBindingId(Object entity) throws DbException {
        Table table = table(entity.getClass());
        createTableIfNotExist(entity.getClass());
        try {
            long rowId = database().insertOrThrow(table.name, null, table.values(entity, false));
            if (table.autoIncrement && table.hasNoId(entity)) {
                table.setId(entity, rowId);
            }
            return rowId != -1;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Table table = table(entities.get(0).getClass());
        createTableIfNotExist(entities.get(0).getClass());
        SQLiteDatabase db = database();
        try {
            begin(db);
            try {
                for (Object entity : entities) {
                    db.insertOrThrow(table.name, null, table.values(entity, false));
                }
                success(db);
            } finally {
                end(db);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the bean's row, found by its id. */
    public void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException("no id column in " + table.name);
        }
        try {
            SQLiteDatabase db = database();
            if (!tableExists(db, table)) {
                return;
            }
            Object id = table.id.get(entity);
            db.delete(table.name, quote(table.id.name) + "=?", new String[]{String.valueOf(id)});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        SQLiteDatabase db = database();
        try {
            if (!tableExists(db, table)) {
                return;
            }
            begin(db);
            try {
                db.delete(table.name, null, null);
                success(db);
            } finally {
                end(db);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Closes the database file; a later call on any DbUtils opens it again. */
    public void close() {
        helper.close();
    }

    private SQLiteDatabase database() throws DbException {
        try {
            return helper.getWritableDatabase();
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void begin(SQLiteDatabase db) {
        if (allowTransaction) {
            db.beginTransaction();
        }
    }

    private void success(SQLiteDatabase db) {
        if (allowTransaction) {
            db.setTransactionSuccessful();
        }
    }

    private void end(SQLiteDatabase db) {
        if (allowTransaction) {
            db.endTransaction();
        }
    }

    private static boolean tableExists(SQLiteDatabase db, Table table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table.name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static Table table(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            Table table = TABLES.get(entityType);
            if (table == null) {
                table = new Table(entityType);
                TABLES.put(entityType, table);
            }
            return table;
        }
    }

    /** A bean field stored in a column. */
    private static final class ColumnInfo {
        final String name;
        final Field field;
        final Class<?> type;

        ColumnInfo(String name, Field field) {
            this.name = name;
            this.field = field;
            this.type = field.getType();
            field.setAccessible(true);
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        String sqlType() {
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (type == String.class || type == char.class || type == Character.class) {
                return "TEXT";
            }
            if (type == byte[].class) {
                return "BLOB";
            }
            return "INTEGER";
        }

        static boolean supported(Class<?> type) {
            return type.isPrimitive() || type == String.class || type == byte[].class
                    || type == Integer.class || type == Long.class || type == Short.class
                    || type == Byte.class || type == Boolean.class || type == Float.class
                    || type == Double.class || type == Character.class;
        }

        void put(ContentValues values, Object entity) throws DbException {
            Object value = get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Character) {
                values.put(name, String.valueOf(value));
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(name, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, value.toString());
            }
        }

        void read(Cursor cursor, Object entity) throws IllegalAccessException {
            int index = cursor.getColumnIndex(name);
            if (index < 0) {
                return;
            }
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == char.class || type == Character.class) {
                String s = cursor.getString(index);
                if (s.length() > 0) {
                    field.set(entity, s.charAt(0));
                }
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else {
                field.set(entity, cursor.getString(index));
            }
        }
    }

    /** The table of one bean class. */
    private static final class Table {
        final Class<?> type;
        final String name;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo id;
        boolean autoIncrement;
        final String createSql;

        Table(Class<?> type) throws DbException {
            this.type = type;
            this.name = type.getName().replace('.', '_').replace('$', '_');
            List<String> names = new ArrayList<String>();
            Field idByName = null;
            Field idByAnnotation = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || !ColumnInfo.supported(field.getType())) {
                        continue;
                    }
                    String columnName = columnName(field);
                    if (names.contains(columnName)) {
                        continue;
                    }
                    names.add(columnName);
                    ColumnInfo column = new ColumnInfo(columnName, field);
                    columns.add(column);
                    if (field.getAnnotation(Id.class) != null && idByAnnotation == null) {
                        idByAnnotation = field;
                        id = column;
                    } else if (idByName == null
                            && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        idByName = field;
                    }
                }
            }
            if (id == null && idByName != null) {
                for (ColumnInfo column : columns) {
                    if (column.field == idByName) {
                        id = column;
                    }
                }
            }
            if (columns.isEmpty()) {
                throw new DbException("no columns in " + type.getName());
            }
            autoIncrement = id != null && (id.type == int.class || id.type == long.class
                    || id.type == Integer.class || id.type == Long.class);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfo column = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(column.name)).append(' ').append(column.sqlType());
                if (column == id) {
                    sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            createSql = sql.append(')').toString();
        }

        private static String columnName(Field field) {
            Id idAnnotation = field.getAnnotation(Id.class);
            if (idAnnotation != null && idAnnotation.column().length() > 0) {
                return idAnnotation.column();
            }
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.column().length() > 0) {
                return column.column();
            }
            return field.getName();
        }

        /** True when the id is autoincrement and not set yet (0 or null). */
        boolean hasNoId(Object entity) throws DbException {
            if (!autoIncrement) {
                return false;
            }
            Object value = id.get(entity);
            return value == null || ((Number) value).longValue() == 0;
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                if (id.type == int.class || id.type == Integer.class) {
                    id.field.set(entity, (int) rowId);
                } else {
                    id.field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /** The bean's values; an unset autoincrement id is left out unless withId. */
        ContentValues values(Object entity, boolean withId) throws DbException {
            ContentValues values = new ContentValues();
            boolean skipId = !withId && hasNoId(entity);
            for (ColumnInfo column : columns) {
                if (column == id && skipId) {
                    continue;
                }
                column.put(values, entity);
            }
            return values;
        }

        Object read(Cursor cursor) throws DbException {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (ColumnInfo column : columns) {
                    column.read(cursor, entity);
                }
                return entity;
            } catch (Exception e) {
                throw new DbException(e);
            }
        }
    }
}
