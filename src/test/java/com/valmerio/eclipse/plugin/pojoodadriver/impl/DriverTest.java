/*
 * Drives the driver the way the ODA consumer does. Driver gives a Connection; the connection gets
 * an app context and properties, is opened and asked for a query; the query is then prepared with
 * a class name and executed. The nested classes are the data: Rows yields three rows, one with a
 * null count, and Typed has one getter per mapped Java type. Other tests build ResultSet and
 * ResultSetMetaData directly to cover max rows, wasNull, findColumn, each container kind, column
 * types and the classpath connection property.
 */
package com.valmerio.eclipse.plugin.pojoodadriver.impl;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.util.ResourceIdentifiers;
import org.junit.Test;

public class DriverTest
{
    /**
     * Row bean whose two getters become the columns; count is an Integer so that a row can hold
     * null.
     */
    public static class Row
    {
        private final String name;
        private final Integer count;

        Row(String name, Integer count)
        {
            this.name = name;
            this.count = count;
        }

        public String getName() { return name; }
        public Integer getCount() { return count; }
    }

    /**
     * Query target whose construction gives three rows in order, the second with a null count; the
     * reading tests depend on this exact content.
     */
    public static class Rows extends ArrayList<Row>
    {
        public Rows()
        {
            add(new Row("a", 1));
            add(new Row("b", null));
            add(new Row("c", 3));
        }
    }

    /**
     * Only the metadata derived from the getters' return types is inspected, so every getter
     * returns null.
     */
    public static class Typed
    {
        public String getText() { return null; }
        public Integer getWhole() { return null; }
        public Double getReal() { return null; }
        public BigDecimal getAmount() { return null; }
        public java.sql.Date getDay() { return null; }
        public Time getClock() { return null; }
        public Timestamp getStamp() { return null; }
        public Boolean getFlag() { return null; }
        public Long getOther() { return null; }
    }

    private static IQuery prepare(Map<String, Object> context, Properties props, String queryText)
        throws OdaException
    {
        // Driver.getConnection ignores its data source type argument, so null is enough.
        IConnection connection = new Driver().getConnection(null);
        // Set before open and prepare, since prepare is the call that loads the class.
        connection.setAppContext(context);
        connection.open(props);
        IQuery query = connection.newQuery(null);
        query.prepare(queryText);
        return query;
    }

    @Test
    public void readsRowsThroughDriverAsBirtDoes() throws Exception
    {
        IQuery query = prepare(null, new Properties(), Rows.class.getName());
        IResultSetMetaData meta = query.getMetaData();
        // Index 1 is count and index 2 is name, the reverse of the order in which Row declares its
        // getters.
        assertEquals(2, meta.getColumnCount());
        assertEquals("count", meta.getColumnName(1));
        assertEquals("name", meta.getColumnName(2));

        IResultSet rs = query.executeQuery();
        StringBuilder read = new StringBuilder();
        while (rs.next())
            read.append(rs.getString(2)).append(rs.getObject(1)).append(' ');
        assertEquals("a1 bnull c3 ", read.toString());
        // After next() returns false, the row number stays at the last row read.
        assertEquals(3, rs.getRow());
    }

    @Test
    public void connectionIsOpenOnlyBetweenOpenAndClose() throws Exception
    {
        IConnection connection = new Driver().getConnection(null);
        assertFalse(connection.isOpen());
        connection.open(new Properties());
        assertTrue(connection.isOpen());
        connection.close();
        assertFalse(connection.isOpen());
    }

    @Test
    public void maxRowsNullValuesAndWasNull() throws Exception
    {
        IQuery query = prepare(null, new Properties(), Rows.class.getName());
        query.setMaxRows(2);
        IResultSet rs = query.executeQuery();
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertFalse(rs.wasNull());
        assertTrue(rs.next());
        // getInt on a null value gives 0, and only wasNull tells that apart from a real zero.
        // wasNull reflects the latest getter, so reading name afterwards sets it back to false.
        assertEquals(0, rs.getInt("count"));
        assertTrue(rs.wasNull());
        assertEquals("b", rs.getString("name"));
        assertFalse(rs.wasNull());
        assertFalse(rs.next());
        assertEquals(2, rs.getRow());
    }

    @Test
    public void findColumnGivesTheIndexThatReadsTheNamedColumn() throws Exception
    {
        IResultSet rs = prepare(null, new Properties(), Rows.class.getName()).executeQuery();
        assertTrue(rs.next());
        assertEquals("a", rs.getString(rs.findColumn("name")));
        assertEquals(1, rs.getInt(rs.findColumn("count")));
    }

    @Test
    public void everyContainerKindGivesItsRows() throws Exception
    {
        ResultSetMetaData meta = new ResultSetMetaData(Row.class);
        Row a = new Row("a", 1), b = new Row("b", 2);
        // An array, a List and an Iterator give two rows each, a lone bean gives one, and null or
        // an empty list give none. ResultSet is built directly from Row metadata, without prepare.
        Object[] containers = { new Row[] { a, b }, Arrays.asList(a, b),
            Arrays.asList(a, b).iterator(), a, null, Collections.emptyList() };
        int[] expected = { 2, 2, 2, 1, 0, 0 };
        for (int i = 0; i < containers.length; i++)
        {
            ResultSet rs = new ResultSet(meta, containers[i]);
            int rows = 0;
            while (rs.next())
                assertEquals(++rows == 1 ? "a" : "b", rs.getString("name"));
            assertEquals("container " + i, expected[i], rows);
        }
    }

    @Test
    public void columnTypesTypeNamesAndDisplayLengths() throws Exception
    {
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("text", "1 CHAR 100");
        expected.put("whole", "4 INTEGER 15");
        expected.put("real", "8 DOUBLE 15");
        expected.put("amount", "3 DECIMAL 15");
        expected.put("day", "91 DATE 10");
        expected.put("clock", "92 TIME 8");
        expected.put("stamp", "93 TIMESTAMP 20");
        expected.put("flag", "16 BOOLEAN 1");
        // Long has no mapping of its own here and gets JAVA_OBJECT, code 2000, with the same
        // display length, 100, that text gets.
        expected.put("other", "2000 JAVA_OBJECT 100");
        ResultSetMetaData meta = new ResultSetMetaData(Typed.class);
        assertEquals(expected.size(), meta.getColumnCount());
        // Columns are 1-based, and expectations are looked up by column name, so the check does
        // not depend on column order.
        for (int i = 1; i <= meta.getColumnCount(); i++)
        {
            assertEquals(expected.get(meta.getColumnName(i)), meta.getColumnType(i) + " "
                + meta.getColumnTypeName(i) + " " + meta.getColumnDisplayLength(i));
        }
    }

    @Test
    public void classpathPropertyResolvesAgainstResourceFolder() throws Exception
    {
        File resources = Files.createTempDirectory("pojo-resources").toFile();
        File classes = new File(resources, "classes");
        classes.mkdir();
        File source = new File(resources, "Outside.java");
        Files.write(source.toPath(),
            "public class Outside { public String getName() { return \"outside\"; } }".getBytes());
        // Compiles Outside into the classes folder with the platform compiler, where 0 means
        // success; this needs a JDK, since ToolProvider gives null on a bare runtime.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-d", classes.getPath(), source.getPath()));

        Properties props = new Properties();
        // A relative entry with surrounding whitespace, which the test expects to be trimmed and
        // resolved against the resource folder.
        props.setProperty(Connection.PROP_CLASSPATH, " classes\n");
        try
        {
            // Without a resource base in the app context, the relative entry doesn't lead to the
            // compiled class, so prepare must throw OdaException.
            prepare(null, props, "Outside");
            fail("a class outside the classpath property must not load");
        }
        catch (OdaException expected)
        {
        }

        ResourceIdentifiers ids = new ResourceIdentifiers();
        ids.setApplResourceBaseURI(resources.toURI());
        Map<String, Object> context = new HashMap<String, Object>();
        // The consumer resource identifiers under the ODA key supply the base folder, so classes
        // now resolves to the folder holding Outside.
        context.put(ResourceIdentifiers.ODA_APP_CONTEXT_KEY_CONSUMER_RESOURCE_IDS, ids);
        IResultSet rs = prepare(context, props, "Outside").executeQuery();
        assertTrue(rs.next());
        // Outside has only one getter, so column 1 is name.
        assertEquals("outside", rs.getString(1));
        assertFalse(rs.next());
    }
}
