/*
 * Works out one entity property's column name, its primary-key, logic-delete and version flags,
 * and its MySQL column definition. The inputs are the field's annotations and the MyBatis-Plus
 * global db config. The constructor computes everything once into final fields, and getMysqlScript
 * later maps the stored Java type through a fixed type table.
 */
package com.ly.mybatis.mapperservice.table;

import cn.hutool.core.bean.PropDesc;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.Version;
import com.baomidou.mybatisplus.core.config.GlobalConfig;
import com.baomidou.mybatisplus.core.toolkit.ExceptionUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Map;

import org.springframework.core.annotation.AnnotationUtils;

/**
 * Entity table field information
 * 
 */
public class TableFieldInfo {

	/**
	 * MySQL column types of the Java property types
	 */
	private static final Map<Class<?>, String> MYSQL_TYPES=Map.ofEntries(
			Map.entry(String.class, "varchar(255)"),
			Map.entry(Integer.class, "int"), Map.entry(int.class, "int"),
			Map.entry(Long.class, "bigint"), Map.entry(long.class, "bigint"),
			Map.entry(Boolean.class, "tinyint(1)"), Map.entry(boolean.class, "tinyint(1)"),
			Map.entry(Double.class, "double"), Map.entry(double.class, "double"),
			Map.entry(BigDecimal.class, "decimal(19,4)"),
			Map.entry(Date.class, "datetime"),
			Map.entry(LocalDate.class, "date"),
			Map.entry(LocalDateTime.class, "datetime"));

	/**
	 * Property name
	 */
	private final String property;

	/**
	 * Column name
	 */
	private final String column;

	/**
	 * Property type
	 */
	private final Class<?> propertyType;

	/**
	 * Whether it is the primary key
	 */
	private final boolean primary;

	/**
	 * Whether it is the logical deletion field
	 */
	private final boolean logicDelete;

	/**
	 * Whether it is the optimistic locking field
	 */
	private final boolean version;

	/**
	 * Init the field information of a property
	 * @param globalConfig global config
	 * @param tableInfo table information
	 * @param propDesc property
	 * @param existTableLogic whether any field of the class has @TableLogic
	 */
	public TableFieldInfo(GlobalConfig globalConfig, TableInfo tableInfo, PropDesc propDesc, boolean existTableLogic) {
		// The property name, type and reflected field all come from the hutool PropDesc. The
		// annotation lookups below need that field.
		GlobalConfig.DbConfig dbConfig=globalConfig.getDbConfig();
		Field field=propDesc.getField();
		property=propDesc.getFieldName();
		propertyType=propDesc.getFieldClass();

		// Spring's findAnnotation also finds these annotations when they are used as
		// meta-annotations on a custom annotation.
		TableId tableId=AnnotationUtils.findAnnotation(field, TableId.class);
		TableField tableField=AnnotationUtils.findAnnotation(field, TableField.class);
		// Only the presence of @TableId is checked here, so a second @TableId in the class is not
		// detected by this constructor.
		primary=tableId!=null;
		version=AnnotationUtils.findAnnotation(field, Version.class)!=null;
		// Without any @TableLogic in the class, the db config's logicDeleteField names the field.
		logicDelete=existTableLogic?AnnotationUtils.findAnnotation(field, TableLogic.class)!=null
				:property.equals(dbConfig.getLogicDeleteField());

		// A @TableId value takes precedence over a @TableField value. A blank value, which is the
		// annotation default, falls through to the derived name. For example,
		// @TableId("account_id") gives account_id, but a bare @TableId on id gives id.
		String annotatedColumn=tableId!=null?tableId.value():tableField!=null?tableField.value():null;
		if (StringUtils.isNotBlank(annotatedColumn)) {
			column=annotatedColumn;
		} else {
			// With underscore mapping on, userName becomes user_name. Capital mode then makes it
			// USER_NAME. Annotated names are never upper-cased.
			String derivedColumn=tableInfo.isUnderCamel()?StringUtils.camelToUnderline(property):property;
			column=dbConfig.isCapitalMode()?derivedColumn.toUpperCase():derivedColumn;
		}
	}

	/**
	 * Get the property name
	 * @return property name
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * Get the column name
	 * @return column name
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * Whether it is the primary key
	 * @return whether it is the primary key
	 */
	public boolean isPrimary() {
		return primary;
	}

	/**
	 * Whether it is the logical deletion field
	 * @return whether it is the logical deletion field
	 */
	public boolean isLogicDelete() {
		return logicDelete;
	}

	/**
	 * Whether it is the optimistic locking field
	 * @return whether it is the optimistic locking field
	 */
	public boolean isVersion() {
		return version;
	}

	/**
	 * Mysql column definition
	 * @return column definition, like "`user_name` varchar(255)"
	 */
	public String getMysqlScript() {
		// The lookup uses the exact class, so any type missing from the table, such as Float or
		// Short, throws instead of getting a default.
		String type=MYSQL_TYPES.get(propertyType);
		if (type==null) {
			throw ExceptionUtils.mpe("No mysql type for property \"%s\" of type \"%s\"", property, propertyType.getName());
		}
		// For example, a Long primary key id gives "`id` bigint primary key", and an Integer age
		// gives "`age` int".
		return String.format("`%s` %s%s", column, type, primary?" primary key":"");
	}
}
