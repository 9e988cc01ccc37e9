package com.ly.mybatis.mapperservice.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Types related to an entity
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Relation {

	/**
	 * dto types of the entity
	 */
	Class<?>[] dto() default {};

	/**
	 * vo types of the entity
	 */
	Class<?>[] vo() default {};

	/**
	 * form types of the entity
	 */
	Class<?>[] form() default {};

	/**
	 * conditionForm types of the entity
	 */
	Class<?>[] conditionForm() default {};
}
