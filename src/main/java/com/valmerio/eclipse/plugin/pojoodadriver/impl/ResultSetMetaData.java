/*
 * Describes result columns as the properties of one POJO class, answering each ODA query from a
 * PojoMetaData that is passed in or built by the factory. Column indexes are 1-based and are
 * turned into 0-based property positions, and SQL types come from the factory's type helper, which
 * in turn drives the type names and display lengths.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.impl;

import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoException;
import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoFactory;
import com.valmerio.eclipse.plugin.pojoodadriver.pojo.PojoMetaData;

import java.sql.Types;

import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Implementation class of IResultSetMetaData for an ODA runtime driver.
 */
public class ResultSetMetaData implements IResultSetMetaData {
    
    /**
     * Shared with ResultSet, which reads row values through it.
     */
    private final PojoMetaData pojoMetaData;

    public ResultSetMetaData(PojoMetaData meta)
    {
        pojoMetaData = meta;
    }

    public ResultSetMetaData(Class<?> pojoClass) throws OdaException
    {
        try
        {
            // A factory failure for the class is wrapped in OdaException.
            pojoMetaData = PojoFactory.getInstance().newPojoMetaData(pojoClass);
        }
        catch (PojoException e)
        {
            throw new OdaException(e);
        }
    }
    
    public PojoMetaData getPojoMetaData()
    {
        return pojoMetaData;
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSetMetaData#getColumnCount()
     */
    public int getColumnCount() throws OdaException {
        return pojoMetaData.getPropertyCount();
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSetMetaData#getColumnName(int)
     */
    public String getColumnName(int index) throws OdaException {
        // index - 1 maps ODA column 1 to property 0; the label and type lookups use the same
        // shift.
        return pojoMetaData.getProperty(index - 1).getName();
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSetMetaData#getColumnLabel(int)
     */
    public String getColumnLabel(int index) throws OdaException {
        return pojoMetaData.getProperty(index - 1).getDisplayName();
    }

    /*
     * @see org.eclipse.datatools.connectivity.oda.IResultSetMetaData#getColumnType(int)
     */
    public int getColumnType(int index) throws OdaException {
        Class<?> propType = pojoMetaData.getProperty(index - 1).getPropertyType();
        return PojoFactory.getInstance().getPojoTypeHelper().getSqlType(propType);
    }

    public String getColumnTypeName(int index) throws OdaException {
        // The name is derived from the SQL type code, so it follows whatever getColumnType maps
        // the property to.
        return Driver.getNativeDataTypeName(getColumnType(index));
    }

    public int getColumnDisplayLength(int index) throws OdaException {
        int sqlType = getColumnType(index);
        // Fixed widths by SQL type: a DATE column gives 10 and a TIME gives 8, while any type not
        // listed, such as a string, falls back to 100.
        switch (sqlType)
        {
        case Types.BOOLEAN:
            return 1;
        case Types.DATE:
            return 10;
        case Types.TIME:
            return 8;
        case Types.TIMESTAMP:
            return 20;
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.DOUBLE:
            return 15; //always returns 15
        }
        return 100;
    }

   public int getPrecision(int index) throws OdaException {
        // Precision and scale are -1 and nullability is unknown for every column, whatever its
        // type.
        return -1;
    }

    public int getScale(int index) throws OdaException {
        return -1;
    }

    public int isNullable(int index) throws OdaException {
        return columnNullableUnknown;
    }
}
