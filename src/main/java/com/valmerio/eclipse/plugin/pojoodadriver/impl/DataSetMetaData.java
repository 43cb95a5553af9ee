/*
 * Reports fixed capabilities of the data source to the ODA consumer: version 1.0, SQL99 state
 * codes, one unnamed result set, no input or output parameters and no sorting. Its only state is
 * the connection passed in, which getConnection returns unchanged. getDataSourceObjects throws the
 * unchecked UnsupportedOperationException rather than OdaException.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.impl;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * JavaObject implementation of IDataSetMetaData: one result set, no parameters, no sorting.
 */
public class DataSetMetaData implements IDataSetMetaData
{
    /**
     * Held only so getConnection can hand it back; nothing here checks whether it is null or open.
     */
    private final IConnection connection;

    public DataSetMetaData(IConnection connection)
    {
        this.connection = connection;
    }

    public IConnection getConnection() throws OdaException {
        return connection;
    }

    public IResultSet getDataSourceObjects(String catalog, String schema, String object, String version)
        throws OdaException {
        throw new UnsupportedOperationException();
    }

    /**
     * The major and minor versions together give 1.0, the same as getDataSourceProductVersion.
     */
    public int getDataSourceMajorVersion() throws OdaException {
        return 1;
    }

    public int getDataSourceMinorVersion() throws OdaException {
        return 0;
    }

    public String getDataSourceProductName() throws OdaException {
        return "POJO Data Source"; //$NON-NLS-1$
    }

    public String getDataSourceProductVersion() throws OdaException {
        return "1.0"; //$NON-NLS-1$
    }

    public int getSQLStateType() throws OdaException {
        // Tells the consumer to read SQL state strings from OdaException by the SQL99 convention.
        return IDataSetMetaData.sqlStateSQL99;
    }

    public boolean supportsMultipleResultSets() throws OdaException {
        return false;
    }

    public boolean supportsMultipleOpenResults() throws OdaException {
        return false;
    }

    public boolean supportsNamedResultSets() throws OdaException {
        return false;
    }

    public boolean supportsNamedParameters() throws OdaException {
        return false;
    }

    public boolean supportsInParameters() throws OdaException {
        return false;
    }

    public boolean supportsOutParameters() throws OdaException {
        return false;
    }

    /**
     * Unlike the other methods, this one declares no OdaException.
     */
    public int getSortMode() {
        return IDataSetMetaData.sortModeNone;
    }
}
