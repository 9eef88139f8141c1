/*
 * Builds a WHERE fragment in which each condition is a quoted column, an operator and a "?"
 * placeholder. It keeps the values in the same order, so getArgs lines up with the placeholders; b
 * starts a clause and or adds to the same builder.
 */
package com.elvano.android.framework.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause whose values are bound as parameters.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append("", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append(" OR ", column, op, value);
    }

    private WhereBuilder append(String joint, String column, String op, Object value) {
        sql.append(joint).append('"').append(column).append("\" ").append(op).append(" ?");
        // Booleans are stored as 1 or 0, so b("done", "=", true) gives "\"done\" = ?" with the
        // argument "1" rather than "true".
        args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        return this;
    }

    public String toSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null value into the text "null".
            values[i] = String.valueOf(args.get(i));
        }
        return values;
    }
}
