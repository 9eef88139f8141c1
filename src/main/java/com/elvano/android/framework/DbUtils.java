/*
 * Maps entity classes to SQLite tables through reflection. columns() picks the mapped fields, and
 * createTableIfNotExist builds a CREATE TABLE from them before each entity operation. values()
 * turns an entity into ContentValues for insert and update, and findAll builds entities back from
 * rows through readValue and setValue. Instances are cached per database name, so create returns
 * the same object for a name. A stored version that differs from the one asked for is passed to
 * the listener. Rows are identified by the "id" column, and an id of null or 0 means not yet
 * saved.
 */
package com.elvano.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvano.android.framework.db.annotation.Column;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores entity objects in an SQLite database, one table per entity class. Each non-static,
 * non-transient field of a text, number or boolean type is a column (named by {@link Column} or
 * the field); the field "id" is the auto-increment key. Tables are made on first use, and values
 * always go in as parameters.
 */
public class DbUtils {
    /**
     * Maps each database name to its instance. It is only touched inside the synchronized create.
     */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase database;

    /**
     * Hears a database opened with another version than the one asked for.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens the named database of the app, one instance per name.
     */
    public static synchronized DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
        // Once a name is cached, later calls reuse the open database, and their context is not
        // used to open it.
        DbUtils db = INSTANCES.get(dbName);
        if (db == null) {
            db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != version) {
            // A stored version of 0 means a new database, so the listener is skipped. Example:
            // stored 1, asked 2, so onUpgrade(db, 1, 2) runs and then the version becomes 2. A
            // lower requested version also reaches the listener.
            if (listener != null && oldVersion != 0) {
                listener.onUpgrade(db, oldVersion, version);
            }
            db.database.setVersion(version);
        }
        return db;
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] {tableName(entityType)})) {
            // Counts the sqlite_master table rows with the entity's table name. Unlike the other
            // methods, this one does not create the table.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Runs raw SQL without arguments. The caller owns and must close the returned cursor.
     */
    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Inserts the entity and writes the new row's id into its id field.
     */
    public void saveBindingId(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            // The id column is left out so that AUTOINCREMENT assigns it. A failed insert throws,
            // wrapped as DbException.
            long id = database.insertOrThrow(tableName(entity.getClass()), null, values(entity, false));
            Field idField = idField(entity.getClass());
            if (idField != null) {
                // setValue narrows the long row id to the field's type, for example an int id.
                setValue(idField, entity, id);
            }
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * Updates the entity's row when its id names one, otherwise inserts it.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        Object id = idValue(entity);
        // An id with no matching row falls through to an insert. The insert leaves the id out, so
        // the row gets a new id that overwrites the field. Example: id 7 with no row 7 might come
        // back as 12.
        if (id != null && count(Selector.from(entity.getClass()).where("id", "=", id)) > 0) {
            try {
                // Writes every column, the unchanged id included, to the row with that id.
                database.update(tableName(entity.getClass()), values(entity, true), "\"id\" = ?", new String[] {String.valueOf(id)});
            } catch (RuntimeException | IllegalAccessException e) {
                throw new DbException(e);
            }
        } else {
            saveBindingId(entity);
        }
    }

    /**
     * Deletes the entity's row; nothing happens for null or an entity without a row.
     */
    public void delete(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        Object id = idValue(entity);
        // An entity whose id is null or 0 deletes nothing.
        if (id != null) {
            delete(entity.getClass(), WhereBuilder.b("id", "=", id));
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        createTableIfNotExist(entityType);
        try {
            // A null where passes a null clause, which deletes every row. deleteAll relies on
            // this.
            database.delete(tableName(entityType), where == null ? null : where.toSql(), where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // Returns the first row in the selector's order, or null when no row matches.
        List<T> found = findAll(selector.limit(1));
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // The entity class needs a no-argument constructor that reflection can call. Otherwise the
        // failure comes back as a DbException.
        Class<T> type = (Class<T>) selector.getEntityType();
        createTableIfNotExist(type);
        String[] args = selector.getWhere() == null ? null : selector.getWhere().getArgs();
        List<T> entities = new ArrayList<>();
        // The WHERE arguments are bound only from the where builder, so the selector's tail must
        // hold exactly those placeholders.
        try (Cursor cursor = database.rawQuery("SELECT * FROM \"" + tableName(type) + "\"" + selector.toSqlTail(), args)) {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(columnName(field));
                    // Columns missing from the row, or holding NULL, leave the field at its
                    // default value.
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(field, entity, readValue(cursor, index, field.getType()));
                    }
                }
                entities.add(entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return entities;
    }

    public long count(Selector selector) throws DbException {
        createTableIfNotExist(selector.getEntityType());
        WhereBuilder where = selector.getWhere();
        String sql = "SELECT COUNT(*) FROM \"" + tableName(selector.getEntityType()) + "\""
                + (where == null ? "" : " WHERE " + where.toSql());
        try (Cursor cursor = database.rawQuery(sql, where == null ? null : where.getArgs())) {
            // A query with no row counts as 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExist(Class<?> entityType) throws DbException {
        // Runs on each entity operation. IF NOT EXISTS makes it do nothing once the table exists,
        // so fields added later get no column.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(entityType)).append("\" (");
        boolean first = true;
        for (Field field : columns(entityType)) {
            sql.append(first ? "" : ", ").append('"').append(columnName(field)).append("\" ");
            // Columns follow the order of getDeclaredFields, subclass first. Example: a String
            // name and a long id give "name" TEXT and "id" INTEGER PRIMARY KEY AUTOINCREMENT.
            sql.append(isId(field) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
            first = false;
        }
        execNonQuery(sql.append(')').toString());
    }

    private static String tableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        // Uses the @Table name, or else the class's simple name.
        return table != null ? table.name() : entityType.getSimpleName();
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    private static boolean isId(Field field) {
        // Matching is by column name, so any field whose @Column gives "id" is the key.
        return "id".equals(columnName(field));
    }

    private static Field idField(Class<?> entityType) {
        for (Field field : columns(entityType)) {
            if (isId(field)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The entity's id, or null when it has none yet.
     */
    private static Object idValue(Object entity) throws DbException {
        Field idField = idField(entity.getClass());
        if (idField == null) {
            return null;
        }
        try {
            Object id = idField.get(entity);
            // 0 counts as unsaved, so a row stored with id 0 cannot be reached through its entity.
            return id == null || (id instanceof Number && ((Number) id).longValue() == 0) ? null : id;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        // Walks up the superclasses, stopping at Object, so inherited fields are columns too.
        for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields of types sqlType does not map, such as byte, char or objects, get no
                // column and are never read or written.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (isId(field) && !withId) {
                continue;
            }
            Object value = field.get(entity);
            String column = columnName(field);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                // Booleans are stored as 1 or 0.
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
                // Integral numbers are stored as long, and float and double values as double.
                // Given the types columns allows, only Strings reach the toString branch.
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Any nonzero value reads as true.
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        // The remaining types, int, long and short, are read as long here and narrowed by
        // setValue.
        return cursor.getLong(index);
    }

    /**
     * Sets a column field from a stored value, narrowing numbers to the field's type.
     */
    private static void setValue(Field field, Object entity, Object value) throws IllegalAccessException {
        Class<?> type = field.getType();
        // Strings and Booleans pass through unchanged. Narrowing keeps only the low bits, so a
        // stored 3000000000 read into an int becomes negative.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                value = number.intValue();
            } else if (type == short.class || type == Short.class) {
                value = number.shortValue();
            } else if (type == float.class || type == Float.class) {
                value = number.floatValue();
            } else if (type == long.class || type == Long.class) {
                value = number.longValue();
            } else if (type == double.class || type == Double.class) {
                value = number.doubleValue();
            }
        }
        field.set(entity, value);
    }
}
