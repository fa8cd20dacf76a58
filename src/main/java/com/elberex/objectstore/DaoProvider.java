package com.elberex.objectstore;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/** Gives the ORMLite DAO of a stored class. */
public interface DaoProvider {
    <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException;
}
