/*
 * Turns a class name into rows. prepare loads the named class through the connection's class
 * loader, asks the PojoFactory's type helper for the class of one row, and builds column metadata
 * from it. executeQuery then has the factory produce a container object from that class and wraps
 * it, with the metadata and the current row limit, in a ResultSet. prepare must therefore succeed
 * before getMetaData or executeQuery are used. Parameters, sort specs, query specifications and
 * cancel throw UnsupportedOperationException; setAppContext, setProperty and close do nothing.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.impl;

import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoException;
import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoFactory;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.eclipse.datatools.connectivity.oda.IParameterMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.SortSpec;
import org.eclipse.datatools.connectivity.oda.spec.QuerySpecification;

/**
 * JavaObject implementation of IQuery. The query text is the fully qualified name of a class
 * whose instance holds the rows: an array, a List or Iterator of beans, or a single bean.
 */
public class Query implements IQuery
{
    /**
     * Supplies the class loader in prepare; it is fixed at construction.
     */
    private final Connection connection;
    /**
     * Assigned only at the end of a successful prepare, so getEffectiveQueryText is null before
     * that and keeps its earlier text if a later prepare fails.
     */
    private String queryText;
    /**
     * Container class named by the query text; executeQuery passes it to the factory on every
     * execution.
     */
    private Class<?> pojoClass;
    /**
     * Describes the row class, not the container class, so the columns are the properties of one
     * element; every ResultSet from this query shares it.
     */
    private ResultSetMetaData metaData;
    /**
     * Zero until setMaxRows is called, and not range-checked.
     */
    private int maxRows;

    public Query(Connection connection)
    {
        this.connection = connection;
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IQuery#prepare(java.lang.String)
     */
    public void prepare(String queryText) throws OdaException {
        // With initialize set to true, Class.forName runs the class's static initializers here in
        // prepare, not at execute time.
        try
        {
            // The connection's loader also sees the entries of its classpath property.
            pojoClass = Class.forName(queryText, true, connection.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            // A name the loader can't resolve, as in the classpath test before a resource base is
            // set, surfaces as OdaException with the ClassNotFoundException as its cause.
            throw new OdaException(e);
        }
        // The type helper maps the container class to its row class. For the test's Rows, an
        // ArrayList of Row, this gives Row, whose name and count getters become the two columns.
        Class<?> rowClass = PojoFactory.getInstance().getPojoTypeHelper().getComponentClass(pojoClass);
        metaData = new ResultSetMetaData(rowClass);
        // Stored last, so the text changes only after both class loading and metadata building
        // have succeeded.
        this.queryText = queryText;
    }

    public void setAppContext(Object context) throws OdaException {
    }

    public void setProperty(String name, String value) throws OdaException {
    }

    public void close() throws OdaException {
    }

    public void setMaxRows(int max) throws OdaException {
        // The value is copied into each ResultSet at execute time, so changing it later leaves
        // result sets already returned unaffected.
        maxRows = max;
    }

    public int getMaxRows() throws OdaException {
        return maxRows;
    }

    public IResultSetMetaData getMetaData() throws OdaException {
        return metaData;
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IQuery#executeQuery()
     */
    public IResultSet executeQuery() throws OdaException {
        Object pojoContainer;
        try
        {
            // Each execution asks the factory for a container object of its own.
            pojoContainer = PojoFactory.getInstance().newPojo(pojoClass);
        }
        catch (PojoException e)
        {
            throw new OdaException(e);
        }
        catch (InvocationTargetException e)
        {
            // InvocationTargetException carries an exception thrown by code the factory invoked
            // reflectively; it is rethrown as OdaException with that cause, like PojoException.
            throw new OdaException(e);
        }
        ResultSet resultSet = new ResultSet(metaData, pojoContainer);
        // With setMaxRows(2) over the three test rows, the third next() returns false.
        resultSet.setMaxRows(getMaxRows());
        return resultSet;
    }

    public void clearInParameters() throws OdaException {
    }

    // Input parameters are not supported.

    public void setInt(String parameterName, int value) throws OdaException {
        // Every parameter method throws the unchecked UnsupportedOperationException rather than
        // OdaException, so callers that catch only OdaException will not catch it.
        throw new UnsupportedOperationException();
    }

    public void setInt(int parameterId, int value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setDouble(String parameterName, double value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setDouble(int parameterId, double value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setBigDecimal(String parameterName, BigDecimal value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setBigDecimal(int parameterId, BigDecimal value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setString(String parameterName, String value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setString(int parameterId, String value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setDate(String parameterName, Date value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setDate(int parameterId, Date value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setTime(String parameterName, Time value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setTime(int parameterId, Time value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setTimestamp(String parameterName, Timestamp value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setTimestamp(int parameterId, Timestamp value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setBoolean(String parameterName, boolean value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setBoolean(int parameterId, boolean value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setObject(String parameterName, Object value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setObject(int parameterId, Object value) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setNull(String parameterName) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public void setNull(int parameterId) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public int findInParameter(String parameterName) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public IParameterMetaData getParameterMetaData() throws OdaException {
        throw new UnsupportedOperationException();
    }

    // Sorting, query specifications and cancelling are not supported either.

    public void setSortSpec(SortSpec sortBy) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public SortSpec getSortSpec() throws OdaException {
        // Always null, since setSortSpec never accepts a spec.
        return null;
    }

    public void setSpecification(QuerySpecification querySpec)
        throws OdaException, UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public QuerySpecification getSpecification() {
        return null;
    }

    public String getEffectiveQueryText() {
        // The class name exactly as it was given to prepare.
        return queryText;
    }

    public void cancel() throws OdaException, UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
}
