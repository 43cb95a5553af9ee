/*
 * Immutable sample row: the constructor stores five values once and each getter returns one
 * unchanged. The wrapper types let any value be null, as the age of one sample employee is.
 */
package sample;

import java.sql.Date;

/**
 * Sample row bean of the example report: each property is a column.
 */
public class Employee {
	private final String name;
	private final Integer age;
	private final Double salary;
	private final Date hired;
	private final Boolean active;
	public Employee(String name, Integer age, Double salary, Date hired, Boolean active) {
		this.name = name;
		this.age = age;
		this.salary = salary;
		this.hired = hired;
		this.active = active;
	}
	public String getName() {
		return name;
	}
	public Integer getAge() {
		return age;
	}
	public Double getSalary() {
		return salary;
	}
	public Date getHired() {
		return hired;
	}
	public Boolean getActive() {
		return active;
	}
}
