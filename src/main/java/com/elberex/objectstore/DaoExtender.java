/*
 * Wraps the ORMLite DAO of one class, which the DaoProvider supplies at construction. Reads log
 * SQL errors and return null, an empty list or false. Writes rethrow errors as RuntimeException.
 * set runs deleteAll and then addList as two separate steps.
 */
package com.elberex.objectstore;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Common reads and writes over the DAO of one stored class. */
public class DaoExtender<ID, T> {
    protected final Dao<T, ID> dao;

    public DaoExtender(DaoProvider daoProvider, Class<T> clazz) throws SQLException {
        this.dao = daoProvider.getDao(clazz);
    }

    public T getObject(ID id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<T> getList() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<T> getListByIds(Collection<?> ids, String column) {
        try {
            return dao.queryBuilder().where().in(column, ids).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Creates the row or updates the one with the same id. */
    public void addObject(T object) {
        try {
            dao.createOrUpdate(object);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void addList(Collection<T> objects) {
        // A null collection is skipped; an empty one runs an empty batch.
        if (objects == null) {
            return;
        }
        try {
            // All the createOrUpdate calls run inside one batch task, and any exception from it is
            // wrapped.
            dao.callBatchTasks(() -> {
                for (T object : objects) {
                    dao.createOrUpdate(object);
                }
                return null;
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Replaces every stored row with the given ones. */
    public void set(Collection<T> objects) {
        try {
            // If the delete fails, nothing is added. If addList fails afterwards, the deleted rows
            // stay deleted.
            deleteAll();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        addList(objects);
    }

    public void deleteAll() throws SQLException {
        // The delete has no where clause, so every row goes.
        dao.deleteBuilder().delete();
    }

    public void deleteListByIds(Collection<?> ids, String column) {
        try {
            DeleteBuilder<T, ID> builder = dao.deleteBuilder();
            builder.where().in(column, ids);
            builder.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public void deleteListObjects(Collection<?> objects) {
        // Null or empty input returns before the DAO is touched.
        if (objects == null || objects.isEmpty()) {
            return;
        }
        try {
            dao.delete((Collection<T>) objects);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isNotEmpty() {
        try {
            // Any positive row count means not empty; a failed count reads as empty.
            return dao.countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
