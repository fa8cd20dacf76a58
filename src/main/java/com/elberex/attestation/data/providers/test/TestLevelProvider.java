/*
 * Reads the stored test levels through the DAO in their display order, and turns a query failure
 * into an empty result.
 */
package com.elberex.attestation.data.providers.test;

import com.elberex.attestation.AttestationDaoProvider;
import com.elberex.attestation.data.db.tests.TestLevel;
import com.elberex.objectstore.DaoExtender;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TestLevelProvider extends DaoExtender<Integer, TestLevel> {

    @Inject
    public TestLevelProvider(AttestationDaoProvider daoProvider) throws SQLException {
        super(daoProvider, TestLevel.class);
    }

    public List<TestLevel> getListOrdered() {
        try {
            return dao.queryBuilder().orderBy("order", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
