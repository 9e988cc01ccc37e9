/*
 * Builds a TableInfo for an entity class: produce delegates to constructTable. constructTable
 * reads @Relation for the companion dto, vo, form and condition-form types, and takes the
 * MyBatis-Plus global config from the Spring context, falling back to defaults. It then resolves
 * the table name with prefix and schema, and collects field infos. Excluded properties and fields
 * marked exist = false are left out. The exclude list from initTableName feeds initTableFields, so
 * that call order is needed.
 */
package com.ly.mybatis.mapperservice.table;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ReflectUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.config.GlobalConfig;
import com.baomidou.mybatisplus.core.toolkit.GlobalConfigUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.ly.mybatis.mapperservice.annotation.Relation;
import com.ly.mybatis.mapperservice.holder.CacheHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ClassUtils;

/**
 * class of Table information
 * 
 */
public class MyBatisTableHolder extends CacheHolder<Class<?>, TableInfo>  implements ApplicationContextAware{
	
	/**
	 * spring Context
	 */
	private ApplicationContext applicationContext=null;
	
	/**
	 * Set spring Context
	 * @param ac spring Context
	 * @throws BeansException
	 */
	@Override
	public void setApplicationContext(ApplicationContext ac) throws BeansException {
		// If this is never called, the bean lookup in constructTable fails inside its try block
		// and default global config is used.
		applicationContext=ac;
	}

	/**
	 * Delay loading
	 */
	@Override
	public TableInfo produce(Class<?> key) {
		// Builds a new TableInfo each time it runs.
		return constructTable(key);
	}

	/**
	 * Inject table info
	 */
	public TableInfo constructTable(Class<?> clazz) {
		TableInfo tableInfo=new TableInfo(clazz);

		Relation relation=AnnotationUtils.findAnnotation(clazz, Relation.class);
		// Only the first dto class is used; an empty array or a missing @Relation falls back to
		// the entity class itself, as do form and condition form below.
		tableInfo.setDtoType(Optional.ofNullable(relation).map(Relation::dto).map(c->c.length>0?c[0]:null).orElse(clazz));
		tableInfo.setVoTypes(Optional.ofNullable(relation).map(Relation::vo).orElseGet(()->new Class[0]));
		tableInfo.setFormType(Optional.ofNullable(relation).map(Relation::form).map(c->c.length>0?c[0]:null).orElse(clazz));
		tableInfo.setConditionFormType(Optional.ofNullable(relation).map(Relation::conditionForm).map(c->c.length>0?c[0]:null).orElse(clazz));

		GlobalConfig globalConfig= GlobalConfigUtils.defaults();
		try {
			// Loaded by name, so there is no compile-time dependency on the autoconfigure module;
			// any failure (class missing, no bean, null context) is swallowed and the defaults
			// stay.
			Class<?> propertiesClass = Class.forName("com.baomidou.mybatisplus.autoconfigure.MybatisPlusProperties");
			Object mybatisPlusProperties = applicationContext.getBean(propertiesClass);
			Method method = propertiesClass.getMethod("getGlobalConfig");
			globalConfig=(GlobalConfig)method.invoke(mybatisPlusProperties);
		} catch (Exception e) {}

		String[] excludeProperty=initTableName(clazz, globalConfig, tableInfo);
		// A null or empty exclude array becomes an empty list, so initTableFields can call
		// contains without a null check.
		List<String> excludePropertyList=excludeProperty!=null&&excludeProperty.length>0?
				Arrays.asList(excludeProperty):Collections.emptyList();
		
		initTableFields(clazz, globalConfig,tableInfo,excludePropertyList);	
		return tableInfo;
	}
	
	/**
	 * Init table name and schema, returns the excluded properties
	 */
	private String[] initTableName(Class<?> clazz,GlobalConfig globalConfig
			,TableInfo tableInfo) {
		GlobalConfig.DbConfig dbConfig=globalConfig.getDbConfig();
		TableName table=AnnotationUtils.findAnnotation(clazz, TableName.class);
		String tableName=clazz.getSimpleName();
		String tablePrefix=dbConfig.getTablePrefix();
		String schema=dbConfig.getSchema();
		String[] excludeProperty=null;
		
		// An explicit @TableName value drops the global prefix unless keepGlobalPrefix is set; a
		// derived name always gets it.
		boolean tablePrefixEffect=true;
		if (table!=null) {
			if (StringUtils.isNotBlank(table.value())){
				tableName=table.value();
				if (StringUtils.isNotBlank(tablePrefix)&&!table.keepGlobalPrefix()){
					tablePrefixEffect=false;
				}
			} else{
				tableName=initTableNameWithDbConfig(tableName, dbConfig);
			}
			if (StringUtils.isNotBlank(table.schema())){
				schema=table.schema();
			}
			// Excluded properties come only from @TableName; a class without it excludes nothing.
			excludeProperty=table.excludeProperty();
		} else {
			tableName=initTableNameWithDbConfig(tableName, dbConfig);
		}
		
		String targetTableName=tableName;
		if (StringUtils.isNotBlank(tablePrefix)&&tablePrefixEffect) {
			targetTableName=tablePrefix+targetTableName;
		}
		
		// The schema is both stored on its own and joined with a dot in tableName. Example: class
		// UserInfo, underline on, prefix "t_", schema "app" gives "app.t_user_info".
		if (StringUtils.isNotBlank(schema)) {
			targetTableName=schema+"."+targetTableName;
		}
		
		tableInfo.setSchemaName(schema);
		tableInfo.setTableName(targetTableName);
		
		return excludeProperty;
	}

	/**
	 * Init table fields
	 */
	private void initTableFields(Class<?> clazz,GlobalConfig globalConfig
			,TableInfo tableInfo,List<String> excludePropertyList) {
		// getUserClass resolves a proxy subclass to the class it extends; these fields serve only
		// to detect @TableLogic for every field info.
		Field[] fields = ReflectUtil.getFields(ClassUtils.getUserClass(clazz), field -> {
			TableField tableField = AnnotationUtils.findAnnotation(field, TableField.class);
			return tableField == null || tableField.exist();
		});

		final boolean existTableLogic=Stream.of(fields).parallel()
				.anyMatch(field->AnnotationUtils.findAnnotation(field, TableLogic.class)!=null);
		
		List<TableFieldInfo> fieldList = new LinkedList<>();
		// Walks the bean properties of clazz, skipping names in the exclude list and fields with
		// @TableField(exist = false).
		BeanUtil.descForEach(clazz,propDesc->{
			if (!excludePropertyList.contains(propDesc.getFieldName())){
				TableField tableField = AnnotationUtils.findAnnotation(propDesc.getField(), TableField.class);
				if (tableField == null || tableField.exist()) {
					fieldList.add(new TableFieldInfo(globalConfig,tableInfo,propDesc,existTableLogic));
				}
			}
		});

		// setFieldList rejects more than one primary key, logic-delete or version field.
		tableInfo.setFieldList(fieldList);
	}
	
	/**
	 * Build the table name from the class name according to the db config
	 * @param className 类名
	 * @param dbConfig 配置
	 * @return table name
	 */
	private String initTableNameWithDbConfig(String className, GlobalConfig.DbConfig dbConfig) {
		String tableName=className;
        // 开启表名下划线申明
        if (dbConfig.isTableUnderline()) {
        	tableName = StringUtils.camelToUnderline(tableName);
        }
        // 大写命名判断
        if (dbConfig.isCapitalMode()) {
        	// Capital mode upper-cases the whole name, otherwise only the first letter is lowered:
        	// "UserInfo" with underline off gives "USERINFO" or "userInfo".
        	tableName = tableName.toUpperCase();
        } else {
            // 首字母小写
        	tableName = StringUtils.firstToLowerCase(tableName);
        }
        return tableName;
	}
}
