/*
 * Holds, unchanged after construction, the class a getter method reference was taken on and the
 * reflected field behind that getter's property. LambdaUtil.getLambda builds these.
 */
package com.ly.mybatis.mapperservice.table.lambda;

import java.lang.reflect.Field;

/**
 * Information of a getter reference
 * 
 */
public class Lambda {

	/**
	 * class the getter reference is made on
	 */
	private final Class<?> implClass;

	/**
	 * field of the getter's property
	 */
	private final Field implField;

	/**
	 * Create the information of a getter reference
	 * @param implClass class the getter reference is made on
	 * @param implField field of the getter's property
	 */
	public Lambda(Class<?> implClass, Field implField) {
		this.implClass=implClass;
		this.implField=implField;
	}

	/**
	 * Get the class the getter reference is made on
	 * @return entity class
	 */
	public Class<?> getImplClass() {
		return implClass;
	}

	/**
	 * Get the field of the getter's property
	 * @return field
	 */
	public Field getImplField() {
		return implField;
	}
}
