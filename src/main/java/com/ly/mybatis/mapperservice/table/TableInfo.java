package com.ly.mybatis.mapperservice.table;

import com.baomidou.mybatisplus.core.toolkit.Assert;

import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entity table information
 * 
 */
@SuppressWarnings({"unused"})
public class TableInfo {

    /**
     * The entity type corresponding to the table
     */
    private Class<?> entityType;
    
    /**
     * The dto type corresponding to the table
     */
    private Class<?> dtoType;

    /**
     * The vo type corresponding to the table
     */
    private Class<?>[] voTypes;
    
    /**
     * The form type corresponding to the table
     */
    private Class<?> formType;
    
    /**
     * The conditionForm type corresponding to the table
     */
    private Class<?> conditionFormType;
    
    /**
     * Table name
     */
    private String tableName;
    /**
     * Schema name
     */
    private String schemaName;
    
    /**
     * Primary key field information corresponding to the table
     */
    private TableFieldInfo primaryFieldInfo;
    
    /**
     * Table field information corresponding to the table
     */
    private List<TableFieldInfo> fieldList;
    
    /**
     * When transferring BEAN, whether to map underscore names to camel case
     */
    private boolean underCamel = true;
    
    /**
     * Whether there is a logical deletion field
     */
    private boolean withLogicDelete;
    /**
     * Whether to include optimistic locking field
     */
    private boolean withVersion;
    
    private TableFieldInfo logicDeleteFieldInfo;
    private TableFieldInfo versionFieldInfo;

    // Only the entity type is set here. Names, related types and fields are filled in afterwards.
    public TableInfo(Class<?> entityType) {
		super();
		this.entityType = entityType;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public void setEntityType(Class<?> entityType) {
		this.entityType = entityType;
	}

	public Class<?> getDtoType() {
		return dtoType;
	}

	public void setDtoType(Class<?> dtoType) {
		this.dtoType = dtoType;
	}

	public Class<?>[] getVoTypes() {
		return voTypes;
	}

	public void setVoTypes(Class<?>[] voTypes) {
		this.voTypes = voTypes;
	}

	public Class<?> getFormType() {
		return formType;
	}

	public void setFormType(Class<?> formType) {
		this.formType = formType;
	}

	public Class<?> getConditionFormType() {
		return conditionFormType;
	}

	public void setConditionFormType(Class<?> conditionFormType) {
		this.conditionFormType = conditionFormType;
	}

	public TableFieldInfo getPrimaryFieldInfo() {
		return primaryFieldInfo;
	}

	public void setPrimaryFieldInfo(TableFieldInfo primaryFieldInfo) {
		this.primaryFieldInfo = primaryFieldInfo;
	}

	public boolean isUnderCamel() {
		return underCamel;
	}

	public void setUnderCamel(boolean underCamel) {
		this.underCamel = underCamel;
	}

	public boolean isWithLogicDelete() {
		return withLogicDelete;
	}

	public void setWithLogicDelete(boolean withLogicDelete) {
		this.withLogicDelete = withLogicDelete;
	}

	public TableFieldInfo getLogicDeleteFieldInfo() {
		return logicDeleteFieldInfo;
	}

	public void setLogicDeleteFieldInfo(TableFieldInfo logicDeleteFieldInfo) {
		this.logicDeleteFieldInfo = logicDeleteFieldInfo;
	}

	public boolean isWithVersion() {
		return withVersion;
	}

	public void setWithVersion(boolean withVersion) {
		this.withVersion = withVersion;
	}

	public TableFieldInfo getVersionFieldInfo() {
		return versionFieldInfo;
	}

	public void setVersionFieldInfo(TableFieldInfo versionFieldInfo) {
		this.versionFieldInfo = versionFieldInfo;
	}

	public boolean havePK() {
    	return primaryFieldInfo!=null;
    }
    
	public List<TableFieldInfo> getFieldList() {
		// setFieldList must have run first, since wrapping a null list throws. Callers get a
		// read-only view.
		return Collections.unmodifiableList(fieldList);
	}

	// At most one primary key, logic-delete and version field are allowed, otherwise Assert
	// throws. The asserts run after the fields are assigned, so a rejected list is already stored.
	// The with* flags are only ever set, never cleared, so a second call keeps earlier values.
	public void setFieldList(List<TableFieldInfo> fieldList) {
		this.fieldList = fieldList;
		
		// Counters are atomic only because the lambda needs a mutable holder. The loop is
		// sequential.
		AtomicInteger primary=new AtomicInteger();
		AtomicInteger logicDeleted=new AtomicInteger();
		AtomicInteger version=new AtomicInteger();
		fieldList.forEach(fieldInfo->{
			if (fieldInfo.isPrimary()) {
				// With several primary fields the last one is kept, but the assert below then
				// rejects the list.
				primaryFieldInfo=fieldInfo;
				primary.incrementAndGet();
			}
			if (fieldInfo.isLogicDelete()) {
				withLogicDelete =true;
				logicDeleteFieldInfo=fieldInfo;
				logicDeleted.incrementAndGet();
			}
			if (fieldInfo.isVersion()) {
				withVersion =true;
				versionFieldInfo=fieldInfo;
				version.incrementAndGet();
			}
		});
		
		Assert.isTrue(primary.get()<=1,"@TableId not support more than one in Class: \"%s\"",entityType.getName());
		Assert.isTrue(logicDeleted.get()<=1,"@TableLogic not support more than one in Class: \"%s\"",entityType.getName());
		Assert.isTrue(version.get()<=1,"@Version not support more than one in Class: \"%s\"",entityType.getName());
	}

	/**
     * Judging whether it is a logical deletion table
     * @return whether there is a logical deletion field
     */
    @Deprecated
    public boolean isLogicDelete(){
    	// Same value as isWithLogicDelete.
    	return withLogicDelete;
    }
    
    /**
     * Mysql creation statement
     */
    public String getMysqlScript() {
        // The result looks like "create table if not exists `app`.`t_user`(\n col1,\n col2\n)". A field
        // without a mysql type throws.
        StringJoiner sj = new StringJoiner(",\n", "(\n", "\n)");
        for (TableFieldInfo tableFieldInfo : fieldList) {
            sj.add(tableFieldInfo.getMysqlScript());
        }
        return String.format("create table if not exists `%s`%s", getTableName().replace(".", "`.`"), sj.toString());
    }

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
}
