package sample;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Sample container of the example report, named by its query text: one row per element.
 */
public class Employees extends ArrayList<Employee> {
	private static final long serialVersionUID = 1L;
	public Employees() {
		add(new Employee("Ada Lovelace", 36, 5200.5, Date.valueOf("2019-03-01"), Boolean.TRUE));
		add(new Employee("Alan Turing", null, 4800.0, Date.valueOf("2020-07-15"), Boolean.FALSE));
		add(new Employee("Grace Hopper", 45, 6100.25, Date.valueOf("2018-11-30"), Boolean.TRUE));
	}
}
