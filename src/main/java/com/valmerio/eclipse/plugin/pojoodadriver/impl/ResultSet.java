/*
 * Walks a container of plain objects as rows, exposing each object's properties as columns through
 * the POJO metadata held by the result-set metadata. The constructor obtains an iterator for the
 * container from the factory and opens it at once; next() advances it and keeps the current
 * object, and every getter reads one property of that object by 1-based index or by name. The last
 * value read is remembered so wasNull() can answer for it, and close() resets the row counter and
 * closes the iterator.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.impl;

import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoException;
import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoFactory;
import com.valmerio.eclipse.plugin.pojoodadriver.pojo.iterator.IPojoIterator;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.eclipse.datatools.connectivity.oda.IBlob;
import org.eclipse.datatools.connectivity.oda.IClob;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * JavaObject implementation of IResultSet
 */
public class ResultSet implements IResultSet
{
    private final ResultSetMetaData metaData;
    private final IPojoIterator pojoIterator;
    /**
     * Row limit from setMaxRows; zero or a negative value means no limit, since next() checks it
     * only when above zero.
     */
    private int maxRows;
    /**
     * 1-based number of the current row; 0 before the first next() and after close().
     */
    private int currentRowId;
    /**
     * Object read by the latest successful next(); every getter reads its properties from it.
     */
    private Object lastPojo;
    /**
     * Value returned by the latest getter call, whether by index or by name; wasNull() reports on
     * it.
     */
    private Object lastPropertyValue;
    
    public ResultSet(ResultSetMetaData meta, Object pojoContainer)
    throws OdaException
    {
        metaData = meta;
        pojoIterator = PojoFactory.getInstance().newPojoIterator(pojoContainer);
        currentRowId = 0;
        try
        {
            // Opening here makes the iterator ready before any next() call; a failure is wrapped
            // in OdaException and no ResultSet is returned.
            pojoIterator.open();
        }
        catch (PojoException e)
        {
            throw new OdaException(e);
        }
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSet#getMetaData()
     */
    public IResultSetMetaData getMetaData() throws OdaException {
        return metaData;
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSet#setMaxRows(int)
     */
    @Override
    public void setMaxRows(int max) throws OdaException {
        maxRows = max;
    }
    
    protected int getMaxRows() {
        return maxRows;
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSet#next()
     */
    public boolean next() throws OdaException {
        int maxRows = getMaxRows();
        // With maxRows 2, the third call sees currentRowId 2 and returns false without asking the
        // iterator for more.
        if( maxRows > 0 &&
            currentRowId >= maxRows )
        {
            return false; // reached maxRows limit
        }
        try
        {
            // At the end of the container, lastPojo and the row counter keep their values from the
            // last row.
            if (!pojoIterator.hasNext())
                return false;
            lastPojo = pojoIterator.next();
            ++currentRowId;
            return true;
        }
        catch (PojoException e)
        {
            throw new OdaException(e);
        }
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSet#close()
     */
    public void close() throws OdaException {
        // The counter is reset before the iterator is closed, so getRow() gives 0 even when
        // closing fails.
        currentRowId = 0;
        try
        {
            pojoIterator.close();
        }
        catch (PojoException e)
        {
            throw new OdaException(e);
        }
    }
    
    public int getRow() throws OdaException
    {
        return currentRowId;
    }

    public String getString(int index) throws OdaException {
        // Typed getters cast the raw property value, so the property must hold exactly that type
        // or a ClassCastException is thrown; no conversion is done.
        return (String) getPropertyValue(index);
    }

    public String getString(String columnName) throws OdaException {
        return (String) getPropertyValue(columnName);
    }

    public int getInt(int index) throws OdaException {
        Integer val = (Integer) getPropertyValue(index);
        // A null property maps to 0 here, to NaN for doubles and to false for booleans; wasNull()
        // tells these apart from real values.
        return val != null ? val.intValue() : 0;
    }

    public int getInt(String columnName) throws OdaException {
        Integer val = (Integer) getPropertyValue(columnName);
        return val != null ? val.intValue() : 0;
    }

    public double getDouble(int index) throws OdaException {
        Double val = (Double) getPropertyValue(index);
        return val != null ? val.doubleValue() : Double.NaN;
    }

    public double getDouble(String columnName) throws OdaException {
        Double val = (Double) getPropertyValue(columnName);
        return val != null ? val.doubleValue() : Double.NaN;
    }

    public BigDecimal getBigDecimal(int index) throws OdaException {
        return (BigDecimal) getPropertyValue(index);
    }

    public BigDecimal getBigDecimal(String columnName) throws OdaException {
        return (BigDecimal) getPropertyValue(columnName);
    }

    public Date getDate(int index) throws OdaException {
        return (Date) getPropertyValue(index);
    }

    public Date getDate(String columnName) throws OdaException {
        return (Date) getPropertyValue(columnName);
    }

    public Time getTime(int index) throws OdaException {
        return (Time) getPropertyValue(index);
    }

    public Time getTime(String columnName) throws OdaException {
        return (Time) getPropertyValue(columnName);
    }

    public Timestamp getTimestamp(int index) throws OdaException {
        return (Timestamp) getPropertyValue(index);
    }

    public Timestamp getTimestamp(String columnName) throws OdaException {
        return (Timestamp) getPropertyValue(columnName);
    }

    public IBlob getBlob(int index) throws OdaException {
        // Blob and clob columns are not offered; these throw an unchecked exception rather than
        // OdaException.
        throw new UnsupportedOperationException();
    }

    public IBlob getBlob(String columnName) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public IClob getClob(int index) throws OdaException {
        throw new UnsupportedOperationException();
    }

    public IClob getClob(String columnName) throws OdaException {
        throw new UnsupportedOperationException();
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSet#getBoolean(int)
     */
    public boolean getBoolean(int index) throws OdaException {
        Boolean value = (Boolean) getPropertyValue(index);
        return value != null ? value.booleanValue() : false;
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSet#getBoolean(java.lang.String)
     */
    public boolean getBoolean(String columnName) throws OdaException {
        Boolean value = (Boolean) getPropertyValue(columnName);
        return value != null ? value.booleanValue() : false;
    }
    
    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSet#getObject(int)
     */
    public Object getObject(int index) throws OdaException {
        return getPropertyValue(index);
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSet#getObject(java.lang.String)
     */
    public Object getObject(String columnName) throws OdaException {
        return getPropertyValue(columnName);
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSet#wasNull()
     */
    public boolean wasNull() throws OdaException {
        // Only the most recent getter call counts, so wasNull() must follow directly after the
        // getter it concerns.
        if( lastPropertyValue == null )
            return true;
        return false;
    }

    public int findColumn(String columnName) throws OdaException
    {
        // Converts the metadata's 0-based property position to the 1-based column index ODA uses:
        // the property at position 0 is column 1.
        return metaData.getPojoMetaData().getPropertyIndex(columnName) + 1;
    }
    
    protected Object getPropertyValue(int index) throws OdaException
    {
        try
        {
            // ODA column indexes start at 1, so column 1 reads property 0 of the current object.
            lastPropertyValue = metaData.getPojoMetaData().getValue(lastPojo, index - 1);
            return lastPropertyValue;
        }
        catch (PojoException e)
        {
            throw new OdaException(e);
        }
    }

    protected Object getPropertyValue(String name) throws OdaException
    {
        try
        {
            // Looks the property up by its name on the current object, without going through
            // findColumn.
            lastPropertyValue = metaData.getPojoMetaData().getValue(lastPojo, name);
            return lastPropertyValue;
        }
        catch (PojoException e)
        {
            throw new OdaException(e);
        }
    }
}
